package com.izforge.izpack.installer;

import com.izforge.izpack.util.AbstractUIHandler;

/**
 * A panel action that checks before a panel whether the installation may go on. A false answer
 * of executePreAction stops it: the user is told why and the installer ends.
 */
public abstract class NSPanelPreAction implements PanelAction
{
    public abstract boolean executePreAction(AutomatedInstallData adata, AbstractUIHandler handler);

    public void executeAction(AutomatedInstallData adata, AbstractUIHandler handler)
    {
        if (!executePreAction(adata, handler))
        {
            RegistrationHelper.stopInstallation(this, adata, handler);
        }
    }

    public void initialize(PanelActionConfiguration configuration)
    {
    }
}
