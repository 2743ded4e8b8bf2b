/*
 * Installer panel that, when shown, finds where a previous installation lives by reflectively
 * calling a static getInstallationPath on the consumer Main class, then adopts that path as the
 * install path. Validation repeats the lookup and refuses to leave the panel while DMPUtils
 * reports the consumer running at that path, showing a localized error dialog. Any lookup failure
 * yields null, which both activation and validation treat as no previous install.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.util.DMPUtils;
import com.izforge.izpack.util.VariableSubstitutor;

import java.lang.reflect.Method;

import javax.swing.JOptionPane;

public class NeedUpgradePanel extends IzPanel {
	private static final long serialVersionUID = -4483444918060052310L;
	private static final String CONSUMER_MAIN = "com.fenvovan.dmc.consumer.Main"; //$NON-NLS-1$
	private static final String GET_INSTALLATION_PATH = "getInstallationPath"; //$NON-NLS-1$

	/**
	 * Cached after the first successful load; a failed load is tried again on the next call.
	 */
	private Class consumerMain;
	
	public NeedUpgradePanel(InstallerFrame parent, InstallData idata) {
		super(parent, idata, new IzPanelLayout());
		add(createMultiLineLabelLang("NeedUpgradePanel.info"));
		getLayoutHelper().completeLayout();
	}
	public void panelActivate() {
		String path = getPreviousInstallPath();
		if(path != null)
			idata.setInstallPath(path);
	}
	private String getPreviousInstallPath() {
		if (consumerMain == null) {
			try {
				consumerMain = Class.forName(CONSUMER_MAIN);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		try {
			Method method = consumerMain.getMethod(GET_INSTALLATION_PATH);
			// Invoking with a null receiver requires the method to be static; any reflective or
			// cast failure is swallowed and reported as null.
			return (String) method.invoke(null, null);
		} catch (Exception e) {
		}
		return null;
	}
	private void showAnotherInstanceRunningError() {
		String titleMessage = idata.langpack
				.getString("installer.application.running.title"); //$NON-NLS-1$
		String msg = idata.langpack.getString("installer.application.running"); //$NON-NLS-1$
		VariableSubstitutor vs = new VariableSubstitutor(idata.getVariables());
		// Resolves installer variables inside both the message and the title before the dialog is
		// shown.
		msg = vs.substitute(msg,null);
		titleMessage = vs.substitute(titleMessage,null);
		JOptionPane.showMessageDialog(this, msg, titleMessage,
				JOptionPane.ERROR_MESSAGE);
	}
	public boolean isValidated() {
		String path = getPreviousInstallPath();
		if(path == null) 
			return true;
		else if(DMPUtils.isConsumerRunning(path)) {
			showAnotherInstanceRunningError();
			return false;
		}
		return true;
	}
}
