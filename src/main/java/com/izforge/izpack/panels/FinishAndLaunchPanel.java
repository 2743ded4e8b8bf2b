package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.util.Log;
import com.izforge.izpack.util.VariableSubstitutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Finish panel that offers to launch the installed application jar when the installer quits.
 *
 */
public class FinishAndLaunchPanel extends IzPanel
{

    private final VariableSubstitutor vs;

    private final boolean uninstallerNotice = false;

    /** Path to the jar to launch */
    private String jarToLaunch;

    /**
     * Constructs the panel.
     *
     * @param parent
     * @param idata
     */
    public FinishAndLaunchPanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata, new IzPanelLayout());
        vs = new VariableSubstitutor(idata.getVariables());
    }

    /**
     * Indicates whether the panel has been validated or not.
     *
     * @return Whether the panel has been validated or not.
     */
    @Override
    public boolean isValidated()
    {
        return true;
    }

    /** The className. */
    private final String className = null;

    /** The launch checkbox. */
    private JCheckBox launchCheckbox;

    private String[] argv;

    /**
     * Stays null until preloadJar finds a public main(String[]); launchJar then does nothing.
     */
    private Method mainMethod;

    /**
     * Called when the panel becomes active.
     */
    @Override
    public void panelActivate()
    {
        // IzPack calls this off the Swing thread, which may lay the panel out while the components
        // below are added, and then not again: they are added on the Swing thread to a new layout.
        if (!SwingUtilities.isEventDispatchThread())
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        getLayoutHelper().startLayout(new IzPanelLayout());
                        panelActivate();
                        revalidate();
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return;
        }
        // This is the last panel, so neither forward nor back is allowed.
        parent.lockNextButton();
        parent.lockPrevButton();

        parent.setQuitButtonText(parent.langpack.getString("FinishPanel.done"));
        parent.setQuitButtonIcon("done");
        // We put the finish message in
        if (idata.installSuccess)
        {
            add(LabelFactory.create(parent.icons.getImageIcon("check")));
            add(IzPanelLayout.createVerticalStrut(5));
            // regardless of the state of autoInstall, we now display installation successful.
            // This will be clearer to the user.
            add(LabelFactory.create(parent.langpack.getString("FinishPanel.success"), parent.icons
                    .getImageIcon("preferences"), LEADING), NEXT_LINE);
            add(IzPanelLayout.createVerticalStrut(5));
            // Checkbox for launching the installed application
            add(IzPanelLayout.createVerticalStrut(5));
            boolean launchDefaultSelected = true;
            launchCheckbox = new JCheckBox(parent.langpack.getString("FinishAndLaunchPanel.launch"),
                    launchDefaultSelected);

            JPanel panel = new JPanel();
            panel.add(launchCheckbox);

            add(panel, NEXT_LINE);

            // The quit button is found by position: the seventh child of the second component in
            // the frame's content pane. It must stay there, or this cast fails or hooks a
            // different button.
            JButton quitButton = ((JButton)((JComponent)parent.getContentPane().getComponent(1)).getComponent(6));
            quitButton.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The installer window is hidden before the launched main runs, so both are
                    // not shown at once.
                    parent.setVisible(false);
                    if (launchCheckbox.isSelected())
                    {
                        launchJar();
                    }
                }
            });

            // With INSTALL_PATH C:\Apps\Foo and product.name Foo this becomes C:\Apps\Foo\Foo.jar.
            jarToLaunch = translatePath("${INSTALL_PATH}/${product.name}.jar");

            preloadJar();
        }
        else
        {

            // Otherwise we print out an error message
            add(LabelFactory.create(parent.langpack.getString("FinishPanel.fail"),
                    parent.icons.getImageIcon("stop"), LEADING));
        }
        getLayoutHelper().completeLayout();

        Log.getInstance().informUser();
    }
    
    private ClassLoader getParentClassLoader()
    {
        ClassLoader parentClassLoader = Thread.currentThread().getContextClassLoader();
        if (parentClassLoader != null) { return parentClassLoader; }

        parentClassLoader = FinishAndLaunchPanel.class.getClassLoader();
        if (parentClassLoader != null) { return parentClassLoader; }

        return ClassLoader.getSystemClassLoader();
    }

    private void preloadJar()
    {
        File jarFile = new File(jarToLaunch).getAbsoluteFile();
        if (!jarFile.exists())
        {
            System.out.println("Jar does not exist: " + jarFile);
            return;
        }
        try
        {
            URL urlToJar = jarFile.toURI().toURL();
            // For /opt/App/App.jar this gives jar:file:/opt/App/App.jar!/ so the manifest can be
            // read.
            URL jarUrl = new URL(urlToJar, "jar:" + urlToJar + "!/");
            JarURLConnection conn = (JarURLConnection)jarUrl.openConnection();
            String launchClassName;
            if (className == null)
            {
                // If the manifest has no Main-Class this is null, Class.forName throws, and
                // mainMethod stays null.
                launchClassName = conn.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
            }
            else
            {
                launchClassName = className;
            }
            
            // The new loader delegates to the first non-null of the context loader, this class's
            // loader or the system loader.
            ClassLoader newClassLoader = new URLClassLoader(new URL[] { urlToJar }, getParentClassLoader());
            // This replaces the context class loader of the current thread for everything that
            // runs on it afterwards.
            Thread.currentThread().setContextClassLoader(newClassLoader);

            // The class is loaded and initialized now, on activation, so its static initializers
            // run before the user quits.
            Class<?> mainClass = Class.forName(launchClassName, true, newClassLoader);
            File parentDirectory = jarFile.getParentFile();
            // The only argument is the jar's directory: /opt/App/App.jar gives {"/opt/App"}.
            argv = new String[] { parentDirectory.getAbsolutePath() };
            mainMethod = mainClass.getMethod("main", new Class[] { argv.getClass() });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void launchJar()
    {
        // Nothing to launch if the jar could not be preloaded
        if (mainMethod == null)
        {
            return;
        }
        try
        {
            // The installer ends its JVM on quitting, so the application gets a JVM of its own,
            // which keeps running after the installer has gone.
            new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", jarToLaunch,
                    mainMethod.getDeclaringClass().getName(), argv[0]).inheritIO().start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Substitutes variables in the given String and replaces all '/' by the platform
     * specific FileSeparator.
     *
     * @param destination The String which should be parsed.
     *
     * @return Platform independent translated path.
     */
    private String translatePath(String destination)
    {
        // Substitute variables
        destination = vs.substitute(destination, null);

        // Convert '/' into the platform specific FileSeparator
        return destination.replace('/', File.separatorChar);
    }
}
