package com.izforge.izpack.ant.database;

import java.sql.Connection;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;
import org.apache.tools.ant.taskdefs.JDBCTask;
import org.apache.tools.ant.taskdefs.Sequential;
import org.apache.tools.ant.taskdefs.condition.Condition;

/**
 * This class acts as a wrapper around the database calls: &lt;Query&gt;
 * and &lt;Update&gt; and others. It basically provides a default Connection
 * to the other tasks.
 */
public class DatabaseTask extends JDBCTask implements Condition, TaskContainer {
    /** Property to be set with error message */
    private String errorProperty = null;
    /** Should the build fail in case of an error */
    private boolean failOnError = false;
    /** Queries to be executed within the task */
    private Sequential sequential = new Sequential();
    /** Connection to be used within the task */
    private static Connection connection = null;

    /** Retrieve the connection to the database. */
    static public Connection retrieveConnection() {
        if (connection == null) {
            throw new BuildException("This task must be wrapped by a DatabaseTask");
        }

        return connection;
    }

    /** Construction helper function. */
	public DatabaseTask() {
        // set default driver for a database connection
        setDriver("oracle.jdbc.driver.OracleDriver");
	}

    /** Add a task to be executed with the connection. */
    @Override
    public void addTask(Task task) {
        sequential.addTask(task);
    }

    @Override
    public void execute() throws BuildException {
        eval();
    }

    @Override
    public boolean eval() throws BuildException {
        Connection connection = null;
        boolean success = false;

        try {
            connection = getConnection();
            DatabaseTask.connection = connection;

            sequential.setProject(getProject());
            sequential.execute();
            success = true;
        }
        catch (Exception e) {
            log("Error executing queries: " + e.getLocalizedMessage(),
                    Project.MSG_VERBOSE);

            if (errorProperty != null) {
                getProject().setProperty(errorProperty,
                        e.getLocalizedMessage());
            }

            if (failOnError) {
                throw new BuildException(e);
            }
        }
        finally {
            try {
                connection.close();
            }
            catch (Exception ex) {
            }
            try {
                DatabaseTask.connection = null;
            }
            catch (Exception ex) {
            }
        }

        return success;
    }

    /** Setter for the errorProperty. */
    public void setErrorProperty(String errorProperty) {
        this.errorProperty = errorProperty;
    }

    /** Setter for the failOnError. */
    public void setFailonerror(boolean failOnError) {
        this.failOnError = failOnError;
    }
}
