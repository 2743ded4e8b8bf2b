package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;

/**
 * A PathInputPanel whose path field is a PGDPathSelectionPanel.
 */
public class PGDPathInputPanel extends PathInputPanel
{
    private static final long serialVersionUID = 1L;

    public PGDPathInputPanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata);
    }

    /**
     * PathInputPanel's constructor calls this right after it adds its own path field, as the last
     * row before the layout completes: that row becomes a PGDPathSelectionPanel.
     */
    public void createLayoutBottom()
    {
        remove(pathSelectionPanel);
        pathSelectionPanel = new PGDPathSelectionPanel(this, idata);
        add(pathSelectionPanel, NEXT_LINE);
    }
}
