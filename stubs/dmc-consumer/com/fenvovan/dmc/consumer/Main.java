/*
 * Stand-in for the installed DMC consumer, com.fenvovan.dmc.consumer.Main, whose class the
 * NeedUpgradePanel and SerialNumberPanel load by name. Run from its install folder
 * (java -jar INSTALL_PATH/dmc-consumer.jar), it records that folder in ~/.dmc-consumer/installation
 * and holds the lock on INSTALL_PATH/consumer.lock until it is stopped, as the running consumer
 * would. Its serial number check is a licence check: it refuses every serial number.
 */
package com.fenvovan.dmc.consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

public class Main
{
    private static final File RECORD = new File(System.getProperty("user.home"), ".dmc-consumer/installation");

    public static void main(String[] args) throws Exception
    {
        File folder = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        RECORD.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(RECORD);
        out.write(folder.getPath().getBytes("UTF-8"));
        out.close();
        RandomAccessFile lock = new RandomAccessFile(new File(folder, "consumer.lock"), "rw");
        lock.getChannel().lock();
        System.out.println("consumer running in " + folder);
        Thread.sleep(Long.MAX_VALUE);
    }

    /** The folder the consumer last ran from, or null when it never ran. */
    public static String getInstallationPath() throws Exception
    {
        return RECORD.isFile() ? new String(Files.readAllBytes(RECORD.toPath()), "UTF-8") : null;
    }

    public static boolean isValidSerialNumber(String serialNumber)
    {
        return false;
    }
}
