/*
 * Stand-in for Oracle's sqlplus, run by bin/sqlplus as: SqlPlus ORACLE_HOME /nolog @SCRIPT.
 * It runs the lines of SCRIPT that DatabaseCheckPanelWorker writes: WHENEVER OSERROR|SQLERROR EXIT n
 * sets the exit code of a failure, CONNECT user/password@TNSNAME logs on to the stand-in database
 * (the TNS name resolved through bin/tnsping; the service DB_NAME.DOMAIN is the database DB_NAME),
 * EXIT n ends with n. Anything else is an error.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlPlus
{
    public static void main(String[] args) throws Exception
    {
        int onError = 1;
        for (String line : Files.readAllLines(Paths.get(args[2].substring(1))))
        {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equalsIgnoreCase("WHENEVER"))
            {
                onError = Integer.parseInt(rest.replaceAll("(?i).*EXIT\\s+", "").trim());
            }
            else if (words[0].equalsIgnoreCase("EXIT"))
            {
                System.exit(rest.isEmpty() ? 0 : Integer.parseInt(rest.trim()));
            }
            else if (!words[0].equalsIgnoreCase("CONNECT") || !connect(args[0], rest))
            {
                System.exit(onError);
            }
            else
            {
                System.out.println("Connected.");
            }
        }
    }

    private static boolean connect(String oracleHome, String logon) throws Exception
    {
        Matcher m = Pattern.compile("([^/]+)/(.*)@(\\S+)").matcher(logon);
        if (!m.matches())
        {
            System.out.println("SP2-0306: Invalid option.");
            return false;
        }
        Process tnsping = new ProcessBuilder(oracleHome + "/bin/tnsping", m.group(3)).start();
        StringBuilder out = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(tnsping.getInputStream()));
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            out.append(line).append(' ');
        }
        Matcher host = Pattern.compile("HOST\\s*=\\s*([^)\\s]+).*PORT\\s*=\\s*(\\d+).*SERVICE_NAME\\s*=\\s*(\\w+)").matcher(out);
        if (tnsping.waitFor() != 0 || !host.find())
        {
            System.out.println("ORA-12154: TNS:could not resolve the connect identifier specified");
            return false;
        }
        try
        {
            DriverManager.getConnection("jdbc:h2:tcp://" + host.group(1) + ":" + host.group(2) + "/" + host.group(3)
                    + ";IFEXISTS=TRUE", m.group(1), m.group(2)).close();
            return true;
        }
        catch (Exception e)
        {
            System.out.println("ORA-01017: invalid username/password; logon denied (" + e.getMessage() + ")");
            return false;
        }
    }
}
