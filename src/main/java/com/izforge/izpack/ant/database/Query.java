package com.izforge.izpack.ant.database;

import com.izforge.izpack.util.SemanticaUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Executes an SQL statement
 */
public class Query extends AbstractDatabaseTask {
    /** The SQL string to use */
    private String sql = "";
    /** Property to set the result to (single line) */
    private String property;
    /** The delimiter between the properties when multiple rows were selected */
    private String delimiter;
    /** Prefix for multiple property results */
    private String prefix;
    /** Column to be used as the property name */
    private String propertyColumn;
    /** Column to be used as the property value */
    private String valueColumn;

    /** Set the SQL */
    public void addText(String sql) {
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

    /** Set the prefix */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /** Set the Property Column */
    public void setPropertyColumn(String propertyColumn) {
        this.propertyColumn = propertyColumn;
    }

    /** Set the Value Column */
    public void setValueColumn(String valueColumn) {
        this.valueColumn = valueColumn;
    }

    @Override
    public void execute(Connection connection) throws SQLException {
        executeQuery(connection);
    }

    /**
     * Handle the resultset for the prefix situation. The query result has to
     * have two parts which represent the property and the property value.
     */
    private void handleResultSetPrefix(ResultSet result) throws SQLException {
        Object propv;
        Object valuv;
        if (propertyColumn != null && valueColumn != null) {
            while (result.next()) {
                propv = result.getObject(propertyColumn);
                valuv = result.getObject(valueColumn);
                if (propv != null && valuv != null) {
                    getProject().setNewProperty(prefix + "."
                            + propv.toString(), valuv.toString());
                }
            }
        }
        else {
            while (result.next()) {
                propv = result.getObject(1);
                valuv = result.getObject(2);
                if (propv != null && valuv != null) {
                    getProject().setNewProperty(prefix + "."
                            + propv.toString(), valuv.toString());
                }
            }
        }
    }

    /**
     * Handle the resultset for the property situation. If no delimeter is given,
     * this method will only set the first row as the property (when multiple
     * rows were selected). If a delimiter was given, it will set all rows
     * as the property, separated by the given delimiter.
     */
    private void handleResultSetProperty(ResultSet result)
    throws SQLException {
        Object valu;
        // Handle the property part
        if (delimiter != null) {
            boolean firstrow = true;
            StringBuffer propVal = new StringBuffer();
            while (result.next()) {
                valu = result.getObject(1);
                if (!firstrow) {
                    propVal.append(SemanticaUtil.sfo(delimiter));
                }
                firstrow = false;
                propVal.append(valu);
            }
            if (propVal.length() > 0) {
                getProject().setNewProperty(property, propVal.toString());
            }
        }
        else {
            if (result.next()) {
                valu = result.getObject(1);
                if (valu != null) {
                    getProject().setNewProperty(property, valu.toString());
                }
            }
        }
    }

    /**
     * Handle the resultset. This is either the property or the prefix situation.
     */
    private void handleResultSet(ResultSet result) throws SQLException {
        if (property != null) {
            handleResultSetProperty(result);
        }
        else if (prefix != null) {
            handleResultSetPrefix(result);
        }
    }

    /**
     * Executes the query and stores its result in properties.
     */
    private void executeQuery(Connection c) throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        String qry = null;

        try {
            qry = getProject().replaceProperties(sql.trim());

            log("Executing query: " + qry, Project.MSG_VERBOSE);
            stmt = c.prepareStatement(qry);
            rset = stmt.executeQuery();
            handleResultSet(rset);
        }
        catch (SQLException e) {
            throw new BuildException("Error executing query:\n"
                    + e.toString() + "\n" + qry);
        }
        finally {
            try {
                rset.close();
            }
            catch (Exception ex) {
            }
            try {
                stmt.close();
            }
            catch (Exception ex) {
            }
        }
    }

    /** Set the delimeter */
    public void setDelimiter(String arg) {
        delimiter = arg;
    }
}
