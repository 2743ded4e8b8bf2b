/*
 * Builds an installer panel that asks for the server host name, the port and the language the
 * client starts in. The constructor loads localized labels, falling back to English text, and lays
 * out the fields in a grid. panelActivate tries to prefill host and port from a start script named
 * in a properties resource, but only while the host field still holds its placeholder or is blank.
 * isValidated checks that the host name resolves and asks for confirmation if it does not. It then
 * stores LPSERVERNAME, PORT, LPSPRACHE and HVRT_HOME in the install data. The language list and
 * its codes come from one LpHelperLocales instance, and the combo box index is mapped into that
 * helper's locArray.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.util.LpHelperLocales;
import com.izforge.izpack.util.OsVersion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Sprachabhängiges Panel
 *
 */
public class LpServerPanel extends IzPanel
{
	/**
	 * Base name of the localized resource; the constructor appends "_" and the installer's ISO3
	 * locale code.
	 */
	private final String LANG_FILE_NAME = "LpServerPanelLang.xml";
	/** The script file name. */
	private final String SCRIPT_FILE = "LpServerPanel.scriptfile";

	/** The panel title. */
	private final String STR_PANEL_TITLE = "panel.title";
	/** The panel description. */
	private final String STR_PANEL_DESCRIPTION = "panel.description";
	/** The server label. */
	private final String STR_PANEL_SERVER_LABEL = "panel.server.label";
	/** The warning. */
	private final String STR_MSG_WARNING = "panel.msg.warning";
	/** The message when the hostname is unknown. */
	private final String STR_MSG_UNKNOWNHOST = "panel.msg.unknownhost";
	/** The server port label. */
	private final String STR_PANEL_SERVER_PORT = "panel.server.port";

	/** The language pack. */
	private LocaleDatabase langpack = null;
	/** The default server name. */
	private String strServerDefault = "hier den Namen Ihres HeliumV Servers eingeben";
	/**
	 * Initial text of the port field; panelActivate replaces it when it parses a port from the
	 * start script.
	 */
	private String strServerPortDefault = "2099";
	/** The name of the server. */
	private String strServerName = null;
	/** The server port only */
	private String strPortName = null;
	/** The warning. */
	private String strWarning = null;
	/** The message when the hostname is unknown. */
	private String strUnknownHostMsg = null;
	/** The server name field. */
	private JTextField textServerName = null;
	/**
	 * Port field; isValidated stores its text as PORT without checking it.
	 */
	private JTextField textServerPort = null;
	/** DescriptionVariable */
	private String strDescriptionSprache = null;
	private JTextArea labelDescriptionSpr = null;
	private JLabel labelComboBox = null;
	/**
	 * Entries are display strings from LpHelperLocales; isValidated uses the selected index to
	 * look up the locale code in the helper's locArray, so both arrays must stay in the same
	 * order.
	 */
	private JComboBox jcoSprache = null;
	/**
	 * Created first in the constructor because the combo box contents come from it, and
	 * isValidated reads its locArray later.
	 */
	private LpHelperLocales lpHelperLocales = null;
	/**
	 * Accepts names that start with "messages_" and end with ".properties", e.g.
	 * "messages_de_AT.properties" but not "messages.properties".
	 */
	class ResourcebundelFilter implements FilenameFilter {
		  public boolean accept(File dir, String name) {
		    if (name.startsWith("messages_")&&
		    		name.endsWith(".properties")){
		      return true;
		    } else {
		      return false;
		    }
		  }
		}

	/**
	 * The constructor.
	 * 
	 * @param parent the parent window
	 * @param idata the installation data
	 */
	public LpServerPanel(InstallerFrame parent, InstallData idata)
	{
		super(parent, idata);
		
		// Initialize first
		lpHelperLocales = new LpHelperLocales(); 
		// The layout.
		String strTitle = null;
		String strDescription = null;
		String strServerLabel = null;
		String strServerPort = null;

		// Early access to localized screen info
		try
		{
			// For example, locale code "deu" gives the resource name "LpServerPanelLang.xml_deu".
			String resource = LANG_FILE_NAME + "_" + this.idata.localeISO3;
			langpack = new LocaleDatabase(parent.getResource(resource));
			strTitle = this.langpack.getString(STR_PANEL_TITLE);
			strDescription = this.langpack.getString(STR_PANEL_DESCRIPTION);
			strServerLabel = this.langpack.getString(STR_PANEL_SERVER_LABEL);
			strServerPort = this.langpack.getString(STR_PANEL_SERVER_PORT);
			strWarning = this.langpack.getString(STR_MSG_WARNING);
			strUnknownHostMsg = this.langpack.getString(STR_MSG_UNKNOWNHOST);
		}
		catch (Throwable exception)
		{
			// Any failure leaves the strings not yet read as null, so the fallbacks below apply
			// and the panel is still built.
			emitWarning("Resources missing", "Some language-specific resources are missing.");
			exception.printStackTrace();
		}
		// A LocaleDatabase lookup that returns the key itself counts as missing, so each text
		// falls back to built-in English when it is absent or untranslated.
		if (strTitle == null || strTitle.equals(STR_PANEL_TITLE))
		{
			strTitle = "Server configuration";
		}
		if (strDescription == null || strDescription.equals(STR_PANEL_DESCRIPTION))
		{
			strDescription = "Enter the name of the machine running the HELIUM V Server application";
		}
		if (strServerLabel == null || strServerLabel.equals(STR_PANEL_SERVER_LABEL))
		{
			strServerLabel = "Name";
		}
		if (strServerPort == null || strServerPort.equals(STR_PANEL_SERVER_PORT))
		{
			strServerPort = "Port";
		}
		if (strUnknownHostMsg == null || strUnknownHostMsg.equals(STR_MSG_UNKNOWNHOST))
		{
			strUnknownHostMsg = "The server name seems to be unknown. Continue anyway?";
		}
		if (strWarning == null || strWarning.equals(STR_MSG_WARNING))
		{
			strWarning = "Warning";
		}

		// Column 0 holds a 30-pixel strut spanning all rows, which indents everything; content
		// uses columns 1 and 2 in rows 0 to 7.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = null;

		gbc = new GridBagConstraints();
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.VERTICAL;
		add(Box.createHorizontalStrut(30), gbc);

		JLabel labelTitle = new JLabel(strTitle);
		labelTitle.setFont(labelTitle.getFont().deriveFont(22.0f));
		labelTitle.setVerticalAlignment(JLabel.TOP);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The title row takes weighty 0.4 against 0.6 for each glue row (rows 4 and 7), which
		// splits the spare vertical space between them.
		gbc.weighty = 0.4f;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(labelTitle, gbc);

		JTextArea labelDescription = new JTextArea(strDescription);
		labelDescription.setLineWrap(true);
		labelDescription.setWrapStyleWord(true);
		// Uses the panel background and no editing so the text area reads like a wrapping label.
		labelDescription.setBackground(this.getBackground());
		labelDescription.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(labelDescription, gbc);

		// Gives the server label a JLabel.
		JLabel labelServerLabel = new JLabel(strServerLabel);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.ipadx = 10;
		add(labelServerLabel, gbc);

		// Creates the text field for the server name and sets the default
		// value.
		this.textServerName = new JTextField(strServerDefault);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(this.textServerName, gbc);

		// PortLabel
		JLabel labelServerPortLabel = new JLabel(strServerPort);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.ipadx = 10;
		add(labelServerPortLabel, gbc);

		// Creates the text field for the server port and sets the default
		// value.
		this.textServerPort = new JTextField(strServerPortDefault);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		// ipadx widens the port field beyond the preferred width of its default text.
		gbc.ipadx = 20;
		gbc.anchor = GridBagConstraints.WEST;
		add(this.textServerPort, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weighty = 0.6f;
		gbc.fill = GridBagConstraints.VERTICAL;
		add(Box.createHorizontalGlue(), gbc);
		
		//german Text DescriptionSprache Field
		this.strDescriptionSprache = "Wählen Sie hier die Sprache aus, in welcher der Client standardmäßig gestartet werden soll.";
		this.labelDescriptionSpr = new JTextArea(this.strDescriptionSprache);
		labelDescriptionSpr.setLineWrap(true);
		labelDescriptionSpr.setWrapStyleWord(true);
		labelDescriptionSpr.setBackground(this.getBackground());
		labelDescriptionSpr.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(labelDescriptionSpr, gbc);
		
		//labelComboBox
		this.labelComboBox = new JLabel(" Client-StartUp-Sprache:");
				
				
		// Also fills the helper's locArray as a side effect; if no bundles are found the array is
		// empty and so is the combo box.
		String[] strSprachen = lpHelperLocales.getAvailablelocales();
		this.jcoSprache = new JComboBox(strSprachen);
				
		// Gives the language combo box a JLabel.
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.ipadx = 10;
		add(labelComboBox, gbc);
	
		// Add combo component.
		 gbc = new GridBagConstraints();
		 gbc.gridx = 2;
		 gbc.gridy = 6;
		 gbc.anchor = GridBagConstraints.WEST;
		 add(jcoSprache, gbc);


		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.weighty = 0.6f;
		gbc.fill = GridBagConstraints.VERTICAL;
		add(Box.createGlue(), gbc);
	}

	/**
	 * Called when the panel becomes active. Updates all componets.
	 */
	public void panelActivate()
	{
		// Prefills only while the host field holds the placeholder or is blank, so a value the
		// user typed survives moving back and forth between panels.
		if (textServerName.getText().trim().equals(strServerDefault) ||
				textServerName.getText().trim().length() == 0) {

			InputStream streamScript = null;
			BufferedReader br = null;
			try
			{
				streamScript = this.parent.getResource(SCRIPT_FILE);
				Properties propScripts = new Properties();
				propScripts.load(streamScript);
				// The script path is the install path plus the value of the "windows" or "unix"
				// key; on any other system only the install path and "/" remain.
				String strScriptPath = this.idata.getInstallPath() + "/";
				if (OsVersion.IS_WINDOWS)
				{
					strScriptPath += propScripts.getProperty("windows");
				}
				else if (OsVersion.IS_UNIX)
				{
					strScriptPath += propScripts.getProperty("unix");
				}
				br = new BufferedReader(new FileReader(strScriptPath));
				String line;
				// Skips blank lines and comment lines marked "#" or "REM", stopping at the first
				// other line.
				while ((line = br.readLine()) != null)
				{
					line = line.trim();
					if (!line.equals("") && !line.startsWith("#") && !line.substring(0, 3).equalsIgnoreCase("REM"))
						break;
				}
				String[] strTmp = line.split("jnp://", 2);
				strServerName = strTmp[1].substring(0, strTmp[1].indexOf(":")); 
				strPortName = strTmp[1].substring(strTmp[1].indexOf(":") + 1, strTmp[1].indexOf("-D") - 1);
			}
			catch (Exception exc)
			{
			}
			finally
			{
				// Reader and resource stream are closed separately, and errors while closing are
				// ignored.
				if (br != null)
				{
					try
					{
						br.close();
					}
					catch (IOException ex)
					{
					}
				}
				if (streamScript != null)
				{
					try
					{
						streamScript.close();
					}
					catch (IOException ex)
					{
					}
				}
			}
			
			// strPortName and strServerName are fields, so values parsed on an earlier activation
			// are still used when a later parse throws.
			if (strPortName != null && strPortName.trim().length() > 0)
			{
				textServerPort.setText(strPortName);
			}
			else
				{
				// checkEmptyString looks only at the host field: it locks Next when that field is
				// blank and unlocks it otherwise.
				checkEmptyString();
				}
			
			if (strServerName != null && strServerName.trim().length() > 0)
			{
				textServerName.setText(strServerName);
			}
			else
				{
				checkEmptyString();
				}
		}
	}

	/**
	 * Called when the panel becomes inactive. Updates all properties. Pops up a
	 * warning dialog if the server seems to be unknown on the network.
	 * 
	 * @return true if the data is valid, else false.
	 */
	public boolean isValidated()
	{
		boolean valid = true;
		String strServerName = this.textServerName.getText();

		try
		{
			// Only the thrown exception matters here; the resolved address is discarded.
			InetAddress.getByName(strServerName);
		}
		catch (UnknownHostException exc)
		{
			// yes/no question; answering yes accepts the unknown host
			int res = askQuestion(strWarning, strUnknownHostMsg, CHOICES_YES_NO, ANSWER_YES);
			// Focus returns to the host field whatever the answer, so a "no" leaves the user ready
			// to correct it.
			this.textServerName.requestFocusInWindow();
			valid = (res == ANSWER_YES);
		}
		String port = "";
		
		if(this.textServerPort.getText() != null){
			port = this.textServerPort.getText();
		}

		// These variables are written even when valid is false.
		this.idata.setVariable("LPSERVERNAME", this.textServerName.getText());
		this.idata.setVariable("PORT", port);
		this.idata.setVariable("LPSPRACHE",lpHelperLocales.getLocArray()[jcoSprache.getSelectedIndex()]);
		// HVRT_HOME receives the java.home of the JVM running the installer, or "undefined" if
		// that property is unset.
		String javaHome = System.getProperty("java.home", "undefined");
		this.idata.setVariable("HVRT_HOME",javaHome);
		return valid;
	}
	
	/**
	 * Locks Next while the host field is blank and unlocks it otherwise, then puts focus in that
	 * field.
	 */
	private void checkEmptyString(){
		if(this.textServerName.getText().trim().length() == 0){
			this.parent.lockNextButton();
		}else{
			this.parent.unlockNextButton();
		}
		this.textServerName.requestFocusInWindow();
		
	}
}
