/*
 * Presents the install-path field with a Portuguese-labelled directory chooser behind its browse
 * button. The constructor first writes Portuguese strings into the Swing UIManager defaults. Each
 * browse click then builds a fresh chooser that picks up those strings, and an approved directory
 * is written back into the inherited path field. Every other event is passed to the parent panel.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.IzPanel;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class PGDPathSelectionPanel extends PathSelectionPanel {

  private static final long serialVersionUID = 1397633042142098146L;

  public PGDPathSelectionPanel(IzPanel parent, InstallData idata) {
    super(parent, idata);
    // The labels must be in UIManager before any JFileChooser is built, since a chooser reads them
    // when its UI is installed; because the defaults are global, every later chooser in the
    // installer shows them too.
    configuraUIPortugues();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == getBrowseButton()) {
      JFileChooser fc = new JFileChooser();
      String dir = getPathInputField().getText();
      fc.setCurrentDirectory(new File(dir));
      fc.setSelectedFile(null);
      fc.setMultiSelectionEnabled(false);
      // Only folders can be picked, so getSelectedFile below returns the chosen directory itself.
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      fc.addChoosableFileFilter(fc.getAcceptAllFileFilter());

      // The cast requires the active look and feel to supply a chooser UI derived from
      // BasicFileChooserUI.
      BasicFileChooserUI ui = (BasicFileChooserUI) fc.getUI();

      // Set the file name shown in the chooser.
      ui.setFileName(dir);

      // A save dialog is used, so its approve button carries the saveButtonText label set below;
      // cancelling leaves the field unchanged.
      if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        String path = fc.getSelectedFile().getAbsolutePath();
        // The absolute form stores a relative entry typed earlier in full.
        getPathInputField().setText(path);
      }
    } else {
      // Let the super handle other components
      super.actionPerformed(e);
    }
  }

  /**
   * Static so callers can set the labels without a panel; each put replaces the previous value for
   * that key, so calling it again is harmless.
   */
  static public void configuraUIPortugues() {
    UIManager.put("FileChooser.acceptAllFileFilterText", "todos arquivos (*.*)");
    UIManager.put("FileChooser.cancelButtonText", "Cancelar");
    UIManager.put("FileChooser.cancelButtonToolTipText", "Cancela");
    UIManager.put("FileChooser.deleteFileButtonText", "Exclui arquivo");
    UIManager.put("FileChooser.detailsViewButtonToolTipText", "Detalhes");
    UIManager.put("FileChooser.directoryOpenButtonText", "Abrir");
    UIManager.put("FileChooser.directoryOpenButtonToolTipText", "Abrir pasta");
    UIManager.put("FileChooser.fileAttrHeaderText", "Atributos");
    UIManager.put("FileChooser.fileDateHeaderText", "Modificado");
    UIManager.put("FileChooser.fileNameHeaderText", "Nome");
    UIManager.put("FileChooser.fileNameLabelText", "Nome do Arquivo:");
    UIManager.put("FileChooser.fileSizeHeaderText", "Tamanho");
    UIManager.put("FileChooser.fileTypeHeaderText", "Tipo");
    UIManager.put("FileChooser.filesLabelText", "Arquivos");
    UIManager.put("FileChooser.filesOfTypeLabelText", "Tipo do Arquivo:");
    UIManager.put("FileChooser.filterLabelText", "Filtro:");
    UIManager.put("FileChooser.folderNameLabelText", "Nome do Diret\u00f3rio:");
    UIManager.put("FileChooser.foldersLabelText", "Pastas");
    UIManager.put("FileChooser.homeFolderToolTipText", "\u00c1rea de Trabalho");
    UIManager.put("FileChooser.listViewButtonToolTipText", "Listar");
    UIManager.put("FileChooser.lookInLabelText", "Olhar em");
    UIManager.put("FileChooser.newFolderButtonText", "Nova pasta");
    UIManager.put("FileChooser.newFolderDialogText", "Nome da pasta:");
    UIManager.put("FileChooser.newFolderToolTipText", "Criar nova pasta");
    UIManager.put("FileChooser.openButtonText", "OK");
    UIManager.put("FileChooser.openButtonToolTipText", "Abrir arquivo selecionado.");
    UIManager.put("FileChooser.openDialogTitleText", "Abrir");
    UIManager.put("FileChooser.pathLabelText", "Sele\u00e7\u00e3o:");
    UIManager.put("FileChooser.renameFileButtonText", "Renomear arquivo");
    UIManager.put("FileChooser.renameFileDialogText", "Renomear arquivo \"{0}\" para");
    UIManager.put("FileChooser.renameFileErrorText", "Erro ao renomear arquivo \"{0}\" para \"{1}\"");
    UIManager.put("FileChooser.renameFileErrorTitle", "Erro ");
    UIManager.put("FileChooser.saveButtonText", "Salvar");
    UIManager.put("FileChooser.saveButtonToolTipText", "Salvar arquivo selecionado.");
    UIManager.put("FileChooser.saveDialogTitleText", "Salvar");
    UIManager.put("FileChooser.saveInLabelText", "Salvar em:");
    UIManager.put("FileChooser.upFolderToolTipText", "Um n\u00edvel acima");
  }
}
