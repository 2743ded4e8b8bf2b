/*
 * Checks that isConsumerRunning reports a consumer for an install folder while a separate JVM runs
 * the consumer source copied into that folder. The result must be false before the JVM starts,
 * true after its first output line and false once it has been destroyed.
 */
package com.izforge.izpack.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DMPUtilsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theConsumerCountsAsRunningWhileItHoldsItsLock() throws Exception
    {
        File install = dir.newFolder("dmc");
        assertFalse(DMPUtils.isConsumerRunning(install.getPath()));
        File main = new File(install, "Main.java");
        Files.copy(new File("stubs/dmc-consumer/com/fenvovan/dmc/consumer/Main.java").toPath(), main.toPath());
        // The java launcher runs the single source file directly, with user.home pointed at the
        // temporary folder.
        Process consumer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + dir.getRoot(), main.getPath()).redirectErrorStream(true).start();
        try
        {
            // Waiting for the first output line ensures the consumer is up before the check runs.
            new BufferedReader(new InputStreamReader(consumer.getInputStream())).readLine();
            assertTrue(DMPUtils.isConsumerRunning(install.getPath()));
        }
        finally
        {
            // waitFor makes sure the process has ended before the final check.
            consumer.destroy();
            consumer.waitFor();
        }
        assertFalse(DMPUtils.isConsumerRunning(install.getPath()));
    }
}
