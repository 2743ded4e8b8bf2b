package com.izforge.izpack.installer;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.gui.IconsDatabase;

import java.io.FileInputStream;

import org.mockito.Mockito;

/** The installer frame a panel is built in: IzPack's English texts, no icons, no window. */
public class FrameFixture
{
    public static InstallerFrame create(InstallData idata) throws Exception
    {
        InstallerFrame frame = Mockito.mock(InstallerFrame.class);
        frame.langpack = new LocaleDatabase(new FileInputStream("target/izpack/bin/langpacks/installer/eng.xml"));
        frame.icons = new IconsDatabase();
        idata.langpack = frame.langpack;
        return frame;
    }
}
