/*
 * Builds a read-only report of the host, with one row each for the CPU family, OS name, JVM memory
 * and free disk space, plus a service-pack row on Windows XP or 2000. Each row carries a check_ok
 * or check_warn icon. Red wrapped warnings are added for 64-bit installs and for macOS 10.14. All
 * the work happens in the constructor, which adds rows through the layout helper's next-Y
 * constraints and then calls completeLayout. The OS block sets mainPartitionId, which the later
 * disk-space query reads. Only a disk-space shortage sets hasInvalidConfiguration, which
 * isValidated reports.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.apache.commons.io.FileSystemUtils;

/**
 * Panel that checks the computer configuration (CPU, OS, memory, disk space).
 */
public class ConfigCheckPanel extends IzPanel
{
    private final String os = System.getProperty("os.name");
    private String data_arch = System.getProperty("sun.arch.data.model");
    private String cpu_isalist =  System.getProperty("sun.cpu.isalist");
    private String os_patch = System.getProperty("sun.os.patch.level");
    /**
     * Current JVM heap size in MiB from totalMemory (1048576 = 1024 × 1024), taken once when the
     * panel is constructed.
     */
    private long java_max_memory = Runtime.getRuntime().totalMemory() / 1048576L;
    private static final long serialVersionUID = 3257848774955905587L;
    private boolean hasInvalidConfiguration = false;
    /**
     * Multiplied by 1024 and compared with a free space in KB: with 1, less than 1024 KB marks the
     * configuration invalid.
     */
    private int minHundredsMB = 1;
    /**
     * With 10, more than 10240 KB free earns the ok icon.
     */
    private int adviceHundredsMB = 10;
    /**
     * Partition passed to freeSpaceKb; the OS check sets it to "/" on Linux or Mac OS and "C:" on
     * Windows, otherwise this default stays.
     */
    private String mainPartitionId = "C:";

	public ConfigCheckPanel(InstallerFrame parent, InstallData idata)
    {
        this(parent, idata, new IzPanelLayout());
    }

	public ConfigCheckPanel(InstallerFrame parent, InstallData idata, LayoutManager2 layout)
    {
        super(parent, idata,  layout);

        // The helper's default constraints are GridBagConstraints, so any other layout is replaced
        // by a GridBagLayout.
        if ( ! (layout instanceof GridBagLayout) )
        {
            layout = new GridBagLayout();
            setLayout(layout);
        }
        getLayoutHelper().startLayout(layout);
        // One column that stretches horizontally, left-aligned, with 2-pixel insets; each
        // getNextYConstraints call places its component on a new row.
        getLayoutHelper().setDefaultConstraints
            (new GridBagConstraints (0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0) );

        JLabel tmpLabel = LabelFactory.create(parent.langpack.getString("CheckComputerConfig.Desc"), JLabel.LEADING);
        add(tmpLabel, getLayoutHelper().getNextYConstraints());
        add(new JLabel(" "), getLayoutHelper().getNextYConstraints());

        // Add check line for CPU
        ImageIcon tmpIcon = parent.icons.getImageIcon("check_warn");

        // Example: an isalist containing "amd64" is shown as "AMD/Intel 64 bits" with ok. One
        // containing "pentium" or "i486" is shown raw with ok. Anything else, or a missing
        // property, is shown as the localized unknown text with warn.
        if( cpu_isalist != null )
        {
        	if( cpu_isalist.contains("amd64") )
        	{
        		tmpIcon = parent.icons.getImageIcon("check_ok");
        		cpu_isalist="AMD/Intel 64 bits";
        	}
        	else if( cpu_isalist.contains("pentium") || cpu_isalist.contains("i486") )
        	{
        		tmpIcon = parent.icons.getImageIcon("check_ok");
        	}
        	else
        	{
        		tmpIcon = parent.icons.getImageIcon("check_warn");
        		cpu_isalist=parent.langpack.getString("CheckComputerConfig.Unknow");
        	}
        }
        else
        {
    		cpu_isalist=parent.langpack.getString("CheckComputerConfig.Unknow");
		}
        addCheckLine(parent,
        		"<html><b>"+parent.langpack.getString("CheckComputerConfig.CPU")+" :</b> "+cpu_isalist+"</html>",
        		tmpIcon);

        // OS check
        tmpIcon  = parent.icons.getImageIcon("check_warn");
        
        if( os != null )
        {
        	// Linux and Mac OS pass outright; Windows passes only for Vista, 7, 8, 10 or 11; every
        	// other name keeps the warn icon.
        	if (os.contains("Linux") || os.contains("Mac OS")) {
        		mainPartitionId = "/";
        		tmpIcon = parent.icons.getImageIcon("check_ok");
			}
        	else if( os.contains("Windows") )
        	{
	        	mainPartitionId = "C:";
	        	// Windows OS
	        	if( os.contains("Windows Vista") ||
	        	    os.contains("Windows 7") || 
	        	    os.contains("Windows 8") || 
	        	    os.contains("Windows 10") ||
	        	    os.contains("Windows 11") )
	        	{
	        		tmpIcon = parent.icons.getImageIcon("check_ok");
	        	}
        	}
        }
        addCheckLine(parent,
        		"<html><b>"+parent.langpack.getString("CheckComputerConfig.OS")+" :</b> "+os+"</html>",
        		tmpIcon);

        // OS Patchlevel
        if( os.indexOf("Windows XP") >= 0 )
        {
            tmpIcon = parent.icons.getImageIcon("check_warn");
            // Only XP and 2000 get a patch row; XP passes on an exact "Service Pack 2" or "Service
            // Pack 3".
            if( os_patch.compareTo("Service Pack 2") == 0 || os_patch.compareTo("Service Pack 3") == 0 )
            {
            	tmpIcon = parent.icons.getImageIcon("check_ok");
            }
	        // Add check line for Patch
	        addCheckLine(parent,
	        		"<html><b>"+parent.langpack.getString("CheckComputerConfig.OsPatch")+" :</b> "+os_patch+"</html>",
	        		tmpIcon);
        }else if( os.indexOf("Windows 2000") >= 0 ){
        	
            tmpIcon = parent.icons.getImageIcon("check_warn");
            // A null, empty or blank patch level is displayed as the localized "None" text and
            // keeps the warn icon.
            if (os_patch == null|| os_patch.length() == 0 || os_patch.trim().compareTo("") == 0) {
            	os_patch=parent.langpack.getString("None");            	
            }
            else
            {
                if( os_patch.compareTo("Service Pack 3") == 0 || os_patch.compareTo("Service Pack 4") == 0 )
                {
                	tmpIcon = parent.icons.getImageIcon("check_ok");
                }
            }
	        // Add check line for Patch
	        addCheckLine(parent,
	        		"<html><b>"+parent.langpack.getString("CheckComputerConfig.OsPatch")+" :</b> "+os_patch+"</html>",
	        		tmpIcon);        	
            
        }

         // Memory checking
        String memoryText = parent.langpack.getString("CheckComputerConfig.SufisantMemory");
        tmpIcon = parent.icons.getImageIcon("check_warn");
        
        // Thresholds are in MiB. At 2 or more the row gets ok. At 0 it shows the not-sufficient
        // text. At exactly 1 it keeps the sufficient text with warn. Memory never affects
        // validation.
        if( java_max_memory >= 2 )
        {
    		tmpIcon = parent.icons.getImageIcon("check_ok");
        }
        else if( java_max_memory < 1 )
        {
        	memoryText = parent.langpack.getString("CheckComputerConfig.NotSufisantMemory");
        }

        addCheckLine(parent,
        		"<html><b>"+parent.langpack.getString("CheckComputerConfig.Memory")+" :</b> " + memoryText + "</html>",
        		tmpIcon);
        
        // Disk space
        try {
        	
			// Free space is in KB; dividing by 1048576 truncates to whole GB, so 5,000,000 KB
			// shows as "4 GB".
			long freeDiskSpace = FileSystemUtils.freeSpaceKb(mainPartitionId);
			String freeGB = (freeDiskSpace/1048576L)+" GB";
			
			tmpIcon = parent.icons.getImageIcon("check_warn");
			// Between the two thresholds the row shows warn but stays valid; below the minimum it
			// shows warn and also blocks validation.
			if( freeDiskSpace < 1024*minHundredsMB  ) {
				hasInvalidConfiguration = true;
			}
			else if( freeDiskSpace > 1024*adviceHundredsMB  ) {
	    		tmpIcon = parent.icons.getImageIcon("check_ok");
			}
			
			addCheckLine(parent,
                  "<html><b>"+parent.langpack.getString("CheckComputerConfig.FreeDiskSpace")+" :</b> " + freeGB + "</html>",
                  tmpIcon);
			
		} catch (IOException e) {
			// If the query fails, no disk row is added and hasInvalidConfiguration stays false, so
			// the panel still validates.
			e.printStackTrace();
		}
        
        // Add warning line if needed
        boolean Is64bits = Boolean.valueOf(idata.getVariable("Is64bits")).booleanValue();        
        if( Is64bits )
        {
            JTextArea textArea = new JTextArea(parent.langpack.getString("CheckComputerConfig.Warning64bits"));
            // Warnings borrow the description label's font and background so they read as wrapped
            // text rather than an input field.
            textArea.setFont(tmpLabel.getFont());
            textArea.setBackground(tmpLabel.getBackground());
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setForeground(Color.RED);
            add(textArea, getLayoutHelper().getNextYConstraints());
        }
        // Matches any os.version starting with "10.14", including minor releases.
        if( os.startsWith("Mac OS") && System.getProperty("os.version").startsWith("10.14") )
        {
        	JTextArea textArea = new JTextArea(parent.langpack.getString("CheckComputerConfig.WarningAuthorisation"));
            textArea.setFont(tmpLabel.getFont());
            textArea.setBackground(tmpLabel.getBackground());
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.setForeground(Color.RED);
            add(textArea, getLayoutHelper().getNextYConstraints());
        }

        getLayoutHelper().completeLayout();
    }

    /**
     * Adds an icon label, then a blank spacer label, so each check uses two grid rows.
     */
    private void addCheckLine(InstallerFrame parent, String text, ImageIcon tmpIcon)
    {
    	 // Add check line
        JLabel tmpLabel = LabelFactory.create(text, tmpIcon, JLabel.LEADING);
        add(tmpLabel, getLayoutHelper().getNextYConstraints());
        add(new JLabel(" "), getLayoutHelper().getNextYConstraints());
    }

    @Override
    public boolean isValidated()
    {
        // False only when the disk-space check found less free space than the minimum.
        return !hasInvalidConfiguration;
    }

}
