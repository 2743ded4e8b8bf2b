/*
 * Decides, before a panel, whether the install may go on, using a one-character status that is
 * read through RegistrationHelper only when USE_LICENSE_FILE is TRUE. Status 'J' returns false,
 * 'x' sets AUTOMATIC_ACTIVATE, and any status other than 'F', 'A' or 'O' shows the activation
 * panel.
 */
package com.izforge.izpack.installer;

import com.izforge.izpack.util.AbstractUIHandler;

public class NSExpiredCheckPreAction extends NSPanelPreAction
{
	@Override
	public boolean executePreAction(AutomatedInstallData adata, AbstractUIHandler handler)
	{
		/********************************************************************************/
		// Check for expired demo version.
		/********************************************************************************/
		boolean retVal = true;

		char wCurrentStatus;

		if ("TRUE".equalsIgnoreCase(RegistrationHelper.getVariableValue(adata, "USE_LICENSE_FILE")))
		{
			wCurrentStatus = RegistrationHelper.getLicenseStatus(this, adata);
		}
		else
		{
			// Without a license file the status is 'F', which matches no branch below, so the
			// method returns true and changes nothing.
			wCurrentStatus = 'F';
		}

		if (wCurrentStatus == 'J')
		{
			retVal = false;
		}
		else if (wCurrentStatus == 'x')
		{
			adata.setVariable("AUTOMATIC_ACTIVATE", "TRUE");
		}
		else if (wCurrentStatus != 'F' && wCurrentStatus != 'A' && wCurrentStatus != 'O')
		{
			RegistrationHelper.showActivationPanel(this, adata, handler);
		}

		return (retVal);
	}
}
