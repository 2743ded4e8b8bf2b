/*
 * Tests three panels and one helper, each against a mocked frame whose install path is a per-test
 * temporary folder. One panel writes a properties file under USER_HOME. Another reads a server and
 * port from a start script named in a resource. The locale helper is loaded from a folder whose
 * name contains a space. The last panel writes preferences under user.home and opens up folder
 * permissions.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import com.izforge.izpack.installer.FrameFixture;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallDataFixture;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.util.LpHelperLocales;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandalonePanelsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private InstallData idata;

    private InstallerFrame frame;

    @Before
    public void setUp() throws Exception
    {
        // Each test starts with fresh install data and a frame built on it, and the install path
        // points at that test's temporary folder.
        idata = InstallDataFixture.create();
        frame = FrameFixture.create(idata);
        idata.setInstallPath(dir.getRoot().getPath());
    }

    private String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void wsnRunnerSavesOnlyChangedKeysInPlaceAndAppendsNewOnes() throws Exception
    {
        // USER_HOME decides where the .config folder lives; the panel creates the properties file
        // there on its first save.
        idata.setVariable("USER_HOME", dir.getRoot().getPath());
        File file = new File(dir.getRoot(), ".config/wsnrunner.properties");
        WSNRunnerPathPanel panel = new WSNRunnerPathPanel(frame, idata);
        panel.panelActivate();
        // A Windows-style path is entered to show that it is saved with forward slashes.
        panel.jythonPath.setPath("C:\\jython");
        panel.scriptsPath.setPath("/scripts");
        panel.commandsPath.setPath("/commands");
        panel.panelDeactivate();
        String created = read(file);
        // A new file starts with a '#WSNRunner settings' line followed by a second comment line.
        // It also gets a tester key holding the temporary folder path.
        assertTrue(created, created.startsWith("#WSNRunner settings\n#"));
        assertTrue(created, created.contains("\njython=C:/jython\n") && created.contains("\nscripts=/scripts\n")
                && created.contains("\ntester=" + dir.getRoot().getPath() + "\n"));

        // The file is then replaced by one holding a user comment, two known keys and one unknown
        // key.
        Files.write(file.toPath(), "# mine\nscripts=/scripts\ncommands=/commands\nother=kept\n".getBytes());
        panel = new WSNRunnerPathPanel(frame, idata);
        panel.panelActivate();
        // Activation loads the existing value from the file into the field.
        assertEquals("/scripts", panel.scriptsPath.getPath());
        panel.commandsPath.setPath("/new/commands");
        panel.jythonPath.setPath("/jython");
        panel.panelDeactivate();
        String updated = read(file);
        // The changed key is rewritten in its own place. Unchanged lines, the unknown key and the
        // user comment stay in order, and keys that were missing from the file are appended after
        // them.
        assertTrue(updated, updated.startsWith("# mine\nscripts=/scripts\ncommands=/new/commands\nother=kept\n"));
        assertTrue(updated, updated.contains("jython=/jython\n") && updated.contains("tester="));
    }

    @Test
    public void lpServerReadsServerAndPortFromTheScriptAndSetsTheVariables() throws Exception
    {
        // The 'unix' and 'windows' entries of the script resource name start scripts relative to
        // the install folder.
        when(frame.getResource("LpServerPanelLang.xml_eng")).thenReturn(new ByteArrayInputStream(
                "<langpack><str id='panel.title' txt='Server'/></langpack>".getBytes()));
        when(frame.getResource("LpServerPanel.scriptfile")).thenReturn(new ByteArrayInputStream(
                "unix=bin/start.sh\nwindows=bin\\\\start.bat\n".getBytes()));
        new File(dir.getRoot(), "bin").mkdir();
        Files.write(new File(dir.getRoot(), "bin/start.sh").toPath(),
                "#!/bin/sh\n\n# comment\njava -jar c.jar jnp://localhost:1099 -Dx=y\n".getBytes());
        LpServerPanel panel = new LpServerPanel(frame, idata);
        panel.panelActivate();
        assertTrue(panel.isValidated());
        // HVRT_HOME is expected to equal java.home of the JVM running the test.
        assertEquals("localhost|1099|" + System.getProperty("java.home"), idata.getVariable("LPSERVERNAME") + "|"
                + idata.getVariable("PORT") + "|" + idata.getVariable("HVRT_HOME"));
    }

    @Test
    public void lpServerAsksUnderItsOwnWarningTitleWithoutALanguageFile() throws Exception
    {
        // No language file is stubbed here, and the .invalid host in the script cannot resolve.
        when(frame.getResource("LpServerPanel.scriptfile")).thenReturn(new ByteArrayInputStream("unix=start.sh\n".getBytes()));
        Files.write(new File(dir.getRoot(), "start.sh").toPath(), "java jnp://nowhere.invalid:1099 -Dx=y\n".getBytes());
        final List<String> titles = new ArrayList<String>();
        // The subclass accepts every warning, answers yes to every question and records each
        // question's title, so no dialog opens.
        LpServerPanel panel = new LpServerPanel(frame, idata)
        {
            public boolean emitWarning(String title, String message)
            {
                return true;
            }

            public int askQuestion(String title, String question, int choices, int defaultChoice)
            {
                titles.add(title);
                return ANSWER_YES;
            }
        };
        panel.panelActivate();
        assertTrue(panel.isValidated());
        // Exactly one question is asked, and its title is 'Warning' even though no language pack
        // exists.
        assertEquals("[Warning]", titles.toString());
    }

    @Test
    public void lpServerFindsTheLocalesOfAFolderWithSpaces() throws Exception
    {
        File classes = new File(dir.getRoot(), "with space");
        // The locale files are copied into a folder whose name contains a space, which is the case
        // under test.
        FileUtils.copyDirectory(new File("target/test-classes/locales"), new File(classes, "locales"));
        // The null parent means the helper is loaded only from the compiled classes and that
        // folder.
        ClassLoader loader = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL(),
            classes.toURI().toURL()}, null);
        Object helper = loader.loadClass(LpHelperLocales.class.getName()).newInstance();
        assertEquals(2, ((String[]) helper.getClass().getMethod("getAvailablelocales").invoke(helper)).length);
    }

    @Test
    public void postInstallWritesThePreferencesInTheInstallLanguageAndOpensTheDataFolders() throws Exception
    {
        // user.home is redirected to the temporary folder, where the panel writes its preferences;
        // the finally block restores it.
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.getRoot().getPath());
        try
        {
            // The panel is expected to open up these folders; the permissions of database are
            // checked below.
            for (String folder : new String[] {"database", "examples", "log", "jre1.8"})
            {
                new File(dir.getRoot(), folder).mkdir();
            }
            idata.setVariable("ISO3_LANG", "ger");
            // Calling addNotify alone makes the panel write the preferences file.
            new PostInstallPanel(frame, idata).addNotify();
            File prefs = new File(dir.getRoot(), ".peb/user_apps.properties");
            // Install language ger gives user.lang=de, and the first line records the three-letter
            // code.
            assertTrue(read(prefs), read(prefs).startsWith("# installation language = ger\nuser.lang=de\n"));
            // The file and the folder both end with all nine permission bits set, so this check
            // needs a POSIX file system.
            assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(prefs.toPath())));
            assertEquals("rwxrwxrwx", PosixFilePermissions.toString(
                    Files.getPosixFilePermissions(new File(dir.getRoot(), "database").toPath())));

            // While the file exists, a run with ita leaves user.lang=de; once the file is deleted,
            // ita gives user.lang=fr.
            idata.setVariable("ISO3_LANG", "ita");
            new PostInstallPanel(frame, idata).addNotify();
            assertTrue(read(prefs).contains("user.lang=de\n"));
            prefs.delete();
            new PostInstallPanel(frame, idata).addNotify();
            assertTrue(read(prefs).contains("user.lang=fr\n"));
        }
        finally
        {
            System.setProperty("user.home", home);
        }
    }
}
