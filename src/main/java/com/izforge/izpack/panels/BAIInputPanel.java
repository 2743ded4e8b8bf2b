/*
 * Extends the user-input panel so that a chain of its instances collects the settings of a SendXMS
 * installation and finally writes sendxms.cfg. Each instance is told apart by instanceNumber.
 * panelActivate skips the instances that do not fit the chosen device type. isValidated adds
 * per-instance checks: instance 0 sets defaults from the device type, and instance 8 creates the
 * directories, starts the sendxms program and builds the config file. createCfgFile builds that
 * file by copying the sample config and appending the section from WriteDevice, with both writing
 * key lines through WriteKey. All instances share one static flag, so the check for an existing
 * sendxms.cfg and the Windows path setup run only once.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.ResourceManager;
import com.izforge.izpack.installer.UninstallData;
import com.izforge.izpack.util.IoHelper;
import com.izforge.izpack.util.OsVersion;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

/**
 * The switch statements below act on instance numbers 0 to 8; an instance whose number no case
 * names gets only the base-class behaviour.
 */
public  class BAIInputPanel extends UserInputPanel
{
    /**
     * Shared by every instance. A value of -1 means the check for an existing sendxms.cfg has not
     * run yet, 0 means configuration goes ahead, and 1 means an existing file was found, so every
     * instance skips itself.
     */
    private static int skipConfiguration = -1;
    /**
     * Kept so dialogs can be parented to the frame and so panels can be skipped and the back
     * button locked or unlocked.
     */
    private InstallerFrame parentFrame;
    /** The panel texts, read from the resource UserInputPanel reads its own from. */
    private LocaleDatabase langpack;

    /**
     * The constructor for new input panels.
     *
     * @param parent The parent window.
     * @param idata  The installation data.
     */
    public BAIInputPanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata);
        parentFrame = parent;
        try {
            // If the resource can't be opened or read, the exception is dropped and langpack stays
            // null. Every lookup below is wrapped in a catch of Throwable, so the resulting
            // NullPointerException makes the dialogs fall back to showing the raw key.
            langpack = new LocaleDatabase(ResourceManager.getInstance().getInputStream("userInputLang.xml_" + idata.localeISO3));
        } catch (Exception exception) {}
    }

    /**
     * Activates the panel, or skips it if it is not needed for the selected device type.
     */
    public void panelActivate()
    {
        // Set only by the device-type tables below; instance 0 never sets it.
        boolean skip = false;

        super.panelActivate();

        /**
         * Check wether "sendxms.cfg" does exist
         */
        if (skipConfiguration < 0)
        {
        	// Runs only while the flag is still -1, that is, on the first activation of any
        	// instance. An existing sendxms.cfg in the install path turns configuration off for
        	// the rest of the run after a single warning.
        	if ((new File(idata.getInstallPath() + System.getProperty("file.separator") + "sendxms.cfg")).exists())
            {
                String message = "";

				try {
    				// A missing langpack or a failed lookup leaves the message empty, and the key
    				// itself is then shown; every dialog in this class follows the same pattern.
    				message = langpack.getString("SendXMS.cfg.exists");
    			} catch (Throwable exception) {}
    			if (message.equals("") == true) message = "SendXMS.cfg.exists";

                JOptionPane.showMessageDialog(parentFrame, message, parentFrame.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
                skipConfiguration = 1;
            }
            else 
            {
            	// Set before the Windows block, so the prefixing below happens only once even when
            	// the user goes back and panels are activated again. Running it twice would
            	// prepend the base directory a second time.
            	skipConfiguration = 0;
            	
                /**
                 * On Windows, place the log file and the spool-, receive- and unsent- dirs
                 * below '<ProgramData>\SendXMS\'.
                 */
            	if (OsVersion.IS_WINDOWS == true)
            	{
                    String value;
                    
            		// The base directory is the first non-empty value of the auad variable, the
            		// ProgramData environment variable, the install path, and finally C:. For
            		// example, with no auad and ProgramData set to C:\ProgramData, the base
            		// becomes C:\ProgramData\SendXMS.
            		value = idata.getVariable("auad");
            		if (value == null || value.length() <= 0) value = IoHelper.getenv("ProgramData");
            		if (value == null || value.length() <= 0) value = idata.getInstallPath();
            		if (value == null || value.length() <= 0) value = "C:";
            		value += "\\SendXMS";

                    if (value != null && value.length() > 0)
                    {
                    	if (value != null && value.length() > 0)
                		{
                			String name;
                			
                			// Each of the four path variables is turned from a bare name into a
                			// path below the base. In the example above, a log file name of x.log
                			// becomes C:\ProgramData\SendXMS\x.log.
                			name = idata.getVariable("XMSlogFile");
                			idata.setVariable("XMSlogFile", value + "\\" + name);

                			name = idata.getVariable("XMSunsentDir");
                			idata.setVariable("XMSunsentDir", value + "\\" + name);

                			name = idata.getVariable("XMSreceiveDir");
                			idata.setVariable("XMSreceiveDir", value + "\\" + name);

                			name = idata.getVariable("XMSspoolDir");
                			idata.setVariable("XMSspoolDir", value + "\\" + name);
                		}
                    }
                }
            }
        }

        /**
         * Skip sendxms.cfg generation?
         */
        if (skipConfiguration == 1)
        {
            // Returns straight after skipping, so none of the per-type logic runs for any instance
            // once an existing config was found.
            parentFrame.skipPanel();
            return;
        }

        // Instance 0 chooses the device type and is never skipped. The tables below keep these
        // instances per type: Modem, Voice-Modem and ISDN-Modem keep 1, 7 and 8; CAPI 2.0 keeps 2
        // and 8; CAPI 2.0 (Bintec) keeps 4 and 8; AVM keeps 3 and 8; VoIP keeps 5 and 8; GSM 07.05
        // keeps 6, 7 and 8; TCP keeps only 8.
        if (instanceNumber > 0)
        {
            String value = idata.getVariable("XMSdeviceType");
            // Types are compared ignoring case; a type not listed here, or no type at all, leaves
            // every instance shown.
            if (value != null)
            {
                if (value.compareToIgnoreCase("Modem") == 0)
                {
                    switch (instanceNumber)
                    {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        {
                            skip = true;
                            break;
                        }
                    }

                }
                else if (value.compareToIgnoreCase("Voice-Modem") == 0)
                {
                    switch (instanceNumber)
                    {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        {
                            skip = true;
                            break;
                        }
                    }
                }
                else if (value.compareToIgnoreCase("ISDN-Modem") == 0)
                {
                    switch (instanceNumber)
                    {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        {
                            skip = true;
                            break;
                        }
                    }
                }
                else if (value.compareToIgnoreCase("CAPI 2.0") == 0)
                {
                    switch (instanceNumber)
                    {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        {
                            skip = true;
                            break;
                        }
                    }
                }
                else if (value.compareToIgnoreCase("CAPI 2.0 (Bintec)") == 0)
                {
                    switch (instanceNumber)
                    {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        {
                            skip = true;
                            break;
                        }
                    }
                }
                else if (value.compareToIgnoreCase("VoIP") == 0)
                {
                    switch (instanceNumber)
                    {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                        case 7:
                        {
                            skip = true;
                            break;
                        }
                    }
                }
                else if (value.compareToIgnoreCase("CAPI 2.0 (AVM)") == 0)
                {
                    switch (instanceNumber)
                    {
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        {
                            skip = true;
                            break;
                        }
                    }
                }
                else if (value.compareToIgnoreCase("GSM 07.05") == 0)
                {
                    // Unlike the modem types, GSM 07.05 uses instance 6 for its device instead of
                    // the modem-settings instance 1.
                    switch (instanceNumber)
                    {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        {
                            skip = true;
                            break;
                        }
                    }
                }
                else if (value.compareToIgnoreCase("TCP") == 0)
                {
                    // TCP needs no device, so every instance from 1 to 7 is skipped.
                    switch (instanceNumber)
                    {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        {
                            skip = true;
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Skip this panel, if not needed
         */
        if (skip == true)
        {
            parentFrame.skipPanel();
        }
        else
        {
        	// For a panel that stays visible, the base activation runs again after the skip
        	// decision.
        	super.panelActivate();

        	/**
        	 * If this is the first panel, block "Back-Button"
        	 */
        	if (instanceNumber == 0) parentFrame.lockPrevButton();
        	else parentFrame.unlockPrevButton();
        }
    }

    /**
     * Creates a directory.
     *
     * @param name name of the variable holding the directory path.
     *
     * @return success or failure.
     */
    private boolean createDirectory(String name)
    {    	
		// Stays true when the variable is unset, empty or /dev/null, so such entries never block
		// validation.
		boolean result = true;
    	String value = idata.getVariable(name);
		if (value != null && value.length() > 0 && value.compareToIgnoreCase("/dev/null") != 0)
		{
			File file = new File(value);
			// A relative path is resolved below the install path; for example, spool becomes the
			// install path plus the separator plus spool.
			if (file.isAbsolute() == false) file = new File(idata.getInstallPath() + System.getProperty("file.separator") + value);
			if (file.exists() == false)
			{
				// mkdirs also creates missing parent directories, but only the requested directory
				// itself is registered with the uninstaller for removal.
				result = file.mkdirs();
				
    			/**
    			 * Register the directory with the uninstaller.
    			 */
        		UninstallData.getInstance().addFile(file.toString(), true);
			}
			else result = (file.isDirectory() == true) && (file.canWrite() == true);
			// An existing entry is accepted only if it is a directory the process can write to. On
			// failure the warning shows the offending path appended in parentheses.
			if (result == false)
			{
				String message = "";
								
                try {
    				message = langpack.getString("config.dirs.validator");
    			} catch (Throwable exception) {}
    			if (message.equals("") == true) message = "config.dirs.validator";

                JOptionPane.showMessageDialog(parentFrame, message + " (" + value + ")", parentFrame.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
			}
		}
		
		return (result);
    }

    /**
     * Checks a device
     *
     * @param path device path
     *
     * @return true if the device is usable (on Unix: a writable non-regular file)
     */
    private boolean chkDevice(String path)
    {
		boolean valid = false;
    	
		// A null or empty path always fails.
		if (path != null && path.length() > 0)
		{
			File file = new File(path);
			if (OsVersion.IS_UNIX)
			{
				// On Unix a device node is neither a directory nor a regular file, so this accepts
				// writable special files and rejects ordinary files. On other platforms any
				// non-empty path passes.
				valid = (file.isDirectory() == false && file.isFile() == false && file.canWrite() == true);
			}
			else valid = true;
		}

		return (valid);
    }

    /**
     * Checks a CAPI DLL; every path is accepted.
     *
     * @param path dll path
     *
     * @return always true
     */
    private boolean chkDLL(String path)
    {
		return true;
    }

    /*
     * Writes a key into a section
     *
     * @stream stream to write to
     * @charset character encoding of the stream
     * @key name of the key
     * @value value to write
     * @writeEmpty write 'key=' also if no value is passed
     */
    private void WriteKey(FileOutputStream stream, String charset, String key, String value, boolean writeEmpty)
    {
    	try
    	{
        	// Writes one key=value line in the given charset, ending with the platform line
        	// separator. A null or empty value drops the line unless writeEmpty is set, in which
        	// case a bare key= is written. Write errors are swallowed, so one failed line does not
        	// stop the later ones.
        	if (value != null && value.length() > 0) stream.write((key + "=" + value + System.getProperty("line.separator", "\n")).getBytes(charset));
        	else if (writeEmpty == true) stream.write((key + "=" + System.getProperty("line.separator", "\n")).getBytes(charset));
    	}
    	
    	catch (Exception exception) {}    	
    }
    
    /**
     * Shorthand that never writes a key whose value is empty.
     */
    private void WriteKey(FileOutputStream stream, String charset, String key, String value)
    {
    	WriteKey(stream, charset, key, value, false);
    }
    
    /*
     * Writes the [Device] section
     *
     * @stream stream to write to
     * @charset character encoding of the stream
     */
    private void WriteDevice(FileOutputStream stream, String charset)
    {
		String value = idata.getVariable("XMSdeviceType");
    	String newline = System.getProperty("line.separator", "\n");

    	// Nothing is written for TCP or when no type is set. Any other type, including one matched
    	// by none of the branches below, gets a [Device] header.
    	if (value != null && value.length() != 0 && value.compareToIgnoreCase("TCP") != 0)
    	{
    		// A write error ends the section early and is dropped, leaving whatever was already
    		// written in the stream.
    		try
    		{
				stream.write((newline + "[Device]" + newline).getBytes(charset));

				/**
				 * Device type
				 */
				if (value.compareToIgnoreCase("Modem") == 0)
				{
					// Both analog modem types add a short write delay only on Unix, while GSM
					// 07.05 adds it on every platform.
					stream.write(("DeviceType=Modem" + newline + "LineType=Analog" + newline).getBytes(charset));
					if (OsVersion.IS_UNIX) 	stream.write(("WaitAfterWrite=0.05" + newline).getBytes(charset));
				}
				else if (value.compareToIgnoreCase("Voice-Modem") == 0)
				{
					stream.write(("DeviceType=Voice-Modem" + newline + "LineType=Analog" + newline).getBytes(charset));
					if (OsVersion.IS_UNIX) stream.write(("WaitAfterWrite=0.05" + newline).getBytes(charset));
				}
				else if (value.compareToIgnoreCase("GSM 07.05") == 0)
				{
					stream.write(("DeviceType=GSM 07.05" + newline + "LineType=Analog" + newline).getBytes(charset));
					stream.write(("WaitAfterWrite=0.05" + newline).getBytes(charset));
				}
				else if (value.compareToIgnoreCase("ISDN-Modem") == 0)
				{
					// An ISDN modem is written as a Modem with an ISDN line type.
					stream.write(("DeviceType=Modem" + newline + "LineType=ISDN" + newline).getBytes(charset));
				}
				else if (value.compareToIgnoreCase("CAPI 2.0") == 0)
				{
					stream.write(("DeviceType=CAPI 2.0" + newline + "LineType=ISDN" + newline).getBytes(charset));
				}
				else if (value.compareToIgnoreCase("CAPI 2.0 (Bintec)") == 0)
				{
					stream.write(("DeviceType=CAPI 2.0 (Bintec)" + newline + "LineType=ISDN" + newline).getBytes(charset));
				}
				else if (value.compareToIgnoreCase("CAPI 2.0 (AVM)") == 0)
				{
					stream.write(("DeviceType=CAPI 2.0 (AVM)" + newline + "LineType=ISDN" + newline).getBytes(charset));
				}
				else if (value.compareToIgnoreCase("VoIP") == 0)
				{
					// VoIP writes only the device type, with no line type.
					stream.write(("DeviceType=VOIP" + newline).getBytes(charset));
				}
				
				/**
				 * Parameters
				 */
				if (value.compareToIgnoreCase("CAPI 2.0") == 0)
				{
		    		// Connection parameters follow, again chosen by type. CAPI 2.0 names its
		    		// device or DLL through XMScapi, the value instance 2 validated.
		    		WriteKey(stream, charset, "Device", idata.getVariable("XMScapi"));
		    		WriteKey(stream, charset, "DialPrefix", idata.getVariable("XMSdialPrefix"));
		    		WriteKey(stream, charset, "MsnOut", idata.getVariable("XMSmsnOut"));
				}
				else if (value.compareToIgnoreCase("CAPI 2.0 (Bintec)") == 0)
				{
		    		// The network CAPI variants share the XMSnetcapiIp address entered on
		    		// instances 3 and 4 but read separate port variables; of these, only Bintec
		    		// also writes credentials.
		    		WriteKey(stream, charset, "Address", idata.getVariable("XMSnetcapiIp"));
		    		WriteKey(stream, charset, "Port", idata.getVariable("XMSbintecPort"));
		    		WriteKey(stream, charset, "DialPrefix", idata.getVariable("XMSdialPrefix"));
		    		WriteKey(stream, charset, "MsnOut", idata.getVariable("XMSmsnOut"));
		    		WriteKey(stream, charset, "UserId", idata.getVariable("XMSuserId"));
		    		WriteKey(stream, charset, "Password", idata.getVariable("XMSpassword"));
				}
				else if (value.compareToIgnoreCase("CAPI 2.0 (AVM)") == 0)
				{
		    		WriteKey(stream, charset, "Address", idata.getVariable("XMSnetcapiIp"));
		    		WriteKey(stream, charset, "Port", idata.getVariable("XMSavmPort"));
		    		WriteKey(stream, charset, "DialPrefix", idata.getVariable("XMSdialPrefix"));
		    		WriteKey(stream, charset, "MsnOut", idata.getVariable("XMSmsnOut"));
				}

				else if (value.compareToIgnoreCase("VoIP") == 0)
				{
		    		WriteKey(stream, charset, "Address", idata.getVariable("XMSvoipIp"));
		    		WriteKey(stream, charset, "Port", idata.getVariable("XMSvoipPort"));
		       		WriteKey(stream, charset, "Domain", idata.getVariable("XMSvoipDomain"));
		       		WriteKey(stream, charset, "UserId", idata.getVariable("XMSuserId"));
		       		WriteKey(stream, charset, "Password", idata.getVariable("XMSpassword"));
				}

				/**
				 * Serial device parameters
				 */
				else
				{
					// All remaining types are treated as serial devices and get the port and line
					// settings: Modem, Voice-Modem, ISDN-Modem, GSM 07.05, and any name that no
					// branch above matched.
					WriteKey(stream, charset, "Device", idata.getVariable("XMSdevice"));

					// GSM 07.05 gets no dial prefix or suffix.
					if (value.compareToIgnoreCase("GSM 07.05") != 0)
					{
						WriteKey(stream, charset, "DialPrefix", idata.getVariable("XMSdialPrefix"));
						WriteKey(stream, charset, "DialSuffix", idata.getVariable("XMSdialSuffix"));
					}

					WriteKey(stream, charset, "Reset", 	idata.getVariable("XMSmodemReset"));
					WriteKey(stream, charset, "Init", 	idata.getVariable("XMSmodemInit"));
					WriteKey(stream, charset, "Hangup", idata.getVariable("XMSmodemHangup"));
					WriteKey(stream, charset, "Escape", idata.getVariable("XMSmodemEscape"));

					WriteKey(stream, charset, "Baud", idata.getVariable("XMSbaud"));
					WriteKey(stream, charset, "Parity", idata.getVariable("XMSparity"));
					WriteKey(stream, charset, "DataBits", idata.getVariable("XMSdatabits"));
					WriteKey(stream, charset, "StopBits", idata.getVariable("XMSstopbits"));
					WriteKey(stream, charset, "RtsCts", idata.getVariable("XMSrtsCts"));
					WriteKey(stream, charset, "XonXoff", idata.getVariable("XMSxonXoff"));
				}
			}
    		
	    	catch (Exception exception) {}    	
    	}
    }
    
    /**
     * Creates a new sendxms.cfg
     *
     * @return boolean
     */
    private boolean createCfgFile()
    {
    	// Becomes true only after the temporary file was written and closed, the rename was
    	// called, and the uninstaller registration was made.
    	boolean created = false;
		// The sample reader and every write use UTF-8, matching the encoding note written at the
		// top of the new file.
		String charset = "UTF8";
		
		/**
		 * Temp. file
		 */
		File temp = new File(idata.getInstallPath() + System.getProperty("file.separator", "/") + "sendxms.$$$");
		
		/**
		 * New config file
		 */
    	File cfgFile = new File(idata.getInstallPath() + System.getProperty("file.separator", "/") + "sendxms.cfg");
		String newline = System.getProperty("line.separator", "\n");

        // The sample config in the samples subdirectory is the template: its chapters, comments
        // and values are copied, and the installer's own values replace the matching sample keys.
        IniFile iniFile = new IniFile(idata.getInstallPath() + System.getProperty("file.separator") + "samples" + System.getProperty("file.separator") + "sendxms.cfg", charset);
        // Output goes first to a temporary file, and the existing sendxms.cfg is deleted only
        // after that file is complete and closed. An exception midway therefore leaves any old
        // config as it was.
        try
        {
            /**
             * Delete old file
             */
        	temp.delete();

        	/**
    		 * Open the sample sendxms.cfg file
    		 */
    		if (iniFile.Open() == IniFile.OK)
    		{
    			// If the temporary file can't be created, nothing is written and false is
    			// returned.
    			if (temp.createNewFile() == true)
    			{
    				FileOutputStream stream = new FileOutputStream(temp);
    				int type;
    				
    				stream.write(("; encoding=UTF-8" + newline + "; This file has been created by the SendXMS-Installer, for more examples" + newline + "; have a look to the file samples/sendxms.cfg (or to the manual :-))." + newline).getBytes(charset));
    				
    				// ReadLine yields the kind of each sample line (chapter, value or comment)
    				// until EOF, and GetChapter is used as the chapter the current line sits in.
    				while ((type = iniFile.ReadLine()) != IniFile.EOF)
					{
						if (type == IniFile.CHAPTER)
						{
							// Every chapter header is copied except Device, whose section
							// WriteDevice appends at the end from the installer's values.
							if (iniFile.GetChapter().compareToIgnoreCase("Device") != 0) stream.write((newline + "[" + iniFile.GetChapter() + "]" + newline).getBytes(charset));
							if (iniFile.GetChapter().compareToIgnoreCase("SendXMS") == 0)
							{
								// The SendXMS chapter gets the installer's values right after its
								// header. LongDistancePrefix is written even when empty, so an
								// empty prefix still appears as an explicit key=.
								WriteKey(stream, charset, "Phone", idata.getVariable("XMSphone"));
								WriteKey(stream, charset, "CountryCode", idata.getVariable("XMScountryCode"));
								WriteKey(stream, charset, "InternationalPrefix", idata.getVariable("XMSinternationalPrefix"));
								WriteKey(stream, charset, "LongDistancePrefix", idata.getVariable("XMSlongDistancePrefix"), true);
								WriteKey(stream, charset, "LogFile", idata.getVariable("XMSlogFile"));
								WriteKey(stream, charset, "SpoolDir", idata.getVariable("XMSspoolDir"));
								WriteKey(stream, charset, "ReceiveDir", idata.getVariable("XMSreceiveDir"));
								WriteKey(stream, charset, "UnsentDir", idata.getVariable("XMSunsentDir"));

			                    // The lock directory and lock format are written only on Unix,
			                    // matching the Unix-only creation of the lock directory in
			                    // isValidated.
			                    if (OsVersion.IS_UNIX)
			                    {
									WriteKey(stream, charset, "LockDir", idata.getVariable("XMSlockDir"));
									WriteKey(stream, charset, "BinLocks", idata.getVariable("XMSbinLocks"));
			                    }
							}
						}
						else if (type == IniFile.VALUE)
						{
							if (iniFile.GetChapter().compareToIgnoreCase("SendXMS") == 0)
							{
								// Sample values for keys the installer writes itself are dropped
								// to avoid duplicates, and Charset is dropped too. All other
								// SendXMS keys are copied as they stand.
								if ((iniFile.GetKey().compareToIgnoreCase("Charset") == 0) ||
									(iniFile.GetKey().compareToIgnoreCase("Phone") == 0) || (iniFile.GetKey().compareToIgnoreCase("LogFile") == 0) || (iniFile.GetKey().compareToIgnoreCase("LockDir") == 0) ||
									(iniFile.GetKey().compareToIgnoreCase("SpoolDir") == 0) || (iniFile.GetKey().compareToIgnoreCase("UnsentDir") == 0) || (iniFile.GetKey().compareToIgnoreCase("ReceiveDir") == 0) ||
									(iniFile.GetKey().compareToIgnoreCase("BinLocks") == 0) || (iniFile.GetKey().compareToIgnoreCase("CountryCode") == 0) || (iniFile.GetKey().compareToIgnoreCase("InternationalPrefix") == 0) ||
									(iniFile.GetKey().compareToIgnoreCase("LongDistancePrefix") == 0)) continue;
								stream.write((iniFile.GetKey() + "=" + iniFile.GetValue() + newline).getBytes(charset));
							}
							
							else if (iniFile.GetChapter().compareToIgnoreCase("Device") == 0) continue;
							else stream.write((iniFile.GetKey() + "=" + iniFile.GetValue() + newline).getBytes(charset));
						}
						else if (type == IniFile.COMMENT)
						{
							// Comments before the first chapter and inside Device are dropped; all
							// others are written out as read.
							if (iniFile.GetChapter().length() <= 0 || iniFile.GetChapter().compareToIgnoreCase("Device") == 0) continue;
							stream.write((iniFile.GetValue() + newline).getBytes(charset));
						}
					}
    				
    				// The generated [Device] section follows all the copied chapters.
    				WriteDevice(stream, charset);
    				        				
    				/**
    				 * Close file
    				 */
    				stream.close();

    				/**
    				 * Delete exisiting file
    				 */
    				cfgFile.delete();
    				
    				/**
    				 * Rename temp. file
    				 */
    				temp.renameTo(cfgFile);
    				
            		// The new config file is registered so the uninstaller removes it.
            		UninstallData.getInstance().addFile(cfgFile.toString(), true);
            		
            		created = true;
    			}

    			/**
        		 * Close sample sendxms.cfg file
        		 */
    			iniFile.Close();
    		}
        }
        catch (Exception exception) {}
        
        // An exception from any write or file operation ends up in the catch above and leaves
        // false.
        return (created);
    }
    
    /**
     * Validates the input of the current panel instance.
     *
     * @return true if the panel has been validated.
     */
    @Override public boolean isValidated()
    {
        boolean validated;
        
        // The extra checks below run only when the base class has accepted the fields; each
        // failure shows a dialog naming the problem.
        validated = super.isValidated();
        if (validated == true)
        {
            switch (instanceNumber)
            {
            	// Sets defaults for the device instances that follow. An ISDN-Modem gets baud
            	// 115200 and dial prefix ATD, and the two analog modems get 9600 and ATDT. GSM
            	// 07.05 sets only the baud to 57600 and leaves the prefix as it was; every other
            	// type gets 9600 and an empty prefix.
            	case 0:		/* Device Type */
	            {
	                String value = idata.getVariable("XMSdeviceType");
	                // Without a device type the page is rejected with no message.
	                if (value == null) return (false);
		            else if (value.compareToIgnoreCase("Modem") == 0)
		            {
		            	idata.setVariable("XMSbaud", "9600");
		            	idata.setVariable("XMSdialPrefix", "ATDT");
		            }
	                else if (value.compareToIgnoreCase("Voice-Modem") == 0)
		            {
		            	idata.setVariable("XMSbaud", "9600");
		            	idata.setVariable("XMSdialPrefix", "ATDT");
		            }
	                else if (value.compareToIgnoreCase("ISDN-Modem") == 0)
		            {
		            	idata.setVariable("XMSbaud", "115200");
		            	idata.setVariable("XMSdialPrefix", "ATD");
		            }
	                else if (value.compareToIgnoreCase("GSM 07.05") == 0)
		            {
		            	idata.setVariable("XMSbaud", "57600");
		            }
		            else
		            {
		            	idata.setVariable("XMSbaud", "9600");
		            	idata.setVariable("XMSdialPrefix", "");
		            }
	                break;
	            }
	            
	            case 1:		/* Modem Settings */
	            {
	                String value = idata.getVariable("XMSdevice");
	                // The port must be non-blank and pass chkDevice, which on Unix requires a
	                // writable special file.
	                if (value == null || value.trim().length() <= 0 || chkDevice(value) == false)
	                {
	    				String message = "";
	    								
	                    try {
	        				message = langpack.getString("device.device.validator");
	        			} catch (Throwable exception) {}
	        			if (message.equals("") == true) message = "device.device.validator";

	                    JOptionPane.showMessageDialog(parentFrame, message, parentFrame.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
	                    validated = false;
	                }
	                break;
	            }

	            case 2:		/* CAPI 2.0 */
	            {
	                String value = idata.getVariable("XMScapi");
	                if (value != null && value.trim().length() > 0)
	                {
	                	// An XMScapiIsDLL value of "1" marks the entry as a DLL path, which chkDLL
	                	// always accepts; otherwise the entry is checked as a device node.
	                	if (idata.getVariable("XMScapiIsDLL").compareTo("1") == 0) validated = chkDLL(value);
	                	else validated = chkDevice(value);
	                }
	                else validated = false;

	                if (validated == false)
	                {
	    				String message = "";
	    								
	                    try {
	        				message = langpack.getString("device.capi.validator");
	        			} catch (Throwable exception) {}
	        			if (message.equals("") == true) message = "device.capi.validator";

	                    JOptionPane.showMessageDialog(parentFrame, message, parentFrame.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
	                }
	                break;
	            }
            
	            // Both network CAPI variants only require a non-blank server address.
	            case 3:		/* CAPI 2.0 (AVM) */
	            case 4:		/* CAPI 2.0 (Bintec) */
	            {
	                String value = idata.getVariable("XMSnetcapiIp");
	                if (value == null || value.trim().length() <= 0) validated = false;
	                if (validated == false)
	                {
	    				String message = "";
	    								
	                    try {
	        				message = langpack.getString("netcapi.address.validator");
	        			} catch (Throwable exception) {}
	        			if (message.equals("") == true) message = "netcapi.address.validator";

	                    JOptionPane.showMessageDialog(parentFrame, message, parentFrame.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
	                }
	                break;
	            }
           
	            // An empty VoIP address reuses the network CAPI message key.
	            case 5:		/* VoIP */
	            {
	                String value = idata.getVariable("XMSvoipIp");
	                if (value == null || value.trim().length() <= 0) validated = false;
	                if (validated == false)
	                {
	    				String message = "";
	    								
	                    try {
	        				message = langpack.getString("netcapi.address.validator");
	        			} catch (Throwable exception) {}
	        			if (message.equals("") == true) message = "netcapi.address.validator";

	                    JOptionPane.showMessageDialog(parentFrame, message, parentFrame.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
	                }
	                break;
	            }
              
          // GSM repeats the device check of instance 1 on the same XMSdevice variable.
          case 6:		/* GSM device */
	          {
	                String value = idata.getVariable("XMSdevice");
	                if (value == null || value.trim().length() <= 0 || chkDevice(value) == false)
	                {
	    				String message = "";
	    								
	                    try {
	        				message = langpack.getString("device.device.validator");
	        			} catch (Throwable exception) {}
	        			if (message.equals("") == true) message = "device.device.validator";

	                    JOptionPane.showMessageDialog(parentFrame, message, parentFrame.langpack.getString("UserInputPanel.error.caption"), JOptionPane.WARNING_MESSAGE);
	                    validated = false;
	                }
	                break;
	            }
              
	            // The directories are created in order, and the first failure stops the rest,
	            // because each step runs only while validated is still true. The lock directory is
	            // created only on Unix.
	            case 8:		/* Directories */
            	{
            		/**
            		 * Create directories
            		 */
            		if (validated == true) validated = createDirectory("XMSspoolDir");
            		if (validated == true) validated = createDirectory("XMSreceiveDir");
            		if (validated == true) validated = createDirectory("XMSunsentDir");

            		if (OsVersion.IS_UNIX && validated == true) validated = createDirectory("XMSlockDir");
            		
            		if (validated == true)
            		{
            			/**
            			 * Start sendxms
            			 */
                		try
            			{
                			// The program is started from the install path with no arguments,
                			// before the config file is written. The null environment makes it
                			// inherit the installer's environment, and a failed start is ignored
                			// and does not affect validation.
                			if (OsVersion.IS_UNIX) Runtime.getRuntime().exec(new String[] {idata.getInstallPath() + System.getProperty("file.separator") + "sendxms"}, null);
            				else Runtime.getRuntime().exec(new String[] {idata.getInstallPath() + System.getProperty("file.separator") + "sendxms.exe"}, null);
            			}
            			catch (Exception exception) {}
            			
            			/**
            			 * Create sendxms.cfg
            			 */
                		validated = createCfgFile();
            		}
               	    break;
	            }
            }
        }
        // Instance 7 and any other number without a case return the base-class result unchanged.
        return (validated);
    }
}
