package com.izforge.izpack.installer;

import com.izforge.izpack.GUIPrefs;
import com.izforge.izpack.Info;

/** Install data as the installer sets it up before it builds its panels; one a JVM, reset each time. */
public class InstallDataFixture
{
    public static InstallData create()
    {
        InstallData idata = (InstallData) AutomatedInstallData.getInstance();
        if (idata == null)
        {
            idata = new InstallData();
        }
        idata.getVariables().clear();
        idata.guiPrefs = new GUIPrefs();
        idata.info = new Info();
        idata.localeISO3 = "eng";
        return idata;
    }
}
