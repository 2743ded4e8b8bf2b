/*
 * Stand-in for Oracle's JDBC driver: registered as oracle.jdbc.driver.OracleDriver, it takes
 * jdbc:oracle:thin:@HOST:PORT:SID or jdbc:oracle:thin:@//HOST:PORT/SERVICE and hands the connection
 * on to the H2 database server of stubs/oracle/Database.java (database SID on HOST:PORT; a service
 * DB_NAME.DOMAIN is the database DB_NAME, as Oracle names services by default).
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver
{
    private static final Pattern THIN = Pattern.compile("jdbc:oracle:thin:@([^:]+):(\\d+):(\\w+)");

    private static final Pattern SERVICE = Pattern.compile("jdbc:oracle:thin:@//([^:/]+):(\\d+)/(\\w+)(\\.[\\w.]+)?");

    static
    {
        try
        {
            DriverManager.registerDriver(new OracleDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        Matcher m = THIN.matcher(url);
        if (!m.matches() && !(m = SERVICE.matcher(url)).matches())
        {
            return null;
        }
        return new org.h2.Driver().connect("jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2) + "/" + m.group(3)
                + ";IFEXISTS=TRUE", info);
    }

    public boolean acceptsURL(String url)
    {
        return THIN.matcher(url).matches() || SERVICE.matcher(url).matches();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
