package com.izforge.izpack.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Helpers around the installed DMC consumer.
 */
public class DMPUtils
{
    /** The lock file that a running consumer holds in its install folder. */
    public static final String LOCK_FILE = "consumer.lock";

    /**
     * True while the consumer installed at the given path is running, that is while it holds the
     * lock on its lock file there.
     */
    public static boolean isConsumerRunning(String installPath)
    {
        File lockFile = new File(installPath, LOCK_FILE);
        if (!lockFile.isFile())
        {
            return false;
        }
        try
        {
            RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
            try
            {
                FileLock lock = file.getChannel().tryLock();
                if (lock == null)
                {
                    return true;
                }
                lock.release();
                return false;
            }
            finally
            {
                file.close();
            }
        }
        catch (OverlappingFileLockException e)
        {
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
