/*
 * Executes one data-modifying SQL statement on the shared connection and can store the affected
 * row count in an Ant property. Insert builds its statement and hands it over through setSql
 * before delegating here.
 */
package com.izforge.izpack.ant.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Executes an SQL update string
 */
public class Update extends AbstractDatabaseTask {
    /** The SQL string to use */
    private String sql = "";
    /** Property to set the result to */
    private String property = null;

    /** Set the SQL */
    public void addText(String sql) {
        // Nested text is appended to the current SQL, while setSql replaces it.
        this.sql += sql;
    }

    /** Set the SQL */
    public void setSql(String sql) {
        this.sql = sql;
    }

    /** Set the property */
    public void setProperty(String property) {
        this.property = property;
    }

    @Override
    public void execute(Connection connection) throws SQLException {
        executeUpdate(connection);
    }

    private void executeUpdate(Connection c) throws SQLException {
        PreparedStatement stmt = null;
        String upd = null;

        try {
            // Surrounding whitespace is trimmed and property references are replaced before the
            // statement is prepared.
            upd = getProject().replaceProperties(sql.trim());

            log("Executing update: " + upd, Project.MSG_VERBOSE);
            stmt = c.prepareStatement(upd);
            int cnt = stmt.executeUpdate();

            if (property != null) {
                // The count is stored as text, so an update touching 3 rows sets the property to
                // "3".
                getProject().setProperty(property, String.valueOf(cnt));
            }
        }
        catch (SQLException e) {
            throw new BuildException("Error executing query:\n"
                    + e.toString() + "\n" + upd);
        }
        finally {
            try {
                stmt.close();
            }
            catch (Exception ex) {
            }
        }
    }
}
