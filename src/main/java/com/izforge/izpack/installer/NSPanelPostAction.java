package com.izforge.izpack.installer;

import com.izforge.izpack.util.AbstractUIHandler;

/**
 * A panel action that checks after a panel whether the installation may go on. A false answer
 * of executePostAction stops it: the user is told why and the installer ends.
 */
public abstract class NSPanelPostAction implements PanelAction
{
    public abstract boolean executePostAction(AutomatedInstallData adata, AbstractUIHandler handler);

    public void executeAction(AutomatedInstallData adata, AbstractUIHandler handler)
    {
        if (!executePostAction(adata, handler))
        {
            RegistrationHelper.stopInstallation(this, adata, handler);
        }
    }

    public void initialize(PanelActionConfiguration configuration)
    {
    }
}
