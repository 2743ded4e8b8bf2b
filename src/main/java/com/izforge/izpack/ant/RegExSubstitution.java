package com.izforge.izpack.ant;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Substitution;

/**
 * The substitution string in the regular expression replace task.
 */
public class RegExSubstitution extends Substitution
{
    /**
     * The expression starts empty so the first addText does not produce "null".
     */
    private String expression = "";
    private boolean setExpression = false;

    /**
     * Appends text to the expression, with properties replaced.
     */
    public void addText(String expr)
    {
        setExpression = true;
        expression += getProject().replaceProperties(expr);
    }

    /**
     * gets the current value of the expression
     * 
     * @param p
     *            the project
     * @return The expression value, or an empty string if none is set
     */
    public String getExpression(Project p)
    {
        String result = null;
        if (setExpression)
        {
            // The accumulated text is pushed once per change, as with the pattern.
            setExpression = false;
            setExpression(expression);
        }
        result = super.getExpression(p);
        // A missing expression is returned as an empty string, so callers never receive null.
        return result != null ? result : "";
    }
}
