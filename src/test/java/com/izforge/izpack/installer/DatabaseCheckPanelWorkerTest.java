package com.izforge.izpack.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.izforge.izpack.StandIn;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseCheckPanelWorkerTest implements DatabaseCheckPanelListener
{
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static StandIn database;

    private final List<String> heard = new ArrayList<String>();

    private boolean answer;

    private final InstallData idata = InstallDataFixture.create();

    private final DatabaseCheckPanelWorker worker = new DatabaseCheckPanelWorker(this, idata);

    @BeforeClass
    public static void startDatabase() throws Exception
    {
        database = new StandIn("oracle/Database.java", dir.getRoot().getPath(), "stubs/oracle/preinstall.sql");
        tnsnames("docsdb");
    }

    private static void tnsnames(String service) throws Exception
    {
        File tns = new File(System.getenv("TNS_ADMIN"), "tnsnames.ora");
        tns.getParentFile().mkdirs();
        Files.write(tns.toPath(), ("DOCSDB = (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = localhost)(PORT = "
                + database.port + "))\n (CONNECT_DATA = (SERVICE_NAME = " + service + ")))\n").getBytes());
    }

    @AfterClass
    public static void stopDatabase() throws InterruptedException
    {
        database.close();
    }

    @Before
    public void setUp()
    {
        // This points the worker at the tool scripts under stubs/oracle.
        idata.setVariable("DOCSDB_ORACLE_HOME", new File("stubs/oracle").getAbsolutePath());
        idata.setVariable("DOCSDB_DB_SERVICE", "docsdb");
        idata.setVariable("DOCSDB_SYSTEM_PW", "manager");
        idata.setVariable("DOCSDB_DB_US", "docsdb");
    }

    private void sql(String statement) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:" + database.port + ":docsdb",
                "SYSTEM", "manager"))
        {
            c.createStatement().execute(statement);
        }
    }

    @Test
    public void rightSettingsPassAllThreeChecks()
    {
        worker.work();
        assertEquals("[Trying to retrieve settings using TNS ping, Trying to connect through JDBC to SYSTEM user, "
                + "Trying to connect through SqlPlus to SYSTEM user, Database connection check successful., done true]",
                heard.toString());
        assertEquals("localhost|" + database.port + "|docsdb", idata.getVariable("DOCSDB_DB_HOST") + "|"
                + idata.getVariable("DOCSDB_DB_PORT") + "|" + idata.getVariable("DOCSDB_DB_SID"));
    }

    @Test
    public void anUnknownTnsNameIsReportedWithTheToolOutput()
    {
        idata.setVariable("DOCSDB_DB_SERVICE", "nowhere");
        assertFalse(worker.retrieveSettings(idata));
        assertTrue(heard.get(0), heard.get(0).startsWith("processError Error retrieving settings using TNS ping."));
        // TNS-03505 comes from the tool's own output, which the error text must include.
        assertTrue(heard.get(0).contains("TNS-03505"));
    }

    @Test
    public void aWrongSystemPasswordFailsJdbcAndSqlPlus() throws Exception
    {
        worker.retrieveSettings(idata);
        idata.setVariable("DOCSDB_SYSTEM_PW", "wrong");
        assertFalse(worker.connectJdbc());
        // The JDBC failure is reported with the driver's exception class as its title, and here
        // that class is H2's.
        assertTrue(heard.get(0), heard.get(0).startsWith("error org.h2.jdbc.JdbcSQLInvalidAuthorizationSpecException"));
        assertFalse(worker.connectSqlPlus());
        assertTrue(heard.get(1), heard.get(1).startsWith("processError Error connecting to SYSTEM/wrong@docsdb using SqlPlus."));
        // The SqlPlus error shows the connect command that was sent and the server's ORA-01017
        // reply.
        assertTrue(heard.get(1), heard.get(1).contains("CONNECT SYSTEM/wrong@docsdb") && heard.get(1).contains("ORA-01017"));
    }

    @Test
    public void aServiceNameThatIsNoSidConnectsThroughJdbcAndSqlPlus() throws Exception
    {
        // A service name with a domain is not a plain SID. The shared tnsnames file is rewritten
        // and then restored for the other tests.
        tnsnames("docsdb.example.com");
        try
        {
            assertTrue(worker.retrieveSettings(idata));
            boolean connected = worker.connectJdbc() && worker.connectSqlPlus();
            assertTrue(heard.toString(), connected);
        }
        finally
        {
            tnsnames("docsdb");
        }
    }

    @Test
    public void theSqlPlusScriptIsReadableByItsOwnerAlone() throws Exception
    {
        File sqlplus = new File(dir.newFolder("home", "bin"), "sqlplus");
        // The fake sqlplus prints the octal permissions of its second argument with a leading @
        // stripped, which is where the worker is expected to pass @script.
        Files.write(sqlplus.toPath(), "#!/bin/sh\nstat -c %a \"${2#@}\"\n".getBytes());
        sqlplus.setExecutable(true);
        idata.setVariable("DOCSDB_ORACLE_HOME", sqlplus.getParentFile().getParent());
        assertFalse(worker.connectSqlPlus());
        // 600 means read and write for the owner and nothing for anyone else. The check still
        // fails, because the output is not what a login gives.
        assertTrue(heard.get(0), heard.get(0).contains("Standard output ******************\n600\n"));
    }

    @Test
    public void anExistingUserGoesOnOnlyWhenTheUserAgreesAndHasNoSessions() throws Exception
    {
        worker.retrieveSettings(idata);
        sql("CREATE USER docsdb PASSWORD 'docsdb'");
        try
        {
            assertFalse(worker.connectJdbc());
            // With answer still false, the listener declines to reuse the existing user.
            assertEquals("askContinue User already exists", heard.get(0));
            answer = true;
            assertTrue(worker.connectJdbc());
            try (Connection session = DriverManager.getConnection("jdbc:oracle:thin:@localhost:" + database.port
                    + ":docsdb", "docsdb", "docsdb"))
            {
                // An open session as docsdb makes the check fail even though continuing was
                // agreed.
                assertFalse(worker.connectJdbc());
                assertEquals("error Open connections", heard.get(heard.size() - 1));
            }
        }
        finally
        {
            sql("DROP USER docsdb");
        }
    }

    @Test
    public void missingGrantsFailThePreinstallCheck() throws Exception
    {
        worker.retrieveSettings(idata);
        // Removing the UTL_RAW grant makes the preinstall check fail. The row is put back for the
        // later tests.
        sql("DELETE FROM user_tab_privs WHERE table_name = 'UTL_RAW'");
        try
        {
            assertFalse(worker.connectJdbc());
            assertEquals("error Preinstall check failed", heard.get(0));
        }
        finally
        {
            sql("INSERT INTO user_tab_privs VALUES ('PUBLIC', 'UTL_RAW')");
        }
    }

    @Test
    public void processTimeoutGivesTheExitCodeOrStopsTheProcess() throws Exception
    {
        // A process that exits within the limit gives its exit code, here 3.
        assertEquals(Integer.valueOf(3), DatabaseCheckPanelWorker.processTimeout(
                new ProcessBuilder("sh", "-c", "exit 3").start(), 50, 5000));
        Process endless = new ProcessBuilder("sleep", "30").start();
        // A 30-second sleep far exceeds the limit, so the result is null and the process is
        // stopped; waitFor then returns and the process is no longer alive.
        assertNull(DatabaseCheckPanelWorker.processTimeout(endless, 50, 300));
        endless.waitFor();
        assertFalse(endless.isAlive());
    }

    public void processError(String text, String title)
    {
        heard.add("processError " + title + " " + text);
    }

    public void error(String text, String title)
    {
        // A title that starts with org. is an exception class name and keeps its text; other
        // errors are kept by title only.
        heard.add("error " + (title.startsWith("org.") ? title + " " + text : title));
    }

    public boolean askContinue(String text, String title)
    {
        heard.add("askContinue " + title);
        return answer;
    }

    public void progress(String text)
    {
        heard.add(text);
    }

    public void done(boolean success)
    {
        heard.add("done " + success);
    }
}
