/*
 * Checks that translatePath expands $INSTALL_PATH from the install data and writes the result with
 * the platform separator.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallDataFixture;

import java.io.File;

import org.junit.Test;

public class PoseidonFinishPanelTest
{
    @Test
    public void translatePathResolvesVariablesIntoAPlatformPath()
    {
        InstallData idata = InstallDataFixture.create();
        idata.setInstallPath("/opt/poseidon");
        PoseidonFinishPanel panel = new PoseidonFinishPanel(null, idata);
        // With install path /opt/poseidon this is /opt/poseidon/lib on Unix and \opt\poseidon\lib
        // on Windows.
        assertEquals(File.separator + "opt" + File.separator + "poseidon" + File.separator + "lib",
                panel.translatePath("$INSTALL_PATH/lib"));
    }
}
