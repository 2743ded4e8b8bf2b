/*
 * Installer panel that shows one centered image, loaded from a resource beside this class, and
 * always passes validation.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class StartPanel extends IzPanel
{

    JLabel jLabel1 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    
    
    public StartPanel(InstallerFrame parent, InstallData idata)
    {
	    super(parent, idata);
	    try
	    {	
	        // Setup errors are printed rather than thrown, so the panel is still built, though it
	        // may lack its image.
	        jbInit();
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
	 	// The file name is resolved relative to this class's package on the classpath.
	 	jLabel1.setIcon(new ImageIcon(this.getClass().getResource("background.gif")));
	    this.add(jLabel1, BorderLayout.CENTER);
        
    }

    public boolean isValidated()
    {
        // Nothing here takes input, so validation always succeeds.
        return true;
    }
}
