/*
 * Checks four Utils helpers only through what they return or log: encode and decode round trip,
 * whitespace folding, version comparison, and the log level that printError picks for each
 * XmlError severity.
 */
package com.fenvovan.dmc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.xmlbeans.XmlError;
import org.junit.Test;

public class UtilsTest
{
    @Test
    public void machineSpecificValuesDecodeToWhatWasEncoded()
    {
        // With the flag true the encoded text must differ from the input yet decode back to it;
        // decoding null must give null.
        String encoded = Utils.encode("secret value", true);
        assertNotEquals("secret value", encoded);
        assertEquals("secret value", Utils.decode(encoded));
        assertNull(Utils.decode(null));
    }

    @Test
    public void normalizeFoldsWhiteSpace()
    {
        // Blanks at both ends are dropped, and each run of spaces, tabs and newlines inside
        // becomes one space.
        assertEquals("a b c", Utils.normalize("  a \t\n b  c "));
        assertNull(Utils.normalize(null));
    }

    @Test
    public void isVersionNewerComparesTheCurrentWithThePrevious()
    {
        // The first argument is the previous version and the second the current one; equal
        // versions do not count as newer.
        assertTrue(Utils.isVersionNewer("3", "4"));
        assertFalse(Utils.isVersionNewer("4", "3"));
        assertFalse(Utils.isVersionNewer("4", "4"));
    }

    @Test
    public void printErrorLogsAtTheLevelOfTheSeverity()
    {
        final List<String> levels = new ArrayList<String>();
        Logger logger = Logger.getLogger("UtilsTest");
        // An in-memory appender collects "LEVEL message" strings, so the test can read what
        // printError logged.
        logger.addAppender(new AppenderSkeleton()
        {
            protected void append(LoggingEvent event)
            {
                levels.add(event.getLevel() + " " + event.getMessage());
            }

            public void close()
            {
            }

            public boolean requiresLayout()
            {
                return false;
            }
        });
        // Severities 0 to 3 are XmlError's error, warning and info, plus 3, which matches none of
        // those constants and is expected to log at ERROR.
        for (int severity = 0; severity <= 3; severity++)
        {
            Utils.printError(logger, XmlError.forMessage("bad " + severity, severity));
        }
        // Exactly one event per call, in call order.
        assertEquals(4, levels.size());
        assertTrue(levels.get(0).startsWith("ERROR") && levels.get(0).contains("bad 0"));
        assertTrue(levels.get(1).startsWith("WARN") && levels.get(1).contains("bad 1"));
        assertTrue(levels.get(2).startsWith("INFO") && levels.get(2).contains("bad 2"));
        assertTrue(levels.get(3).startsWith("ERROR") && levels.get(3).contains("bad 3"));
    }
}
