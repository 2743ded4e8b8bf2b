/*
 * Checks, one step at a time, that an Oracle database can be reached and is ready before
 * installation, and reports progress, errors and questions through the listener. work runs three
 * checks in a fixed order and stops at the first failure. First, tnsping output supplies the host,
 * port and service name, which are written into the install variables. Next, a JDBC connection as
 * SYSTEM reads those variables to check the target user, its sessions and the required grants.
 * Last, SqlPlus confirms a login through the TNS name; both external commands use processTimeout
 * to limit how long they run.
 */
package com.izforge.izpack.installer;

import com.izforge.izpack.util.SemanticaUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DatabaseCheckPanelWorker {


    /**
     * Receives each progress line, error report, yes/no question and the final done callback.
     */
    private DatabaseCheckPanelListener listener = null;

    /**
     * Source of the connection settings; retrieveSettings also writes DOCSDB_DB_HOST,
     * DOCSDB_DB_PORT and DOCSDB_DB_SID here for connectJdbc to read.
     */
    private AutomatedInstallData idata = null;

    /**
     * The constructor.
     *
     * @param listener
     * @param idata
     */
    public DatabaseCheckPanelWorker(DatabaseCheckPanelListener listener, AutomatedInstallData idata) {
        this.listener = listener;
        this.idata = idata;
    }

    /**
     * Runs on the calling thread, and each later step runs only while success is still true. The
     * order matters because connectJdbc reads the variables that retrieveSettings sets.
     */
    public void work() {

        boolean success = true;
        try {

            // Get connection settings.
            if (success) {
                listener.progress("Trying to retrieve settings using TNS ping");

                // Fake time
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {

                }

                success = retrieveSettings(idata);
            }

            // Connect through JDBC
            if (success) {
                listener.progress("Trying to connect through JDBC to SYSTEM user");

                // Fake time
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {

                }
                
                success = connectJdbc();
            }

            // Connect through SqlPlus
            if (success) {
                listener.progress("Trying to connect through SqlPlus to SYSTEM user");

                // Fake time
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {

                }

                success = connectSqlPlus();
            }

            // End message
            if (success) {
                listener.progress("Database connection check successful.");
            } else {
                listener.progress("Database connection check unsuccessful, please check database settings...");
            }

        } finally {
            // Placed in finally so the listener is told the outcome once, even if a step throws.
            listener.done(success);
        }

    }

    /**
     * Runs ORACLE_HOME/bin/tnsping on the configured TNS name and takes the connection descriptor
     * from its output. It returns true only when the command exits with 0 within 30 seconds and
     * the host, port and service name are all found; otherwise it reports through the listener and
     * returns false. A timeout gives a null exit value and takes the error branch.
     */
    protected boolean retrieveSettings(AutomatedInstallData idata) {
        boolean success = false;

        String tnsName = idata.getVariable("DOCSDB_DB_SERVICE");
        String oracleHome = idata.getVariable("DOCSDB_ORACLE_HOME");

        BufferedReader in = null;
        try {

            File binDir = new File(oracleHome, "bin");

            String cmd[] = {
                binDir.getCanonicalPath() + File.separator + "tnsping",
                tnsName
            };

            // Run tnsping
            Process process = Runtime.getRuntime().exec(cmd, null, binDir);
            // Polls every 100 ms for up to 30000 ms; null means the process did not end in time.
            Integer exitValue = processTimeout(process, 100, 30000);

            if (exitValue != null && exitValue == 0) {

                // Read the output of tnsping
                StringBuffer buf = new StringBuffer();
                String line = null;

                in = new BufferedReader(new InputStreamReader(process.getInputStream()));

                // Lines are joined with spaces so that a descriptor spread over several lines
                // reads as one string for the patterns below.
                while ((line = in.readLine()) != null) {
                    buf.append(line);
                    buf.append(" ");
                }
                in.close();

                String output = buf.toString();

                // Each pattern lazily takes the text after KEY = up to the next closing
                // parenthesis; for "(HOST = db1)(PORT = 1521)" the host is "db1" and the port
                // "1521". The PORT pattern accepts digits only, so a non-numeric port does not
                // match.
                String host = SemanticaUtil.regex(output, "HOST\\s*=\\s*(.*?)\\)", 1);
                String port = SemanticaUtil.regex(output, "PORT\\s*=\\s*(\\d*?)\\)", 1);
                String serviceName = SemanticaUtil.regex(output, "SERVICE_NAME\\s*=\\s*(.*?)\\)", 1);

                // All three values must pass SemanticaUtil.isNotEmpty before any variable is
                // written, so a partial result changes nothing.
                if (SemanticaUtil.isNotEmpty(host) && SemanticaUtil.isNotEmpty(port) && SemanticaUtil.isNotEmpty(serviceName)) {
                    idata.setVariable("DOCSDB_DB_HOST", host);
                    idata.setVariable("DOCSDB_DB_PORT", port);
                    // The service name is stored as DOCSDB_DB_SID, and connectJdbc uses it in the
                    // //host:port/service URL form.
                    idata.setVariable("DOCSDB_DB_SID", serviceName);

                    success = true;

                } else {
                    // The raw output is included so the user can see which value was missing.
                    listener.error("HOST=" + host + "\nPORT=" + port + "\nSID=" + serviceName + "\n\n" + buf, "Error retrieving settings using TNS ping");
                }

            } else {
                // Build error message
                StringBuffer buf = new StringBuffer();
                buf.append("****************** Command ******************\n");
                buf.append("Error executing");
                for (int i = 0 ; i < cmd.length ; i++) {
                    buf.append(" ");
                    buf.append(cmd[i]);
                }
                buf.append("\nIn directory ");
                buf.append(binDir.getCanonicalPath());
                buf.append("\n\n");
                buf.append("****************** Standard output ******************\n");
                String line = null;
                in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while ((line = in.readLine()) != null) {
                    buf.append(line);
                    buf.append("\n");
                }
                in.close();
                buf.append("\n\n");
                buf.append("****************** Standard error ******************\n");
                in = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                while ((line = in.readLine()) != null) {
                    buf.append(line);
                    buf.append("\n");
                }

                listener.processError(buf.toString(), "Error retrieving settings using TNS ping.");
            }

        } catch (Exception e) {
            // Also catches failures to start the process and the InterruptedException that
            // processTimeout rethrows.
            listener.error("Error retrieving settings using TNS ping" + "\n" + e.getLocalizedMessage(), e.getClass().getName());
        } finally {
            try {
                // in is still null if an exception came before any reader was opened; the
                // resulting exception is swallowed here.
                in.close();
            } catch (Exception e) {
                // ignore
            }
        }

        return success;
    }

    /**
     * Checks that SqlPlus can log in as SYSTEM through the TNS name by running a short temporary
     * script. The script exits with code 12 only after CONNECT succeeds, so 12 is the only exit
     * code that counts as success. A timeout or any other code builds a report and returns false.
     */
    protected boolean connectSqlPlus() {
        boolean success = false;

        String tnsName = idata.getVariable("DOCSDB_DB_SERVICE");
        String user = "SYSTEM";
        String password = idata.getVariable("DOCSDB_SYSTEM_PW");
        String oracleHome = idata.getVariable("DOCSDB_ORACLE_HOME");


        BufferedReader in = null;
        PrintWriter out = null;
        File tmpFile = null;

        // Example: password "pw" and TNS name "ORCL" give "SYSTEM/pw@ORCL".
        String connectString = user + "/" + password + "@" + tnsName;

        try {

            // The script holds the SYSTEM password, so it is created readable by its owner alone.
            tmpFile = Files.createTempFile("docsdb_installation", ".sql").toFile();
            out = new PrintWriter(new BufferedWriter(new FileWriter(tmpFile)));
            // These two lines must come before CONNECT. Without them, a failed CONNECT would still
            // reach EXIT 12 and be read as success.
            out.println("WHENEVER OSERROR EXIT 0");
            out.println("WHENEVER SQLERROR EXIT 0");
            out.println("CONNECT " + connectString);
            out.print("EXIT 12");
            // Closed before sqlplus starts so that the whole script has been written to the file.
            out.close();



            File binDir = new File(oracleHome, "bin");

            // /nolog starts SqlPlus without logging in, and @path runs the script; the process
            // runs in the temp file's directory.
            String cmd[] = {
                binDir.getCanonicalPath() + File.separator + "sqlplus",
                "/nolog",
                "@" + tmpFile.getCanonicalPath()
            };

            // Execute the SQL Script
            Process process = Runtime.getRuntime().exec(cmd, null, tmpFile.getParentFile());
            Integer exitValue = processTimeout(process, 100, 30000);

            if (exitValue != null && exitValue == 12) {
                success = true;
            } else {
                // Build error message
                StringBuffer buf = new StringBuffer();
                buf.append("****************** Command ******************\n");
                buf.append("Error executing");
                for (int i = 0 ; i < cmd.length ; i++) {
                    buf.append(" ");
                    buf.append(cmd[i]);
                }
                buf.append("\nIn directory ");
                buf.append(tmpFile.getParentFile().getCanonicalPath());
                buf.append("\n\n");
                buf.append("****************** SQL File ******************\n");
                String line = null;
                in = new BufferedReader(new FileReader(tmpFile));
                while ((line = in.readLine()) != null) {
                    buf.append(line);
                    buf.append("\n");
                }
                in.close();
                buf.append("\n\n");
                buf.append("****************** Standard output ******************\n");
                in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while ((line = in.readLine()) != null) {
                    buf.append(line);
                    buf.append("\n");
                }
                in.close();
                buf.append("\n\n");
                buf.append("****************** Standard error ******************\n");
                in = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                while ((line = in.readLine()) != null) {
                    buf.append(line);
                    buf.append("\n");
                }

                listener.processError(buf.toString(), "Error connecting to " + connectString + " using SqlPlus.");
            }

        } catch (Exception e) {
            listener.error("Error connecting to " + connectString + " using SqlPlus" + "\n" + e.getLocalizedMessage(), e.getClass().getName());
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                out.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                // Runs in finally so the script is removed on success, on failure and after an
                // exception.
                tmpFile.delete();
            } catch (Exception e) {
                // ignore
            }
        }

        return success;
    }

    /**
     * Waits for a process by sleeping interval ms and then polling exitValue, which throws
     * IllegalThreadStateException while the process is still running. It returns the exit code
     * once the process has ended, or null after about timeout ms, at which point the process is
     * destroyed. With 100 and 30000 that is at most 300 polls. An interrupt during the sleep is
     * rethrown to the caller.
     */
    protected static Integer processTimeout(Process process, long interval, long timeout) throws InterruptedException {
        boolean finished = false;
        Integer exitValue = null;

        for (long i = 0 ; i < timeout && !finished ; i += interval) {
            // Taken as finished unless exitValue throws below.
            finished = true;

            try {
                Thread.sleep(interval);
            } catch (InterruptedException ex) {
                ex.fillInStackTrace();
                throw ex;
            }

            try {
                exitValue = process.exitValue();
            } catch (IllegalThreadStateException e) {
                finished = false;
            }
        }

        // exitValue is still null here, since it is only assigned once the process has ended.
        if (!finished) {
            // destroy the timed out process
            process.destroy();
        }

        return exitValue;
    }

    /**
     * Connects as SYSTEM with the thin driver and checks the account named by DOCSDB_DB_US. It
     * fails if the user declines to drop an existing account, if that account has an open session,
     * or if the grant count is not 14. Each early return still passes through finally, which
     * closes the result set, statement and connection.
     */
    protected boolean connectJdbc() {
        boolean success = false;

        // Built from the values that retrieveSettings stored; host db1, port 1521 and service ORCL
        // give jdbc:oracle:thin:@//db1:1521/ORCL.
        String url = "jdbc:oracle:thin:@//" +
                     idata.getVariable("DOCSDB_DB_HOST") + ":" +
                     idata.getVariable("DOCSDB_DB_PORT") + "/" +
                     idata.getVariable("DOCSDB_DB_SID");
        String user = "SYSTEM";
        String password = idata.getVariable("DOCSDB_SYSTEM_PW");
        String db_user = idata.getVariable("DOCSDB_DB_US");

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {

            // Load the class
            Class.forName("oracle.jdbc.driver.OracleDriver");

            // Get a connection
            conn = DriverManager.getConnection(url, user, password);


            // Check to see if the user already exists.
            stmt = conn.prepareStatement("select username from dba_users where upper(username) = upper(?)");
            // Both sides are upper-cased, so the name matches regardless of case.
            stmt.setString(1, db_user);
            rset = stmt.executeQuery();
            if (rset.next()) {
                // Returning false here ends work without running the SqlPlus step.
                if (!listener.askContinue("A database user with name \"" + db_user + "\" already exists, the existing user will be dropped and all data will be lost. Do you want to continue the installation?", "User already exists")) {
                    return false;
                }
            }
            rset.close();
            stmt.close();

            // Check to see if there are open connections on the docsdb user
            stmt = conn.prepareStatement("select count(*) from v$session where upper(username) = upper(?)");
            stmt.setString(1, db_user);
            rset = stmt.executeQuery();
            if (rset.next()) {
                // count(*) always returns one row, so this reads the number of sessions for the
                // user, possibly 0.
                int sessions = rset.getInt(1);

                if (sessions > 0) {
                    listener.error("There are still " + sessions + " connection(s) to the \"" + db_user + "\" user, please close all connections to continue the installation.", "Open connections");
                    return false;
                }
            }
            rset.close();
            stmt.close();


            // Check if the preinstall scripts were run
            stmt = conn.prepareStatement
                                                 ("select  count(*) system_privs_check\n" +
                                                  "from    user_tab_privs priv\n" +
                                                  "where   priv.grantee in ( 'PUBLIC', 'SYSTEM' )\n" +
                                                  "and     priv.table_name in\n" +
                                                  "    ( 'V_$SESSION'\n" +
                                                  "        , 'V_$DB_PIPES'\n" +
                                                  "        , 'V_$TIMER'\n" +
                                                  "        , 'V_$PARAMETER'\n" +
                                                  "        , 'DBMS_JOB'\n" +
                                                  "        , 'DBMS_LOB'\n" +
                                                  "        , 'DBMS_LOCK'\n" +
                                                  "        , 'DBMS_PIPE'\n" +
                                                  "        , 'DBMS_OBFUSCATION_TOOLKIT'\n" +
                                                  "        , 'DBMS_RANDOM'\n" +
                                                  "        , 'DBMS_SQL'\n" +
                                                  "        , 'UTL_HTTP'\n" +
                                                  "        , 'UTL_INADDR'\n" +
                                                  "        , 'UTL_RAW'\n" +
                                                  "        )");
            rset = stmt.executeQuery();
            // The list names 14 objects, and the check passes only when exactly 14 matching grant
            // rows are counted; any other count fails.
            if (rset.next() && rset.getInt(1) != 14) {
                listener.error("Please run pre-install scripts before installing the database.", "Preinstall check failed");
                return false;
            }

            success = true;

        } catch (Exception e) {
            // Catches driver loading, connection and query failures alike.
            listener.error("Error connection to " + (user + "/" + password + " @ " + url) + "\n" + e.getLocalizedMessage(), e.getClass().getName());
        } finally {
            try {
                rset.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                stmt.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                conn.close();
            } catch (Exception e) {
                // ignore
            }
        }

        return success;
    }
}
