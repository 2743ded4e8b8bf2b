/*
 * Chooses the installation directory: seeds the install path from a loaded default, shows that
 * path whenever the panel becomes active, and writes the field back to the install data only after
 * the inherited validation passes.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.adaptator.IXMLElement;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;

public class PGDTargetPanel extends PGDPathInputPanel {

  private static final long serialVersionUID = 3256443616359429170L;

  public PGDTargetPanel(InstallerFrame parent, InstallData idata) {
    super(parent, idata);
    loadDefaultInstallDir(parent, idata);
    // A null default leaves any install path already in the data untouched.
    if (getDefaultInstallDir() != null) idata.setInstallPath(getDefaultInstallDir());
  }

  public void panelActivate() {
    super.panelActivate();
    // Use the path previously set in the install data.
    pathSelectionPanel.setPath(idata.getInstallPath());
  }
  
  public void loadDefaultDir() {
  	PGDPathInputPanel.loadDefaultInstallDir(parent, idata);
  }

  @Override
public boolean isValidated() {
		if (!super.isValidated()) return false;
		// Saving only after validation keeps a rejected path out of the install data, so the
		// summary and later panels see the last accepted one.
		idata.setInstallPath(pathSelectionPanel.getPath());
		return true;
  }



  public String getDefaultDir() {
    return getDefaultInstallDir();
  }

  public void setDefaultDir(String defaultDir) {
    setDefaultInstallDir(defaultDir);
  }

  public void makeXMLData(IXMLElement panelRoot) {
  	TargetPanelAutomationHelper automationHelper = new TargetPanelAutomationHelper();
  	automationHelper.makeXMLData(idata, panelRoot);
  }

  /**
   * Returns the summary information. In this case it's the target install path.
   *
   * @return The target install path.
   */
  @Override
public String getSummaryBody() {
    return idata.getInstallPath();
  }
  
}
