/*
 * Tests two target-folder panels. For P2KTargetPanel it checks the path normaliser, the folder
 * search and the file filter. For PGDTargetPanel it checks that a chosen path reaches the install
 * data only once the user confirms the notification.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.izforge.izpack.installer.FrameFixture;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallDataFixture;
import com.izforge.izpack.installer.InstallerFrame;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TargetPanelsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private InstallerFrame frame;

    private InstallData idata;

    @Before
    public void setUp() throws Exception
    {
        idata = InstallDataFixture.create();
        frame = FrameFixture.create(idata);
    }

    @Test
    public void p2kPathsAreStandardisedSearchedAndFiltered() throws Exception
    {
        P2KTargetPanel panel = new P2KTargetPanel(frame, idata);
        String s = File.separator;
        // Null stays null and a blank string is returned unchanged. Otherwise the value is
        // trimmed, both slash kinds become the platform separator and a trailing separator is
        // added when missing, so ' \p2k/apps ' becomes /p2k/apps/.
        assertNull(panel.padronizarDiretorioLocal(null));
        assertEquals("  ", panel.padronizarDiretorioLocal("  "));
        assertEquals(s + "p2k" + s + "apps" + s, panel.padronizarDiretorioLocal(" \\p2k/apps "));
        assertEquals(s + "p2k" + s, panel.padronizarDiretorioLocal(s + "p2k" + s));
        // A folder that does not exist comes back exactly as given.
        assertEquals("/not/searched/", panel.searchFolder("/not/searched/"));

        // Only directories are accepted: the folder sp_lj0042 matches the pattern, while the
        // folder 'other' and the plain file sp_lj0043 are rejected.
        panel.pathPattern = "sp_lj";
        File match = dir.newFolder("sp_lj0042");
        assertTrue(panel.accept(match));
        assertFalse(panel.accept(dir.newFolder("other")));
        assertFalse(panel.accept(dir.newFile("sp_lj0043")));
    }

    @Test
    public void pgdTargetKeepsARejectedPathOutOfTheInstallData() throws Exception
    {
        // A one-element array lets the anonymous subclass read an answer that the test changes
        // later.
        final boolean[] answer = {false};
        PGDTargetPanel panel = new PGDTargetPanel(frame, idata)
        {
            public boolean emitNotificationFeedback(String message)
            {
                return answer[0];
            }
        };
        assertTrue(panel.pathSelectionPanel instanceof PGDPathSelectionPanel);
        idata.setInstallPath("/before");
        String chosen = new File(dir.getRoot(), "new").getPath();
        panel.pathSelectionPanel.setPath(chosen);
        // With the notification answered no, validation fails and the old install path stays; once
        // it is answered yes, the chosen path is stored.
        assertFalse(panel.isValidated());
        assertEquals("/before", idata.getInstallPath());
        answer[0] = true;
        assertTrue(panel.isValidated());
        assertEquals(chosen, idata.getInstallPath());
    }
}
