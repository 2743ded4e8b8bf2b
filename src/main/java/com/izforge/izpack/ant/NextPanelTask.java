package com.izforge.izpack.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * This task throws a NextPanelException from an Ant build
 * file.
 */
public class NextPanelTask extends Task
{

    /**
     * Throws a NextPanelException to move on to the next panel.
     */
    public void execute() throws BuildException
    {

        log("Activating next izpack panel", Project.MSG_VERBOSE);
        // This is always thrown. Because it is a BuildException, Ant stops running the current
        // target at this point.
        throw new NextPanelException();
    }

}
