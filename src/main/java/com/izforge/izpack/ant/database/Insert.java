package com.izforge.izpack.ant.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Inserts a row into a table. The preferred format of the insert task within
 * the using XMl-file is:
 * 
 * <pre>
 * 
 *      &lt;dbtask&gt;
 *          &lt;dbconnect&gt;...&lt;/dbconnect&gt;
 *          &lt;insert table=&quot;&lt;some table&quot;&gt;
 *          &lt;value name=&quot;&lt;some col&gt;&quot;&gt;&lt;some val&gt;&lt;/value&gt;
 *          &lt;value name=&quot;&lt;some col&gt;&quot;&gt;&lt;some val&gt;&lt;/value&gt;
 *          &lt;insert/&gt;
 *          &lt;commit/&gt;
 *      &lt;/dbtask&gt;
 *  
 * </pre>
 * 
 * Property references in the values are replaced before the statement is built.
 */
public class Insert extends Update {
    /** Table to insert the values in */
    private String table = "";
    /** Values to be inserted into the table. */
    private ArrayList values = new ArrayList();
    /** Line seperator of the operating system. */
    private static final String LS = System.getProperty("line.separator");

    public void addValue(InsertValue val) {
        values.add(val);
    }

    @Override
    public void execute(Connection connection) throws SQLException {
        StringBuffer sql = new StringBuffer();

        sql.append("INSERT").append(LS);
        sql.append("INTO ").append(table).append(LS);
        sql.append("(");
        for (int i = 0; i < values.size(); i++) {
            InsertValue val = (InsertValue) values.get(i);
            if (i == 0) {
                sql.append("    ");
            } else {
                sql.append(",    ");
            }
            sql.append(val.getName()).append(LS);
        }
        sql.append(")").append(LS);
        sql.append("values").append(LS);

        sql.append("(");
        for (int i = 0; i < values.size(); i++) {
            InsertValue val = (InsertValue) values.get(i);
            if (i == 0) {
                sql.append("    ");
            } else {
                sql.append(",    ");
            }
            sql.append(getProject().replaceProperties(val.getValue().trim()))
                    .append(LS);
        }
        sql.append(")");

        setSql(sql.toString());
        super.execute(connection);
    }

    /** Setter for the table. */
    public void setTable(String table) {
		this.table = table;
	}
}
