/*
 * Builds an installer panel that reads the info text resource into a field and shows a banner
 * image with a paragraph gap below it; the constructor loads the text first, then adds the
 * components, then completes the layout, and the panel always reports itself as validated.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.installer.ResourceManager;

import javax.swing.JLabel;

public class LWInfoPanel extends IzPanel
{
    /** The serialization UID */
    private static final long serialVersionUID = 3833748780590905399L;

    /** Info text loaded from the resources */
    private String info;

    /**
     * The constructor.
     * 
     * @param parent Parent frame.
     * @param idata The installation data.
     */
    public LWInfoPanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata, new IzPanelLayout());
        
        loadInfo();
        
        JLabel bgLabel = LabelFactory.create(parent.icons.getImageIcon("banner2"), JLabel.LEADING);
        add(bgLabel, "nextLine");
        add(IzPanelLayout.createParagraphGap());
        // The layout is completed only after every component has been added, so the banner and gap
        // are placed by it.
        getLayoutHelper().completeLayout();
    }
    
    /**
     * Loads the information.
     */
    private void loadInfo()
    {
        try
        {
            String resNamePrifix = "InfoPanel.info";
            // Loading of string resource.
            info = ResourceManager.getInstance().getTextResource(resNamePrifix);
        }
        catch (Exception err)
        {
            // Any exception from the resource lookup is caught here, so construction never fails
            // on a missing resource.
            info = "Error : could not load the info text !";
        }
    }

    @Override
    public boolean isValidated()
    {
        // The panel takes no input, so there is nothing to check.
        return true;
    }

}
