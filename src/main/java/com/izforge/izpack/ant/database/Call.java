/*
 * Runs a stored-procedure call on the connection shared by the enclosing DatabaseTask and copies
 * OUT values into Ant properties. Property references in the call text are replaced first, and
 * each Outparam is bound to the parameter position that matches the order in which it was added.
 */
package com.izforge.izpack.ant.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Executes a database procedure 
 */
public class Call extends AbstractDatabaseTask {
    /** The SQL string to use */
    private String sql = "";
    /** Out parameters of the call */
    private Vector outparams = new Vector();

    public void addOutparam(Outparam prop) {
        outparams.add(prop);
    }

    /** Set the SQL */
    public void addText(String sql) {
        this.sql += sql;
    }

    /** Set the SQL */
    public void setSql(String sql) {
        this.sql = sql;
    }

    @Override
    public void execute(Connection connection) throws SQLException {
        executeCall(connection);
    }

    /**
     * Executes the call and stores the values of the out parameters in
     * their properties.
     */
    private void executeCall(Connection c) throws SQLException {
        CallableStatement stmt = null;
        String proc = null;

        try {
            proc = getProject().replaceProperties(sql.trim());

            log("Executing call: " + proc, Project.MSG_VERBOSE);
            stmt = c.prepareCall(proc);
            for (int i = 0; i < outparams.size(); i++) {
                // JDBC positions start at 1, so list index 0 becomes parameter 1 and the first n
                // placeholders of the call are registered as OUT parameters.
                stmt.registerOutParameter(i + 1, ((Outparam) outparams
                        .get(i)).getType());
            }
            stmt.execute();

            for (int i = 0; i < outparams.size(); i++) {
                Outparam pout = (Outparam) outparams.get(i);
                Object tmpo = stmt.getObject(i + 1);
                // An outparam without a property, or with a null result, sets nothing.
                if (pout.getProperty() != null && tmpo != null) {
                    getProject().setProperty(pout.getProperty(), tmpo.toString());
                }
            }
        }
        catch (SQLException e) {
            // The failing call text is added to the message so the build log shows what was run.
            throw new BuildException("Error executing query:\n"
                    + e.toString() + "\n" + proc);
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
