/*
 * Installer panel that asks the user to tick a checkbox and keeps the Next button locked until it
 * is ticked. The constructor builds the title, description and checkbox from localized strings,
 * and on Windows also overwrites the install path. Both panelActivate and the checkbox's action
 * events call updateCheckboxState, so the lock follows the box each time the panel is shown or the
 * box is toggled.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CheckInstancePanel extends IzPanel implements ActionListener
{

    /**
     * Its selection decides whether Next is unlocked, and it is read again on each activation and
     * each click.
     */
    private JCheckBox instanceCheckbox;

    public CheckInstancePanel(InstallerFrame parent, InstallData idata)
    {
        this(parent, idata, new IzPanelLayout());
    }

    public CheckInstancePanel(InstallerFrame parent, InstallData idata, LayoutManager2 layout)
    {
        super(parent, idata, layout);

        String title = "<html><h3>"+ parent.langpack.getString("CheckInstancePanel.Title") +"</h3></html>";
        JLabel labelTmp = LabelFactory.create(title, JLabel.LEADING);
        add(labelTmp, IzPanelLayout.NEXT_LINE);
        add(new JLabel(" "), IzPanelLayout.NEXT_LINE);

        labelTmp = LabelFactory.create(parent.langpack.getString("CheckInstancePanel.Desc"), JLabel.LEADING);
        add(labelTmp, IzPanelLayout.NEXT_LINE);
        add(new JLabel(" "), IzPanelLayout.NEXT_LINE);

        instanceCheckbox = new JCheckBox(parent.langpack.getString("CheckInstancePanel.CheckboxText"));
        instanceCheckbox.addActionListener(this);
        add(instanceCheckbox, IzPanelLayout.NEXT_LINE);

        getLayoutHelper().completeLayout();

        // If OS is Windows, then force installation path
        System.err.println("==> os.name = "+System.getProperty("os.name"));
        System.err.println("==> os.version = "+System.getProperty("os.version"));
        System.err.println("==> Is64bits = "+idata.getVariable("Is64bits"));

        // Boolean.parseBoolean gives false for a missing or non-"true" value, so in that case no
        // "_x64" suffix is added.
        boolean Is64bits = Boolean.parseBoolean(idata.getVariable("Is64bits"));
        String str64bits = "";
        if( Is64bits ) { str64bits= "_x64"; }

        // Example: with APP_NAME "Foo", APP_VER "2.1" and Is64bits "true", the path becomes
        // C:\Foo\2.1_x64, replacing any path set earlier; on other systems the path is left
        // unchanged.
        if( System.getProperty("os.name").startsWith("Windows") )
        {
        	idata.setInstallPath("C:"+File.separator+idata.getVariable("APP_NAME")+File.separator+idata.getVariable("APP_VER")+str64bits);
        	System.err.println("Force Install path to : "+idata.getInstallPath() );
        }
    }
	@Override
	public boolean isValidated() {
        // Always true, because this panel blocks progress by locking the Next button rather than
        // by failing validation.
        return true;
	}

	@Override
	public void panelActivate()
	{
	    super.panelActivate();
	    updateCheckboxState();
	}

	/**
	 * unlockNextButton and lockNextButton are called on every update, so the button state always
	 * matches the current checkbox selection.
	 */
	private void updateCheckboxState() {
        if (instanceCheckbox.isSelected()) {
            getInstallerFrame().unlockNextButton(true); // Unlock continue button
        } else {
        	getInstallerFrame().lockNextButton(); // Lock continue button
        }
	}

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source check makes sure only checkbox events change the button state.
        if (e.getSource() == instanceCheckbox) {
            updateCheckboxState();
        }
    }
}
