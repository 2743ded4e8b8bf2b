/*
 * Provides an installer panel with three path pickers (Jython, commands, scripts) that it fills
 * from the user's wsnrunner.properties under USER_HOME/.config when shown. When the panel is left,
 * it writes the chosen paths and the install directory back to that file. panelActivate must run
 * before panelDeactivate, because it takes the snapshot that save compares against to find changed
 * keys. A missing file is written whole; an existing one is rewritten through a temp file that
 * changes only differing keys.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.LayoutManager2;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;

import javax.swing.JLabel;

public class WSNRunnerPathPanel extends IzPanel {


	private static final long serialVersionUID = 2512804980004315001L;

	protected PathSelectionPanel jythonPath;
	protected PathSelectionPanel scriptsPath;
	protected PathSelectionPanel commandsPath;
	private Properties properties = new Properties();
	/**
	 * Copy of the values as loaded from disk; save treats any key absent here, or with a different
	 * value, as changed.
	 */
	private Properties oldProperties;
	
    public WSNRunnerPathPanel(InstallerFrame parent, InstallData idata) {
        this(parent, idata, new IzPanelLayout());
    }
    
    public WSNRunnerPathPanel(InstallerFrame parent, InstallData idata, LayoutManager2 layout) {
        super(parent, idata, layout);
        
        add(IzPanelLayout.createParagraphGap());
		JLabel jythonLabel = LabelFactory.create("Jython path", parent.icons
				.getImageIcon("host"), JLabel.LEADING);
		add(jythonLabel, NEXT_LINE);
        
		jythonPath = new PathSelectionPanel(this, idata);
		add(jythonPath, NEXT_LINE);
 		
		JLabel commandsLabel = LabelFactory.create("Commands path", parent.icons
				.getImageIcon("host"), JLabel.LEADING);
		add(commandsLabel, NEXT_LINE);
		
		commandsPath = new PathSelectionPanel(this, idata);
		add(commandsPath, NEXT_LINE);
        
		JLabel scriptsLabel = LabelFactory.create("Scripts path", parent.icons
				.getImageIcon("host"), JLabel.LEADING);
		add(scriptsLabel, NEXT_LINE);
		
		scriptsPath = new PathSelectionPanel(this, idata);
		add(scriptsPath, NEXT_LINE);
        
        getLayoutHelper().completeLayout();
    }
    
    

    @Override
	public boolean isValidated() {
		// Any paths, including empty ones, are accepted without checks.
		return true;
	}

	@Override
	public void panelActivate() {
		super.panelActivate();
		String path = idata.getVariable("USER_HOME") + "/.config/wsnrunner.properties";
		load(path);
		// The snapshot must come after load so that it holds exactly what is on disk.
		oldProperties = new Properties();
		oldProperties.putAll(properties);
		String commands = properties.getProperty("commands");
		// Only keys found in the file replace the picker's initial path.
		if (commands != null) {
			commandsPath.setPath(commands);
		}
		String scripts = properties.getProperty("scripts");
		if (scripts != null) {
			scriptsPath.setPath(scripts);
		}
		String jython = properties.getProperty("jython");
		if (jython != null) {
			jythonPath.setPath(jython);
		}
	}

	@Override
	public void panelDeactivate() {
		super.panelDeactivate();
		// Backslashes become slashes because Properties.load treats a backslash as an escape, e.g.
		// C:\jython becomes C:/jython.
		properties.setProperty("commands", commandsPath.getPath().replace('\\', '/'));
		properties.setProperty("scripts", scriptsPath.getPath().replace('\\', '/'));
		properties.setProperty("jython", jythonPath.getPath().replace('\\', '/'));
		properties.setProperty("tester", new File(idata.getInstallPath()).getAbsolutePath().replace('\\', '/'));
		String path = idata.getVariable("USER_HOME") + "/.config" ;
		File f = new File(path);
		// mkdir creates only the final directory, and its result is ignored, so an existing
		// directory is fine.
		f.mkdir();
		save(path +"/wsnrunner.properties");
	}
	
	private void load(String fileName){
		try {
			
			// A missing or unreadable file throws, which is caught, leaving properties as they
			// were.
			FileInputStream fis = new FileInputStream(fileName);
			properties.load(fis);
			fis.close();
		} catch (Exception e) {
		}
		
	}
	
	private void save(String fileName){
		try {
			File file = new File(fileName);
			LinkedList<String> diffList = new LinkedList<String>();
			// For example, commands changed from /a to /b, or tester missing before, both land in
			// diffList.
			for (Object key : properties.keySet()) {
				if (oldProperties.containsKey(key)){
					if(!oldProperties.get(key).equals(properties.get(key))){
						diffList.add(key.toString());
					}
				}else{
					diffList.add(key.toString());
				}
			}
			// file not exists
			if (!file.exists()){ 		
				// Writes a header, the current time and every key, with values written without
				// escaping.
				BufferedWriter writer =
					new BufferedWriter(new FileWriter(fileName));
				Date dateNow = new Date();
				SimpleDateFormat date = new SimpleDateFormat("EE MMM d k:m:s z y");
				String dateString = date.format(dateNow);
				writer.write("#WSNRunner settings\n");
				writer.write("#" + dateString +"\n");
				Set<Object> keySet = properties.keySet();
				for (Object key : keySet) {
					String keyVal = properties.getProperty(key.toString());
					writer.write(key.toString()+"="+keyVal+"\n");
				}
				
				writer.close();
			}else if(diffList.size() != 0){ // file exists but need update
				LineNumberReader reader = new LineNumberReader(new FileReader(fileName));
				// The temp file sits beside the original, so the rename below stays on one filesystem.
				File temp = File.createTempFile("wsnrunner", "prop", file.getAbsoluteFile().getParentFile());
				BufferedWriter writer =
					new BufferedWriter(new FileWriter(temp));
				String string;
				while ((string = reader.readLine()) != null){
					String writtenProperty = null;
					// The first changed key that the line starts with replaces the line. That key
					// is then removed, so later lines starting with it are copied unchanged.
					for(String property: diffList){
						if (string.startsWith(property)){
							string = property + "=" + properties.getProperty(property);
							writtenProperty = property;
							break;
						}
					}
					writer.write(string + "\n");
					if (writtenProperty != null){
						diffList.remove(writtenProperty);
					}
				}
				// Changed keys that matched no line are appended at the end.
				for (String property: diffList){
					string = property + "=" + properties.getProperty(property);
					writer.write(string + "\n");
				}
				reader.close();
				writer.close();
				// Deleting first lets the rename replace the original file.
				file.delete();
				temp.renameTo(file);
		
			}
		} catch (Exception e) {
		}
		
		
	}
    

}
