/*
 * Builds an installer panel that, when it becomes displayable, finishes setting up the installed
 * application and shows the outcome of each step. The constructor reads os.name once into the os
 * field and lays out a header and two status labels. addNotify calls doChecks. doChecks first
 * calls createDefUserPref, which writes a per-user preferences file and calls setDefProjetsFolder
 * to add a projects-folder entry, and then passes the result to updateConfigResult. On Windows it
 * then runs a registry clean-up file and a registry add file through regedit. On Linux or macOS it
 * widens folder permissions through chmod instead.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.util.Debug;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileSystemView;

/**
 * Panel finalizing the installation: user preferences file, file association
 * and access rights.
 *
 */
@SuppressWarnings("serial")
public class PostInstallPanel extends IzPanel {

    /** Identifiers for Operating Systems */
    private final static int OS_WINDOWS = 0;
    private final static int OS_MAC = 2;
    private final static int OS_LINUX = 3;
    /**
     * Stays -1 when os.name starts with none of the three prefixes; then neither platform branch
     * in createDefUserPref or doChecks runs.
     */
    private int os = -1;

    private static final long serialVersionUID = 3257848772355905587L;
    /**
     * The constructor replaces this default with a langpack string; it becomes the folder name
     * created under the default file-chooser directory.
     */
    private String myPebProject = "My PEB Projects";
    private JLabel resLabelUserConfig;
    /**
     * Hidden until doChecks fills it on Windows with strPEBRegOk or strPEBRegKo.
     */
    private JLabel resLabelPebRegister;
    private String strPEBRegOk;
    private String strPEBRegKo;



    public PostInstallPanel(InstallerFrame parent, InstallData idata)
    {
        this(parent, idata, new IzPanelLayout());
    }

    public PostInstallPanel(InstallerFrame parent, InstallData idata, LayoutManager2 layout)
    {
        super(parent, idata, layout);

        //Get the OS
        String osName = System.getProperty("os.name");

        // Prefix matching: any os.name beginning with "Windows" selects OS_WINDOWS, and "Mac OS X"
        // matches the "Mac OS" test.
        if (osName.startsWith("Windows"))
            os = OS_WINDOWS;
        else if (osName.startsWith("Linux"))
            os = OS_LINUX;
        else if (osName.startsWith("Mac OS"))
            os = OS_MAC;

        //tmpIcon is used for layout purpose
        ImageIcon tmpIcon = null;

        // The default constraints set below are GridBagConstraints, so any other layout manager is
        // swapped for a new GridBagLayout and installed on the panel first.
        if (! (layout instanceof GridBagLayout) )
        {
            layout = new GridBagLayout();
            setLayout(layout);
        }

        getLayoutHelper().startLayout(layout);

        // Left inset 16 for the header rows; the later constraints use 30 so the result rows
        // appear indented beneath the header.
        getLayoutHelper().setDefaultConstraints(
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 16, 6, 2), 0, 0));
        add(new JLabel(" "), getLayoutHelper().getNextYConstraints());

        strPEBRegOk = parent.langpack.getString("PostInstallPanel.PEBOpenWithOk");
        strPEBRegKo = parent.langpack.getString("PostInstallPanel.PEBOpenWithKo");
        myPebProject = parent.langpack.getString("PostInstallPanel.MyPEBProject");

        String resultsText = parent.langpack.getString("PostInstallPanel.Results");
        JLabel labelTmp = LabelFactory.create(resultsText, tmpIcon, JLabel.LEADING);
        add(labelTmp, getLayoutHelper().getNextYConstraints());

        add(LabelFactory.create("    ", JLabel.LEADING), getLayoutHelper().getNextYConstraints());

        getLayoutHelper().setDefaultConstraints(
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 30, 6, 2), 0, 0));

        // The text is a blank placeholder until updateConfigResult sets the message and icon;
        // tmpIcon is still null here.
        resLabelUserConfig = LabelFactory.create("    ", tmpIcon, JLabel.LEADING);
        resLabelUserConfig.setIconTextGap(15);
        add(resLabelUserConfig, getLayoutHelper().getNextYConstraints());

        add(LabelFactory.create("    ", JLabel.LEADING), getLayoutHelper().getNextYConstraints());
        resLabelPebRegister = LabelFactory.create("    ", tmpIcon, JLabel.LEADING);
        resLabelPebRegister.setIconTextGap(15);
        add(resLabelPebRegister, getLayoutHelper().getNextYConstraints());
        // Only the Windows branch of doChecks makes this label visible, so on other systems it
        // keeps its layout row but shows nothing.
        resLabelPebRegister.setVisible(false);

        getLayoutHelper().completeLayout();
    }


    private short createDefUserPref()
    {
        short ret = FAILED;
        try
        {
            String configDest= user_home;
            if(os==OS_WINDOWS){
                configDest=System.getenv("APPDATA");
            } else if (os==OS_LINUX||os==OS_MAC) {
                // Mutates the field itself, so the ".peb" name persists for any later call.
                pebConfigDirectoryName=".peb";
            }

            File file = new File(configDest+File.separator+pebConfigDirectoryName+File.separator+pebConfigFileName);
            Debug.log("Peb Config File="+file);
            boolean fileWasExisting = file.exists();

        	// Results of mkdirs and createNewFile are ignored; if the directory cannot be made,
        	// the following file operations throw IOException and the method returns FAILED.
        	if(!fileWasExisting) file.getParentFile().mkdirs();
        	if(!fileWasExisting) file.createNewFile();
            // Runs for both new and pre-existing files, so permissions are widened even on the
            // WARN path.
            if(os==OS_LINUX||os==OS_MAC) {
                //rights for everybody
                chmod(file, "a+rwx");
            }

			// An existing preferences file is never overwritten.
			if(fileWasExisting ) return WARN;

			// FileWriter truncates and uses the platform default encoding.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));

			// language :
			String lang = idata.getVariable ("ISO3_LANG");
			String lg = getISO2LangId(lang);
			bw.write("# installation language = "+lang);
			bw.newLine();
			bw.write("user.lang=");
			Debug.log("Peb language ID="+lg);
			bw.write(lg);
			bw.newLine();

            // Receives the open writer so its entry is appended after the language line; it must
            // run before close.
            setDefProjetsFolder(bw);

			bw.close();
			ret = DONE;

		} catch (IOException e) {
			e.printStackTrace();
		}
        return ret;
    }

    /**
     * Status codes compared by updateConfigResult; any value other than WARN or DONE is shown as a
     * failure.
     */
    private static short WARN = 0;
    private static short DONE = 1;
    private static short FAILED = 2;
    private String user_home = System.getProperty("user.home");
    private String pebConfigDirectoryName = "Peb";
    private String pebConfigFileName = "user_apps.properties";

    /**
     * WARN and DONE both get the check_ok icon and differ only in message; every other value gets
     * check_ko.
     */
    private void updateConfigResult(int res)
    {
        ImageIcon tmpIcon;
        String message;


        if (res == WARN )
        {
            tmpIcon = parent.icons.getImageIcon ("check_ok");
            message = parent.langpack.getString("PostInstallPanel.UserPrefFileAlredayExist");
        }
        else if (res == DONE)
        {
            tmpIcon = parent.icons.getImageIcon ("check_ok");
            message = parent.langpack.getString("PostInstallPanel.UserPrefFileCreated");
        }
        else
        {
            tmpIcon = parent.icons.getImageIcon ("check_ko");
            message = parent.langpack.getString("PostInstallPanel.UserPrefFileFailed");
        }

        resLabelUserConfig.setText(message);
        resLabelUserConfig.setIcon(tmpIcon);

    }

    /**
     * If the file chooser's default directory does not exist, it returns without writing, leaving
     * only the language entry in the file. mkdir's result is ignored, so an already existing
     * projects folder is reused.
     */
    private void setDefProjetsFolder(BufferedWriter bw) {
        // the file chooser's default directory is the user's documents folder
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileHidingEnabled(true);
        FileSystemView fileSystemView = fileChooser.getFileSystemView();
        String homePath = fileSystemView.getDefaultDirectory().getPath();
        Debug.log("User's My Documents Path="+homePath);

        File f = new File(homePath);
        if(! f.exists()) return;

        f = new File(homePath+File.separator+myPebProject);
        f.mkdir();
        if(os==OS_LINUX||os==OS_MAC) {
            //rights for everybody
            chmod(f, "a+rwx");
        }
        try {
            bw.write("# default Projects Directory");
            bw.newLine();
            bw.write("save.defaultProjectsDir=");
            // In properties files a backslash is an escape, so each one is doubled: C:\Docs\X is
            // written as C:\\Docs\\X.
            String escapedPath=f.getPath().replaceAll("\\\\", "\\\\\\\\");
            bw.write(escapedPath);
            bw.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches three-letter codes by prefix, e.g. "deu" gives "de" and "dut" gives "nl"; any
     * unmatched code such as "spa" falls through to "fr".
     */
    private String getISO2LangId(String lang) {
    	Debug.log("ISO2 Language code="+lang);
    	if(lang.startsWith("fra")||lang.startsWith("fre")) return "fr";
    	if(lang.startsWith("eng")) return "en";
    	if(lang.startsWith("ned")||lang.startsWith("dut")||lang.startsWith("nla")) return "nl";
    	if(lang.startsWith("deu")||lang.startsWith("ger")) return "de";

    	return "fr"; // (le défaut)
	}
	/**
     * Gets and returns a summary of the panel.
     *
     * @return the summary
     */
    @Override
    public String getSummaryBody()
    {
        return "Action to finalize the instalation of the PEB software";
    }

    /**
     * Indicates wether the panel has been validated or not.
     *
     * @return true if validated.
     */
    @Override
    public boolean isValidated()
    {
        return true;
    }

    /** Called when the panel becomes active. */
    @Override
    public void addNotify()
    {
        super.addNotify();
        // Runs every time addNotify is called, after super.addNotify, doing file, registry and
        // chmod work synchronously in that call.
        doChecks();
    }

    private void doChecks() {
        // The preferences step runs on every OS, before the platform-specific branches.
        updateConfigResult(createDefUserPref());
        String installPath=idata.getInstallPath();
        if(os==OS_WINDOWS)
        {
            // remove previous application ref from the registry...
            removeApplicationFromRegistry(installPath);

            // register file icon association with PEB Application
            Debug.log("Installation Path="+installPath);
            if(registerApplicationToRegistry(installPath)) {
                resLabelPebRegister.setText(strPEBRegOk);
                resLabelPebRegister.setIcon(parent.icons.getImageIcon ("check_ok"));
            } else {
                resLabelPebRegister.setText(strPEBRegKo);
                resLabelPebRegister.setIcon(parent.icons.getImageIcon ("check_ko"));
            }
            resLabelPebRegister.setVisible(true);
        } else if(os==OS_LINUX||os==OS_MAC) {
        	String path=installPath;
        	// Scans the install path before the trailing slash is appended; it yields the first
        	// entry whose name contains "jre", or "".
        	String JREPath=getJREVersion(new File(path));
        	if(!path.endsWith("/"))path+="/";
            //write rights for everybody on the data folders, read and execute rights on the rest
            chmod(new File(path+"database"), "a+rwx");
            chmod(new File(path+"examples"), "a+rwx");
            chmod(new File(path+"log"), "a+rwx");
            // With capital X, execute is added only to directories and already executable files.
            // When no jre entry was found, this targets the install root itself.
            chmod(new File(path+JREPath), "a+rX");
            chmod(new File(path), "a+rX");

        }
    }

    private void removeApplicationFromRegistry(String install_path) {
    	if(os != OS_WINDOWS)return;
    	// remove previous application ref from the registry...
    	Debug.log("Remove Application From Registry");
    	try {
    		// deleteOnExit removes the temp file at JVM exit, after regedit has finished reading
    		// it.
    		File f = File.createTempFile("peb_install_clean_reg",".reg");
    		f.deleteOnExit();
    		createCleanRegFile(f);
    		execRegistryBatch(f);
    		Debug.log(" \tDone");
    	} catch (Exception e) {
    		System.err.println(" \tError:");
    		e.printStackTrace();
    	}
    }

    /**
     * Returns true whenever no Java exception occurs; regedit's exit value is not examined, so
     * true means the import was run.
     */
    private boolean registerApplicationToRegistry(String install_path) {
    	if(os != OS_WINDOWS)return false;
    	// register file icon association with PEB Application

    	try {
    		File f = File.createTempFile("peb_install_add_reg",".reg");
    		f.deleteOnExit();
    		String PEB_file_title = parent.langpack.getString("PostInstallPanel.PEBFileTitle");
    		String PEB_open_title = parent.langpack.getString("PostInstallPanel.OpenPEBFileTitle");
    		createAddRegFile(f,install_path,PEB_file_title,PEB_open_title);
    		execRegistryBatch(f);
    		Debug.log(" \tDone");
    		return true;
    	} catch (Exception e) {
    		System.err.println(" \tError: ");
    		e.printStackTrace();
    	}
    	return false;
    }

    private void execRegistryBatch(File f) throws IOException, InterruptedException {
    	// /S imports silently; waitFor blocks so the temp file is fully read before the caller
    	// continues, and the exit value is discarded.
    	Process proc = Runtime.getRuntime().exec(new String[] {"regedit", "/S", f.getPath()});
    	proc.waitFor();
    	proc.destroy();
    }

    /**
     * Adds -R for directories. Returns true only on exit code 0; a non-zero exit prints the
     * command and code to stderr, and an exception is printed. Either way it returns false, which
     * the callers ignore.
     */
    private static boolean chmod(File f, String pattern) {
        try
        {
            if (f.isDirectory()) {
                String[] cmd= new String[4];
                cmd[0] = "chmod";
                cmd[1] = "-R";
                cmd[2] = pattern;
                cmd[3] = f.getPath();
                Process proc = Runtime.getRuntime().exec(cmd);
                int exival = proc.waitFor();
                proc.destroy();
                if( exival == 0) return true;
                System.err.println(String.format("chmod failed : %s %s %s %s\n -> Exit value : %d",cmd[0],cmd[1],cmd[2],cmd[3],exival));
            }else {
                String[] cmd= new String[3];
                cmd[0] = "chmod";
                cmd[1] = pattern;
                cmd[2] = f.getPath();
                Process proc = Runtime.getRuntime().exec(cmd);
                int exival = proc.waitFor();
                proc.destroy();
                if( exival == 0) return true;
                System.err.println(String.format("chmod failed : %s %s %s\n -> Exit value : %d",cmd[0],cmd[1],cmd[2],exival));
            }

		} catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

    private static String getJREVersion(File f) {
    	if(f.isDirectory()) {
    		// File.list gives no guaranteed order, so with several matching entries the chosen one
    		// may vary.
    		String[] list = f.list();
    		for(String pathname: list) {
    			if(pathname.contains("jre")) {
    				return pathname;
    			}
    		}
    	}
    	return "";
    }

    private static void createCleanRegFile(File f) throws IOException {

        BufferedWriter bw = new BufferedWriter(new FileWriter(f));
        // regedit requires this header as the first line of the import file.
        bw.write("Windows Registry Editor Version 5.00");bw.newLine();
        bw.newLine();
        // A leading '-' inside the brackets tells regedit to delete that key. Child keys are
        // listed before their parents.
        bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell\\Ouvrir_avec\\command]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell\\Ouvrir_avec]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\DefaultIcon]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\.peb]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_CLASSES_ROOT\\pebapp\\shell\\Ouvrir_avec\\command]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_CLASSES_ROOT\\pebapp\\shell\\Ouvrir_avec]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_CLASSES_ROOT\\pebapp\\shell]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_CLASSES_ROOT\\pebapp\\DefaultIcon]");
        bw.newLine();
        bw.newLine();
        bw.write("[-HKEY_CLASSES_ROOT\\pebapp]");
        bw.newLine();
        bw.close();
    }


    private static void createAddRegFile(File f, String install_path, String PEB_file_title, String PEB_open_title) throws IOException {
    	// .reg string values treat a backslash as an escape, so each backslash in the install path
    	// is doubled, e.g. C:\App becomes C:\\App.
    	String PEB_install_path = install_path.replaceAll("\\\\", "\\\\\\\\");
        // Default value of the command key: runs cscript on PEBOpenWith.vbs in the install folder
        // with "-o" and %1, the opened file. Inner quotes are written as \" and the string ends
        // with its own newline.
        String execCmd = "@=\"\\\"C:\\\\WINDOWS\\\\system32\\\\cscript.exe\\\" //nologo \\\""+PEB_install_path+"\\\\PEBOpenWith.vbs\\\" \\\"-o\\\" \\\"%1\\\"\"\n";
        BufferedWriter bw = new BufferedWriter(new FileWriter(f));
        bw.write("Windows Registry Editor Version 5.00");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_CLASSES_ROOT\\pebapp]");
        bw.newLine();
        bw.write("\"EditFlags\"=dword:00000000");
        bw.newLine();
        bw.write("\"BrowserFlags\"=dword:00000008");
        bw.newLine();
        bw.write("@=\""+PEB_file_title+"\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_CLASSES_ROOT\\pebapp\\DefaultIcon]");
        bw.newLine();
        // The ",0" suffix selects the first icon resource in peb.ico.
        bw.write("@=\""+PEB_install_path+"\\\\peb.ico,0\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_CLASSES_ROOT\\pebapp\\shell]");
        bw.newLine();
        // Makes Ouvrir_avec the default verb, so double-clicking runs the command below.
        bw.write("@=\"Ouvrir_avec\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_CLASSES_ROOT\\pebapp\\shell\\Ouvrir_avec]");
        bw.newLine();
        bw.write("@=\""+PEB_open_title+"\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_CLASSES_ROOT\\pebapp\\shell\\Ouvrir_avec\\command]");
        bw.newLine();
        bw.write(execCmd);
        bw.newLine();
        bw.newLine();
        // The .peb extension is mapped to the pebapp class only under
        // HKEY_LOCAL_MACHINE\SOFTWARE\Classes; the class keys are then repeated there with the
        // same values.
        bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\.peb]");
        bw.newLine();
        bw.write("@=\"pebapp\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp]");
        bw.newLine();
        bw.write("\"EditFlags\"=dword:00000000");
        bw.newLine();
        bw.write("\"BrowserFlags\"=dword:00000008");
        bw.newLine();
        bw.write("@=\""+PEB_file_title+"\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\DefaultIcon]");
        bw.newLine();
        bw.write("@=\""+PEB_install_path+"\\\\peb.ico,0\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell]");
        bw.newLine();
        bw.write("@=\"Ouvrir_avec\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell\\Ouvrir_avec]");
        bw.newLine();
        bw.write("@=\""+PEB_open_title+"\"");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\pebapp\\shell\\Ouvrir_avec\\command]");
        bw.newLine();
        bw.write(execCmd);
        bw.newLine();
        bw.close();
    }
}
