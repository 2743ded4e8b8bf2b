/*
 * Tests AntPanelWorker, which runs Ant build files for an installer panel and reports to an
 * AntPanelListener. Here the listener is the Recorder, which keeps every callback as text. setUp
 * gives each test install data with Core selected and Optional not, and writes echo.xml, tasks.xml
 * and parse.txt into the install folder. The tests call process before run, and each test passes
 * its own entry number to the worker. Every system property a test sets is cleared after it.
 */
package com.izforge.izpack.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.izforge.izpack.Pack;
import com.izforge.izpack.ant.AntBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.input.InputRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntPanelWorkerTest
{
    /**
     * Becomes tasks.xml. It asks a question, checks which packs are selected, stores ANSWER,
     * parses parse.txt in place, and then ends the build with nextpanel ahead of the last echo.
     */
    private static final String TASKS = "<project default='main'>"
            + "<taskdef name='izmessage' classname='com.izforge.izpack.ant.IzPackMessage'/>"
            + "<taskdef name='izparse' classname='com.izforge.izpack.ant.IzPackParseTask'/>"
            + "<taskdef name='izproperty' classname='com.izforge.izpack.ant.IzPackPropertyTask'/>"
            + "<taskdef name='nextpanel' classname='com.izforge.izpack.ant.NextPanelTask'/>"
            + "<typedef name='packselected' classname='com.izforge.izpack.ant.PackSelectedCondition'/>"
            + "<typedef name='izquestion' classname='com.izforge.izpack.ant.IzPackMessage'/>"
            + "<target name='main'>"
            + "<condition property='yes'><izquestion title='T' option='YES_NO' result='YES'>Go?</izquestion></condition>"
            + "<condition property='core'><packselected pack='core'/></condition>"
            + "<condition property='optional'><packselected pack='Optional'/></condition>"
            + "<izproperty name='ANSWER' value='${yes}/${core}/${optional}'/>"
            + "<izparse file='${izpack.install_path}/parse.txt'/>"
            + "<nextpanel/><echo>not reached</echo>"
            + "</target></project>";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private InstallData idata;

    private final Recorder panel = new Recorder();

    @Before
    public void setUp() throws Exception
    {
        // The fixture hands back the same install data each time with its variables cleared, so no
        // variable carries over from an earlier test.
        idata = InstallDataFixture.create();
        ResourceManager.create(idata);
        idata.setInstallPath(dir.getRoot().getPath());
        Pack core = new Pack("Core", null, null, null, null, true, true, false, null, true);
        Pack optional = new Pack("Optional", null, null, null, null, false, false, false, null, true);
        idata.allPacks = new ArrayList(Arrays.asList(core, optional));
        idata.selectedPacks = new ArrayList(Arrays.asList(core));
        write("echo.xml", "<project default='main'><target name='main'><echo>hello</echo></target></project>");
        write("tasks.xml", TASKS);
        write("parse.txt", "at $INSTALL_PATH");
    }

    @After
    public void clearProperties()
    {
        // System properties are shared by the whole JVM, so without this the no-input, level and
        // express settings would leak into later tests.
        System.clearProperty("izpack.no-input");
        System.clearProperty("izpack.ant-level");
        System.clearProperty("express");
    }

    private void write(String name, String text) throws Exception
    {
        Files.write(new File(dir.getRoot(), name).toPath(), text.getBytes("UTF-8"));
    }

    private String read(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()), "UTF-8");
    }

    private AntPanelWorker worker(int entry)
    {
        return new AntPanelWorker(panel, idata, false, true, entry);
    }

    @Test
    public void skipPanelFollowsPacksOsAndExpress()
    {
        assertFalse(worker(0).skipPanel());
        assertFalse(worker(1).skipPanel());
        // With Optional selected as well, entries 1, 2 and 4 are skipped while 3 is not. Setting
        // express to false brings entry 4 back.
        idata.selectedPacks.add(idata.allPacks.get(1));
        assertTrue(worker(1).skipPanel());
        assertTrue(worker(2).skipPanel());
        assertFalse(worker(3).skipPanel());
        assertTrue(worker(4).skipPanel());
        System.setProperty("express", "false");
        assertFalse(worker(4).skipPanel());
    }

    @Test
    public void processHandsOnTheOptionsAndDecidesWhetherToRun()
    {
        idata.setVariable("RETRY", "never");
        assertTrue(worker(5).process());
        // The fields follow Recorder's order:
        // previous|back|retry|autoNext|cancelAutoNext|enableAlreadyDone|callOnlyOnce. The retry
        // value comes from the RETRY variable.
        assertEquals("true|true|never|3|true|true|true", panel.options);
        // Whether process agrees to run depends on the two constructor flags: entry 5 refuses with
        // false, false, and entry 6 refuses with true, true.
        assertFalse(new AntPanelWorker(panel, idata, false, false, 5).process());
        assertTrue(new AntPanelWorker(panel, idata, true, true, 5).process());
        assertTrue(worker(6).process());
        assertEquals("true|true|error|5|false|false|false", panel.options);
        assertFalse(new AntPanelWorker(panel, idata, true, true, 6).process());
        assertTrue(new AntPanelWorker(panel, idata, false, false, 6).process());
    }

    @Test
    public void runDrivesTheTasksThroughTheWorkerAndEndsOnNextPanel() throws Exception
    {
        // The Recorder's answer 0 is taken as YES for the YES_NO question, so the yes property is
        // set.
        panel.answer = 0;
        AntPanelWorker worker = worker(7);
        worker.process();
        worker.run();
        // The worker reports a start, one event for each of the two steps and a final
        // success|result|status line.
        assertEquals(Arrays.asList("started", "Step 1 of 2", "Step 2 of 2", "true|true|Step 2 of 2 successful"), panel.events);
        // Optional is not selected, so the optional property stays unset and Ant leaves
        // ${optional} as it was written.
        assertEquals("true/true/${optional}", idata.getVariable("ANSWER"));
        // izparse has replaced $INSTALL_PATH with the install folder.
        assertEquals("at " + dir.getRoot().getPath(), read("parse.txt"));
        assertTrue(read("logs/run.log").contains("[echo] hello"));
        // nextpanel stops the target, so the echo after it never runs.
        assertFalse(panel.log.toString().contains("not reached"));
    }

    @Test
    public void withoutTheWorkerTheIzPackTasksDoNothing() throws Exception
    {
        // AntBuild adds its own project element, so the outer tags of TASKS are cut off. The
        // install path is set by hand because no worker provides it here.
        AntBuild build = new AntBuild(dir.getRoot(), TASKS.replace("<project default='main'>", "").replace("</project>", ""));
        build.project.setProperty("izpack.install_path", dir.getRoot().getPath());
        try
        {
            build.run();
        }
        catch (org.apache.tools.ant.BuildException expected)
        {
            // NextPanelTask ends the build all the same
        }
        // Without a worker, the parse task leaves the file unchanged, packselected yields no core
        // property and izproperty stores nothing.
        assertEquals("at $INSTALL_PATH", read("parse.txt"));
        assertEquals(null, build.project.getProperty("core"));
        assertEquals(null, idata.getVariable("ANSWER"));
    }

    @Test
    public void aLogFileWithoutAFolderIsOpenedInTheWorkingDirectory() throws Exception
    {
        // Entry 9's log file has no folder, so it lands in the process's working directory and is
        // deleted afterwards.
        File log = new File("antpanel-bare.log");
        try
        {
            AntPanelWorker worker = worker(9);
            worker.process();
            worker.run();
            assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("[echo] hello"));
        }
        finally
        {
            log.delete();
        }
    }

    @Test
    public void aFailingStepReportsTheErrorMessage() throws Exception
    {
        write("echo.xml", "<project default='main'><target name='main'><fail message='broken'/></target></project>");
        AntPanelWorker worker = worker(7);
        worker.process();
        worker.run();
        // The fail task's message reaches the panel log in brackets, and the last step is reported
        // as failed.
        assertEquals("false|false|Step 2 of 2 failed", panel.events.get(panel.events.size() - 1));
        assertTrue(panel.log.toString().contains("[ broken ]"));
    }

    @Test
    public void theLevelOfAStepCanBeOverridden() throws Exception
    {
        AntPanelWorker worker = worker(8);
        worker.process();
        worker.run();
        // Entry 8 runs at a level that hides the echo. Setting izpack.ant-level overrides that to
        // INFO.
        assertFalse(panel.log.toString().contains("hello"));
        System.setProperty("izpack.ant-level", "INFO");
        worker = worker(8);
        worker.process();
        worker.run();
        assertTrue(panel.log.toString().contains("     [echo] hello"));
    }

    @Test
    public void messagesLogTheAnswerForTheirType()
    {
        // With no-input set, the first call returns 0 even though the Recorder would answer -1.
        System.setProperty("izpack.no-input", "true");
        AntPanelWorker worker = worker(0);
        assertEquals(0, worker.message("Title", " Go? ", 0, 3, 0));
        // The last argument picks the logged answer: 0 logs yes for the question and ok elsewhere,
        // 1 logs no, and -1 logs no answer line. A null title puts the text itself in brackets,
        // and the question text is trimmed.
        worker.message("", "Done", 2, -1, 0);
        worker.message("", "No", 1, -1, 1);
        worker.message("", "Closed", 0, -1, -1);
        worker.message(null, "plain", -1, -1, 0);
        assertEquals("[ Question: Title ]\nGo?\n[ Answer: yes ]\nDone\n[ Answer: ok ]\nNo\n[ Answer: no ]\n"
                + "Closed\n[ plain ]\n[ Answer: ok ]\n", panel.log.toString());
    }

    /** Records what the worker reports to its panel. */
    static class Recorder implements AntPanelListener
    {
        final StringBuilder log = new StringBuilder();

        final List<String> events = new ArrayList<String>();

        String options;

        /**
         * This is returned for every message, and stays -1 until a test sets it.
         */
        int answer = -1;

        public void logMessage(String msg)
        {
            log.append(msg).append('\n');
        }

        public void processStarted()
        {
            events.add("started");
        }

        public void stepStarted(String partName)
        {
            events.add(partName);
        }

        public void processFinished(boolean success, boolean result, String statusMessage)
        {
            events.add(success + "|" + result + "|" + statusMessage);
        }

        public int message(String title, String text, int type, int messageType)
        {
            return answer;
        }

        public void options(String previousCondition, String backCondition, String retryCondition, int autoNext,
                boolean cancelAutoNext, boolean enableAlreadyDone, boolean callOnlyOnce)
        {
            options = previousCondition + "|" + backCondition + "|" + retryCondition + "|" + autoNext + "|"
                    + cancelAutoNext + "|" + enableAlreadyDone + "|" + callOnlyOnce;
        }

        public void handleInput(InputRequest request)
        {
        }
    }
}
