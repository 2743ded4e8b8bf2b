/*
 * Checks that FinishPanelWorker deletes the folders that a cleanup resource names inside the
 * install path. missing.xml leaves the tmp tree in place, while cleanup.xml removes tmp with its
 * nested folder and file but keeps keep.txt.
 */
package com.izforge.izpack.installer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FinishPanelWorkerTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theFoldersTheCleanupResourceNamesAreDeleted() throws Exception
    {
        InstallData idata = InstallDataFixture.create();
        ResourceManager.create(idata);
        idata.setInstallPath(dir.getRoot().getPath());
        File tmp = dir.newFolder("tmp", "sub");
        new File(tmp, "file").createNewFile();
        File keep = dir.newFile("keep.txt");
        // A resource that does not exist makes work delete nothing.
        new FinishPanelWorker("missing.xml", idata).work();
        assertTrue(tmp.exists());
        new FinishPanelWorker("cleanup.xml", idata).work();
        assertFalse(new File(dir.getRoot(), "tmp").exists());
        assertTrue(keep.exists());
    }
}
