/*
 * Final installer panel that shows a bundled HTML page whose links open in the desktop browser.
 * After a successful install, activation copies a jar entry out of the running installer jar into
 * the install directory, replacing the existing file. It then starts a background thread that
 * waits, runs a startup script and exits the installer. After a failed install it shows a failure
 * label instead. Either way, Next and Previous are locked so the user can only quit.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.util.Log;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AutoStartPanel extends IzPanel 
{

	private static final long serialVersionUID = 3689911781942572085L;

	private JEditorPane textArea; 

	public AutoStartPanel(InstallerFrame parent, InstallData idata) 
	{
		super(parent, idata, new IzPanelLayout());
		
		Properties props = System.getProperties();
		props.setProperty("jdk.lang.Process.allowAmbigousCommands", "true");

		try 
		{
			textArea = new JEditorPane();
			textArea.setEditable(false);
			// JEditorPane skips reloading when the "stream" property already matches the requested
			// URL, so clearing it makes setPage always load the page.
			textArea.getDocument().putProperty("stream", null);
			textArea.setContentType("text/html; charset=utf-8");
			JScrollPane scroller = new JScrollPane(textArea);
			// If the resource is missing or unreadable, setPage throws IOException; the catch only
			// prints diagnostics, so the scroller is never added and the panel stays empty.
			textArea.setPage(getClass().getResource("/res/complete.info")); 

			textArea.addHyperlinkListener(new HyperlinkListener() 
			{
				public void hyperlinkUpdate(HyperlinkEvent e) 
				{
					// Hover events (ENTERED, EXITED) are ignored, and clicks do nothing where
					// Desktop is unsupported.
					if(e.getEventType()== HyperlinkEvent.EventType.ACTIVATED && Desktop.isDesktopSupported()){

						try {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			});

			setInitialFocus(textArea);
			// Moving the caret to the start keeps the page scrolled to the top.
			textArea.setCaretPosition(0);
			add(scroller, "nextLine");
			getLayoutHelper().completeLayout();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			try 
			{
				// These values are only printed for diagnosis; nothing reads them afterwards.
				String path = new File(".").getCanonicalPath() + "\\install.jar\\res\\complete.info";
				System.out.println("Path:" + path);
				System.out.println("PD URL:" + getClass().getProtectionDomain().getCodeSource().getLocation());
				System.out.println("URL:" + getClass().getResource("complete.info"));
			} 
			catch (IOException e1) 
			{
			}
		}
	}

	public boolean isValidated() 
	{
		return true;
	}

	public void panelActivate() 
	{
		if (idata.installSuccess) 
		{
			try 
			{
				String pathName = idata.getInstallPath();

				// Copy the bundled driver jar out of the installer jar, replacing the installed one
				String path = AutoStartPanel.class.getProtectionDomain().getCodeSource().getLocation().getPath();
				// The code source location is a URL path, so a space appears as %20; decoding
				// turns it into a file path JarFile can open.
				String decodedPath = URLDecoder.decode(path, "UTF-8");  
										
				JarFile jar = new JarFile(decodedPath); // Open it as if it's jar
				// A missing entry gives null, making getInputStream throw; the broad catch below
				// then skips the replacement.
				JarEntry  file = (JarEntry) jar.getEntry("res/unityjdbc.jar");        
				
				InputStream  is = jar.getInputStream(file); // get the input stream
				
				// The copy goes to a temporary name first, so the existing jar is deleted only
				// after the whole entry has been written.
				FileOutputStream fos = new FileOutputStream(pathName + File.separator + "unityjdbc2.jar");
				
				byte[] buffer = new byte[1300000];
				int length;
				// read returns -1 at end of stream, which ends the loop.
				while ((length = is.read(buffer)) > 0) {
				      fos.write(buffer, 0, length);
				  }
				fos.close();
				is.close();
				jar.close();
				
				File f1 = new File(pathName + File.separator + "unityjdbc.jar"); 
				f1.delete();
				
				File f2 = new File(pathName + File.separator + "unityjdbc2.jar"); 
				// The return values of delete and renameTo are ignored, so a failed swap goes
				// unreported.
				f2.renameTo(f1);

			} catch (Exception e) { System.out.println(e); } 			
			
			// The thread starts outside the try, so the script runs even when the copy failed.
			OpenThread ot = new OpenThread(idata.getInstallPath());
			ot.start();
		} 
		else 
		{
			add(
					LabelFactory.create(
							parent.langpack.getString("FinishPanel.fail"),
							parent.icons.getImageIcon("stop"), SwingConstants.LEADING));
		}
		getLayoutHelper().completeLayout();
		Log.getInstance().informUser();
		parent.lockNextButton();
		parent.lockPrevButton();
		parent.setQuitButtonText(parent.langpack.getString("FinishPanel.done"));
		parent.setQuitButtonIcon("done");
	}
	
	private class OpenThread extends Thread 
	{
		private String pathName;
		
		public OpenThread(String pathName)
		{
			this.pathName = pathName;
		}
		
		public void run() 
		{
			try 
			{
				try 
				{
					// A 3-second pause comes before the script is launched.
					Thread.sleep(3000);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}

				String command;
				// A backslash separator means Windows, where the quotes keep an install path with
				// spaces as one token; the command is handed on as one argument, so on other
				// systems too.
				if (File.separator.equals("\\")) command = "\"" + pathName +  File.separator + "initsources.bat" +  "\"";
				else command = pathName + File.separator + "initsources.sh";
				// A one-element array passes the whole string as the program, with no splitting on
				// spaces.
				Runtime.getRuntime().exec(new String[] {command});

			}   
			catch (IOException e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(AutoStartPanel.this.parent, "Unable to automatically start UnityJDBC.\nStart UnityJDBC using initsources script in the installation directory.", "UnityJDBC Start Error", JOptionPane.PLAIN_MESSAGE);
			}
			
			
			try {
				// Ten seconds after the launch attempt, the installer exits whether or not the
				// script started.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			AutoStartPanel.this.parent.exit();

		}
		

	}
	
}
