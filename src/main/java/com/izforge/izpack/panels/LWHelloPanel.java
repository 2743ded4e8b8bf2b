package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.LayoutManager2;

import javax.swing.JLabel;

/**
 * The Hello panel class. Shows a banner image.
 */
public class LWHelloPanel extends IzPanel
{

    /** The serialization UID */
    private static final long serialVersionUID = 3257848774955905587L;

    /**
     * The constructor.
     * 
     * @param parent The parent window.
     * @param idata The installation data.
     */
    public LWHelloPanel(InstallerFrame parent, InstallData idata)
    {
        // Uses a new default IzPanelLayout; the other constructor accepts any LayoutManager2.
        this(parent, idata, new IzPanelLayout());
    }

    /**
     * The constructor.
     * 
     * @param parent The parent window.
     * @param idata The installation data.
     * @param layout The layout.
     */
    public LWHelloPanel(InstallerFrame parent, InstallData idata, LayoutManager2 layout)
    {
        super(parent, idata, layout);

        String txt;
        // Builds the welcome text
        txt = parent.langpack.getString("HelloPanel.welcome1") + idata.info.getAppName() + ' '
                + idata.info.getAppVersion() + parent.langpack.getString("HelloPanel.welcome2");
        
        JLabel bgLabel = LabelFactory.create(parent.icons.getImageIcon("banner1"), JLabel.LEADING);
        add(bgLabel, "nextLine");
        add(IzPanelLayout.createParagraphGap());
        // Called after every add so the layout helper completes with both the banner and the gap
        // in place.
        getLayoutHelper().completeLayout();
        
    }

    /**
     * Indicates wether the panel has been validated or not.
     * 
     * @return always true
     */
    @Override
    public boolean isValidated()
    {
        // The panel collects no input, so it never blocks moving on.
        return true;
    }
}
