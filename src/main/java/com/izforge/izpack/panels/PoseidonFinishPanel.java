/*
 * Final installer panel that reports how the installation went and can launch the installed
 * program. On activation it hands itself to the quit-action customizer, so the quit button's
 * confirmation can call back into actionPerformed. It then locks navigation and relabels the quit
 * button as done. Both the success label and the launch command take the install directory from
 * translatePath, which expands installer variables and converts separators to the platform's form.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.installer.PoseidonInstallerQuitActionCustomizer;
import com.izforge.izpack.util.Log;
import com.izforge.izpack.util.VariableSubstitutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingConstants;

public class PoseidonFinishPanel extends IzPanel implements ActionListener {

	private static final long serialVersionUID = 3257282535107998009L;
	
	/**
	 * An instance of VariableSubstitutor.
	 */
	protected VariableSubstitutor vs;

	/**
	 * The constructor.
	 * 
	 * @param parent
	 *            The parent.
	 * @param idata
	 *            The installation data.
	 */
	public PoseidonFinishPanel(InstallerFrame parent, InstallData idata) {
		super(parent, idata, new IzPanelLayout());

		// Built from the installation's variable set; translatePath relies on it to expand
		// $INSTALL_PATH.
		vs = new VariableSubstitutor(idata.getVariables());

	}

	/**
	 * Indicates wether the panel has been validated or not.
	 * 
	 * @return Always true.
	 */
	@Override
	public boolean isValidated() {
		return true;
	}

	/**
	 * Initializes this panel.
	 */
	@Override
	public void panelActivate() {
		
		// Runs before the labels are added so the quit button already prompts to start the
		// program; the customizer calls actionPerformed with a null event, which this panel never
		// reads.
		PoseidonInstallerQuitActionCustomizer.customizeQuitAction(parent, this);
		
		parent.lockNextButton();
		parent.lockPrevButton();

		parent.setQuitButtonText(parent.langpack.getString("FinishPanel.done"));
		parent.setQuitButtonIcon("done");

		if (idata.installSuccess) {

			add(LabelFactory.create(
					"Poseidon has been successfully installed to ",
					parent.icons.getImageIcon("preferences"), SwingConstants.LEADING), NEXT_LINE);
			
			String translatePath = translatePath("$INSTALL_PATH");
			
			add(LabelFactory.create(translatePath, parent.icons.getImageIcon("empty"), SwingConstants.LEADING), NEXT_LINE);

			add(IzPanelLayout.createVerticalStrut(5));

		} else {

			add(LabelFactory
					.create(parent.langpack.getString("FinishPanel.fail"),
							parent.icons.getImageIcon("stop"),
							SwingConstants.LEADING), NEXT_LINE);
		}

		getLayoutHelper().completeLayout();

		Log.getInstance().informUser();
	}

	/**
	 * Starts the installed Poseidon from the install directory.
	 */
	public void actionPerformed(ActionEvent e) {
		
		String translatePath = translatePath("$INSTALL_PATH");
		// With INSTALL_PATH /opt/app on Unix this yields a jar path under /opt/app/lib and a
		// classpath of /opt/app/lib.
		String jarPath = translatePath + File.separator + "lib" + File.separator + "poseidon.jar";
		String classPath = translatePath + File.separator + "lib";
		
		String[] command = {"java", "-cp", classPath, "-jar", jarPath };
		
		try {

			File dir = new File(translatePath);
			// The child process starts in the install directory and inherits the installer's
			// environment because envp is null; exec returns without waiting for it to finish.
			Runtime.getRuntime().exec(command ,null, dir);
		} catch (IOException e1) {
			// A launch failure is only logged as a warning, so the quit listener that runs after
			// this still proceeds.
			Log.getInstance().addWarning(2, new String[]{"Could not start Poseidon"}, e1);
		}
		
	}

	/**
	 * Expands installer variables, then turns forward slashes into the platform separator, e.g.
	 * "$INSTALL_PATH" expanding to C:/App becomes C:\App on Windows.
	 */
	protected String translatePath(String destination) {
		// parse for variables
		destination = vs.substitute(destination, null);

		// Convert the given path to system specific
		// directory separators.
		destination = destination.replace('/', File.separatorChar);
		return destination;
	}
}
