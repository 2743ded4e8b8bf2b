package com.izforge.izpack.ant;

import java.text.DecimalFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This task assigns the DocBook scematron sections so that they may be
 * included or excluded from a particular version of the docbook docs.
 * It sets a property for every valid 6 position version after a defined
 * current version up to a defined latest version.
 */
public class DocsDBVersionAssignTask extends Task
{
    /**
     * Zero padding keeps the digit positions fixed. For example, 10203 formats as "010203", so the
     * minor and patch substrings always line up.
     */
    private final static DecimalFormat FORMAT = new DecimalFormat("000000");

    private String latestVersion;

    private String currentVersion;

    private String prefix;

    public void execute() throws BuildException
    {
        // validate the latest version attribute
        if (latestVersion == null)
        {
            throw new BuildException("Latest version attribute must be set");
        }

        if (currentVersion == null)
        {
            throw new BuildException("Current version attribute must be set");
        }

        if (prefix == null)
        {
            throw new BuildException("Prefix attribute must be set");
        }

        // Both values are non-null here, so parseVersion never returns its -1 default at this
        // point.
        int latestVersionInt = parseVersion(latestVersion, "latestVersion");
        int currentVersionInt = parseVersion(currentVersion, "currentVersion");

        // set property for all inbetween versions
        for (int i = (currentVersionInt + 1); i <= latestVersionInt; i++)
        {
            // The loop starts one past the current version, so the current version itself never
            // gets a property.
            String fs = FORMAT.format(i);

            // 6 position is in format 123456 where 34 is the minor number
            // and 56 is the patch level. If either is above the supported
            // values, skip ahead to the next valid version.
            if (minor(fs) > 20)
            {
                // Together with the loop increment this adds 7900, moving to the next major with
                // minor 00. For example, 002100 becomes 010000.
                i = i + 7899;
            }
            else if (patch(fs) >= 20)
            {
                // Together with the loop increment this adds 80, moving to the next minor with
                // patch 00. For example, 000120 becomes 000200.
                i = i + 79;
            }
            else
            {
                // this is a valid property make it set to open up the Docbook section
                getProject().setProperty(prefix + "." + fs, "true");
            }
        }
    }

    private int patch(String version)
    {
        int i = -1;
        try
        {
            String p = version.substring(4, 6);
            i = Integer.parseInt(p);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        return i;
    }

    private int minor(String version)
    {
        int m = -1;
        try
        {
            String minor = version.substring(2, 4);
            m = Integer.parseInt(minor);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        return m;
    }

    private int parseVersion(String valueStr, String name)
    {
        int valueInt = -1;
        // validate the value code to make sure it is a format that we can use
        if (valueStr != null)
        {
            // The length check runs before parsing, so a number like 12345 without its leading
            // zero is rejected.
            if (valueStr.length() != 6)
            {
                throw new BuildException("The " + name + " must be 6 positions");
            }
            try
            {
                valueInt = Integer.parseInt(valueStr);
            }
            catch (Exception e)
            {
                throw new BuildException("The " + name + " must be a numeric value");
            }
        }
        return valueInt;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public void setLatestVersion(String latestVersion)
    {
        this.latestVersion = latestVersion;
    }

    public void setCurrentVersion(String currentVersion)
    {
        this.currentVersion = currentVersion;
    }

}
