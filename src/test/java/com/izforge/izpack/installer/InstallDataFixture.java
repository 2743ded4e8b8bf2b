package com.izforge.izpack.installer;

import com.izforge.izpack.GUIPrefs;
import com.izforge.izpack.Info;

/** Install data as the installer sets it up before it builds its panels. */
public class InstallDataFixture
{
    public static InstallData create()
    {
        InstallData idata = new InstallData();
        idata.guiPrefs = new GUIPrefs();
        idata.info = new Info();
        idata.localeISO3 = "eng";
        return idata;
    }
}
