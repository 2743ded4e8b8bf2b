package com.izforge.izpack.ant.database;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Abstract class that should be the superclass of most database
 * tasks. Uses a Connection that has been established by a
 * &lt;DatabaseTask&gt; and calls an abstract method, execute(Connection),
 * where the task that extends this class may execute its SQL statements.
 */
public abstract class AbstractDatabaseTask extends Task {
    /**
     * Interface that should be implemented by the sub classes.
     * 
     * @param connection
     *            The Connection to execute statements with
     * @exception SQLException
     *                Thrown if an error occurs during processing
     */
    abstract public void execute(Connection connection) throws SQLException;

    @Override
    public void execute() throws BuildException {
        try {
            execute(getConnection());
        } catch (final SQLException e) {
            throw new BuildException(e);
        }
    }

    /** Retrieve the connection to the database with which this task must work. */
    protected Connection getConnection() {
        return DatabaseTask.retrieveConnection();
    }
}
