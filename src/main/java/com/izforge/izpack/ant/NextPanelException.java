package com.izforge.izpack.ant;

import org.apache.tools.ant.BuildException;

/**
 * An exception signifying the MetaPanel should move onto the next panel
 * on the stack.
 */
public class NextPanelException extends BuildException
{
    // EMPTY
}
