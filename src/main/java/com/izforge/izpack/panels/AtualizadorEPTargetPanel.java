/*
 * Installer panel that, when shown, proposes an install path: the folder returned by searchFolder
 * for the APPLICATIONS_ROOT variable plus the application name, or a fixed default when the search
 * gives nothing.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;

import java.io.File;

public class AtualizadorEPTargetPanel extends P2KTargetPanel
{

	private static final long serialVersionUID = 3248705610571943817L;

	public AtualizadorEPTargetPanel(InstallerFrame parent, InstallData idata)
    {
      super( parent, idata );
      // Built with the platform separator, e.g. \p2k\AtualizadorEP\ on Windows.
      defaultPath = File.separator+"p2k"+File.separator+"AtualizadorEP"+File.separator;
    }

    public void panelActivate()
    {

      // The parent runs first, so the path set below is applied after it.
      super.panelActivate();

      String appRoot = padronizarDiretorioLocal(idata.getVariable("APPLICATIONS_ROOT"));

      String path = searchFolder(appRoot);

      // Both null and empty search results fall back to defaultPath.
      if (path!=null && !path.equals(""))
      {
        // Concatenated directly; no separator is added before the application name.
        path += idata.info.getAppName()+File.separator;
        pathSelectionPanel.setPath(padronizarDiretorioLocal(path));

      }
      else
      {
        pathSelectionPanel.setPath(padronizarDiretorioLocal(defaultPath));
      }

    }
}
