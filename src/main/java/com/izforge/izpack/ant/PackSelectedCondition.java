package com.izforge.izpack.ant;

import com.izforge.izpack.Pack;
import com.izforge.izpack.installer.AntPanelWorker;

import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.ProjectComponent;
import org.apache.tools.ant.taskdefs.condition.Condition;

/**
 * An ant condition which tests if a specific pack is selected.
 */
public class PackSelectedCondition extends ProjectComponent implements Condition
{
    private String pack;

    /**
     * Checks if a specific pack is selected.
     *
     * @return whether the pack is selected
     * @throws BuildException on error
     */
    public boolean eval() throws BuildException
    {
        boolean eval = false;
        Vector listeners = getProject().getBuildListeners();
        if (listeners != null && listeners.size() > 0)
        {
            // Only the first build listener is checked; outside the installer the condition is
            // always false.
            BuildListener listener = (BuildListener) listeners.get(0);
            if (listener instanceof AntPanelWorker)
            {
                AntPanelWorker worker = (AntPanelWorker) listener;
                List packs = worker.getInstallData().selectedPacks;
                for (int i = 0; i < packs.size(); i++)
                {
                    Pack p = (Pack) packs.get(i);
                    // Pack names match ignoring case. If no pack name is set, nothing matches and
                    // the condition is false.
                    if (p.name.equalsIgnoreCase(pack))
                    {
                        eval = true;
                        // The first match is enough; later packs are not examined.
                        break;
                    }
                }
            }
        }
        return eval;
    }

    /**
     * Set the name of the pack which is checked.
     *
     * @param pack the name of the pack.
     */
    public void setPack(String pack)
    {
        this.pack = pack;
    }

}
