/*
 * Runs the banner, docsdbversion, izregexp and izsubstitution tasks inside real Ant builds and
 * checks the log text, the properties set and the file rewritten. build wraps each test's markup
 * in a main target and writes it into that test's own temporary folder.
 */
package com.izforge.izpack.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntTasksTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private AntBuild build(String body) throws Exception
    {
        return new AntBuild(dir.getRoot(), "<target name='main'>" + body + "</target>");
    }

    @Test
    public void bannerFramesAndWrapsTheText() throws Exception
    {
        // ${who} expands to Demo and the three spaces collapse to one. With size 24 and a "# " and
        // " #" border, the text gets 20 columns, so "Install Demo now" (16 characters) is padded
        // with 4 spaces and the 20-letter word fills the next line exactly.
        AntBuild b = build("<property name='who' value='Demo'/>"
                + "<banner size='24' padding='#'>Install ${who}   now Supercalifragilistic</banner>"
                + "<banner level='verbose'>Hidden below the build's level</banner>").run();
        assertTrue(b.log.toString(), b.log.toString().endsWith(" \n########################\n"
                + "# Install Demo now     #\n"
                + "# Supercalifragilistic #\n"
                + "########################\n"));
        // The verbose banner is below the INFO level that AntBuild logs at.
        assertFalse(b.log.toString().contains("Hidden"));
    }

    @Test
    public void docsVersionsBetweenCurrentAndLatestSkipTheInvalidOnes() throws Exception
    {
        // From 002018 to 010101, the current version gets no property and the latest one does.
        // Some numbers inside the range, such as 002020 and 002100, get none either.
        AntBuild b = build("<docsdbversion prefix='v' currentVersion='002018' latestVersion='010101'/>").run();
        assertEquals("true", b.project.getProperty("v.002019"));
        assertNull(b.project.getProperty("v.002018"));
        assertNull(b.project.getProperty("v.002020"));
        assertNull(b.project.getProperty("v.002100"));
        assertEquals("true", b.project.getProperty("v.010000"));
        assertEquals("true", b.project.getProperty("v.010101"));
        assertNull(b.project.getProperty("v.010102"));
    }

    @Test
    public void docsVersionsRefuseMissingOrMalformedAttributes() throws Exception
    {
        String[][] cases = {
            {"currentVersion='000001' prefix='v'", "Latest version attribute must be set"},
            {"latestVersion='000001' prefix='v'", "Current version attribute must be set"},
            {"latestVersion='000001' currentVersion='000001'", "Prefix attribute must be set"},
            {"latestVersion='1' currentVersion='000001' prefix='v'", "The latestVersion must be 6 positions"},
            {"latestVersion='000001' currentVersion='00000x' prefix='v'", "The currentVersion must be a numeric value"},
        };
        for (String[] c : cases)
        {
            try
            {
                build("<docsdbversion " + c[0] + "/>").run();
                // fail throws an AssertionError, which the BuildException catch does not take, so
                // a case that builds without error ends the test with its attributes as the
                // message.
                fail(c[0]);
            }
            catch (BuildException e)
            {
                assertTrue(e.getMessage(), e.getMessage().endsWith(c[1]));
            }
        }
    }

    @Test
    public void regularExpressionAndSubstitutionRewriteAFileThroughRefid() throws Exception
    {
        File f = dir.newFile("config.txt");
        Files.write(f.toPath(), "port=80\nname=old\n".getBytes());
        // ${key} expands to name in both texts, so the pattern is name=(.*) and the substitution
        // wraps the captured value in brackets. The port line does not match and stays as it is.
        AntBuild b = build("<property name='key' value='name'/>"
                + "<izregexp id='p'>${key}=(.*)</izregexp><izsubstitution id='s'>${key}=[\\1]</izsubstitution>"
                + "<replaceregexp file='" + f + "'><regexp refid='p'/><substitution refid='s'/></replaceregexp>");
        b.run();
        assertEquals("port=80\nname=[old]\n", new String(Files.readAllBytes(f.toPath())));
        assertFalse(b.log.toString().contains("error"));
    }
}
