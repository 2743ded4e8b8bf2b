package com.izforge.izpack.ant;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.RegularExpression;
import org.apache.tools.ant.util.regexp.Regexp;

/**
 * The regular expression used in the replace task
 */
public class RegExRegularExpression extends RegularExpression
{
    /**
     * The pattern starts empty so the first addText does not produce "null".
     */
    private String pattern = "";
    private boolean setPattern = false;

    /**
     * Appends text to the pattern, with properties replaced.
     */
    public void addText(String pat)
    {
        // Text can arrive in several pieces, so the pattern is only marked changed here. The whole
        // accumulated pattern is passed to the superclass when it is next read.
        setPattern = true;
        pattern += getProject().replaceProperties(pat);
    }

    /**
     * gets the current value of the pattern
     * 
     * @param p
     *            the project
     * @return The pattern value
     */
    public String getPattern(Project p)
    {
        processPattern();
        return super.getPattern(p);
    }

    /**
     * gets the current value of the expression
     * 
     * @param p
     *            the project
     * @return The regular expression
     */
    public Regexp getRegexp(Project p)
    {
        processPattern();
        return super.getRegexp(p);
    }

    protected void processPattern()
    {
        if (setPattern)
        {
            // The flag is cleared first so the pattern is pushed once per change. Text added later
            // raises the flag again.
            setPattern = false;
            setPattern(pattern);
        }
    }
}
