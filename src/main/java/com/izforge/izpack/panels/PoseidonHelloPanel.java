/*
 * Welcome panel that builds one greeting label from two language-pack strings placed around the
 * application's name and version, followed by a paragraph gap. All content is laid out once in the
 * constructor, and the panel never blocks the wizard because validation always succeeds.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.Info;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.LayoutManager2;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * The hello panel class.
 * 
 */
public class PoseidonHelloPanel extends IzPanel
{

    private static final long serialVersionUID = 3257848774955905587L;

    /**
     * The constructor.
     * 
     * @param parent
     *            The parent.
     * @param idata
     *            The installation data.
     */
    public PoseidonHelloPanel(InstallerFrame parent, InstallData idata)
    {

        // Delegates with the default IzPanelLayout; the three-argument form lets a caller supply
        // another layout.
        this(parent, idata, new IzPanelLayout());
    }

    public PoseidonHelloPanel(InstallerFrame parent, InstallData idata, LayoutManager2 layout)
    {
        super(parent, idata, layout);

        // For an app named Foo at version 1.0 the text is welcome1 + "Foo 1.0" + welcome2, so any
        // spacing before the name or after the version must come from the language-pack strings.
        String str = parent.langpack.getString("HelloPanel.welcome1")
                + idata.info.getAppName()
                + " "
                + idata.info.getAppVersion()
                + parent.langpack.getString("HelloPanel.welcome2");

        JLabel welcomeLabel = LabelFactory.create(str, parent.icons.getImageIcon("host"),
                LEADING);

        add(welcomeLabel, NEXT_LINE);
        add(IzPanelLayout.createParagraphGap());

        // Called after the last add so the layout helper can finish arranging the welcome label
        // and the gap.
        getLayoutHelper().completeLayout();
    }

    /**
     * Adds information about the URL to the GUI.
     * 
     * @param parent
     *            The parent.
     * @param idata
     *            The installation data.
     */
    private void addUrlInfo(InstallerFrame parent, InstallData idata)
    {
        if (idata.info.getAppURL() != null)
        {
            String str = parent.langpack.getString("HelloPanel.url") + idata.info.getAppURL();
            JLabel appURLLabel = LabelFactory.create(str, parent.icons.getImageIcon("bookmark"),
                    LEADING);
            add(appURLLabel, NEXT_LINE);
        }
    }

    /**
     * Adds information about the authors to the GUI.
     * 
     * @param parent
     *            The parent.
     */
    private void addAuthorsInfo(InstallerFrame parent)
    {
        ArrayList<Info.Author> authors = idata.info.getAuthors();
        int size = authors.size();
        if (size > 0)
        {
            String str = parent.langpack.getString("HelloPanel.authors");
            JLabel appAuthorsLabel = LabelFactory.create(str, parent.icons
                    .getImageIcon("information"), LEADING);
            add(appAuthorsLabel, NEXT_LINE);
            for (int i = 0; i < size; i++)
            {
                Info.Author a = authors.get(i);
                String email = "";
                if (a.getEmail() != null && a.getEmail().length() > 0)
                {
                    email = " <" + a.getEmail() + ">";
                }
                JLabel label = LabelFactory.create(" - " + a.getName() + email, parent.icons
                        .getImageIcon("empty"), LEADING);
                add(label, NEXT_LINE);
            }
            add(IzPanelLayout.createParagraphGap());
        }
    }

    /**
     * Indicates wether the panel has been validated or not.
     * 
     * @return Always true.
     */
    @Override
    public boolean isValidated()
    {
        return true;
    }

}
