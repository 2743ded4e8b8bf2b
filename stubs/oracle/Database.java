/*
 * Stand-in for the Oracle server of the DocsDB check: an H2 database server (H2 from Maven
 * Central) holding the database "docsdb" with the user SYSTEM (password "manager") and the
 * dictionary views the check queries: dba_users and v$session over H2's own users and sessions,
 * user_tab_privs as a table. SCRIPT files given after the folder run as SYSTEM, for instance
 * preinstall.sql, the grants that the DocsDB pre-install scripts give.
 * Run: java -cp target/lib/h2-2.2.224.jar stubs/oracle/Database.java 15210 target/oracle-db [SCRIPT...]
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.h2.tools.Server;

public class Database
{
    public static void main(String[] args) throws Exception
    {
        Server.createTcpServer("-tcpPort", args[0], "-baseDir", Paths.get(args[1]).toAbsolutePath().toString(),
                "-ifNotExists").start();
        try (Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + args[0] + "/docsdb", "SYSTEM",
                "manager"); Statement s = c.createStatement())
        {
            s.execute("CREATE VIEW IF NOT EXISTS dba_users AS SELECT USER_NAME AS username FROM INFORMATION_SCHEMA.USERS");
            s.execute("CREATE VIEW IF NOT EXISTS v$session AS SELECT USER_NAME AS username FROM INFORMATION_SCHEMA.SESSIONS");
            s.execute("CREATE TABLE IF NOT EXISTS user_tab_privs (grantee VARCHAR(128), table_name VARCHAR(128),"
                    + " PRIMARY KEY (grantee, table_name))");
            for (int i = 2; i < args.length; i++)
            {
                for (String sql : new String(Files.readAllBytes(Paths.get(args[i])), "UTF-8").split(";"))
                {
                    if (!sql.trim().isEmpty())
                    {
                        s.execute(sql);
                    }
                }
            }
        }
        System.out.println("database stand-in on port " + args[0]);
    }
}
