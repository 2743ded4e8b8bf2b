package com.izforge.izpack.ant;

import com.izforge.izpack.installer.AntPanelWorker;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * This task set a property as it has been set in an IzPanel.
 */
public class IzPackPropertyTask extends Task
{
    private String name = null;

    private String value = null;

    private String property = null;

    /**
     * The method executing the task
     * 
     * @throws BuildException
     *             on error
     */
    public void execute() throws BuildException
    {

        Project project = getProject();
        Vector listeners = project.getBuildListeners();
        // Only the first build listener is checked; outside the installer nothing is set.
        if (listeners != null && listeners.size() > 0)
        {
            BuildListener listener = (BuildListener) listeners.get(0);
            if (listener instanceof AntPanelWorker)
            {
                AntPanelWorker worker = (AntPanelWorker) listener;
                // An explicit value takes precedence; the Ant property is consulted only when no
                // value is given.
                if (value != null)
                {
                    log("Setting izpack property: " + name + " -> " + value, Project.MSG_VERBOSE);
                    worker.setProperty(name, value);
                }
                else
                {
                    if (property != null)
                    {
                        String result = getProject().getProperty(property);
                        // An undefined Ant property leaves the installer variable untouched.
                        if (result != null)
                        {
                            log("Setting izpack property: " + name + " -> " + result,
                                    Project.MSG_VERBOSE);
                            worker.setProperty(name, result);
                        }
                    }
                }
            }
        }

    }

    /**
     * The name of the izpack property to set.
     * 
     * @param msg
     *            the property name
     */
    public void setName(String msg)
    {
        name = msg;
    }

    /**
     * The value to assign to the izpack property.
     * 
     * @param msg
     *            the value
     */
    public void setValue(String msg)
    {
        value = msg;
    }

    /**
     * The Ant property whose value is assigned when no value is set.
     * 
     * @param msg
     *            the name of the Ant property
     */
    public void setProperty(String msg)
    {
        property = msg;
    }

}
