/*
 * Holds one OUT parameter for a Call: the Ant property that receives its value, and a type name
 * that getType turns into a java.sql.Types code for registering the parameter.
 */
package com.izforge.izpack.ant.database;

/**
 * A single outparam used within a database call.
 */
public class Outparam {
    /** Property to be filled */
    private String property;
    /** The type of the output column */
    private String type;

    /**
     * Name of the property to set; when it is null, Call skips this parameter's value.
     */
    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Maps the type name onto the matching java.sql.Types constant, comparing without regard to
     * case, so "integer" and "INTEGER" both give Types.INTEGER.
     */
    public int getType() {
        // VARCHAR is the default and is kept when no type was set or the name matches none of the
        // listed constants, so "INT" or "varchar2" are registered as VARCHAR.
        int ret = java.sql.Types.VARCHAR;
        // A null type skips the comparisons entirely, so equalsIgnoreCase is never called on null.
        if (type != null) {
            if (type.equalsIgnoreCase("ARRAY")) {
                ret = java.sql.Types.ARRAY;
            }
            else if (type.equalsIgnoreCase("BIGINT")) {
                ret = java.sql.Types.BIGINT;
            }
            else if (type.equalsIgnoreCase("BINARY")) {
                ret = java.sql.Types.BINARY;
            }
            else if (type.equalsIgnoreCase("BIT")) {
                ret = java.sql.Types.BIT;
            }
            else if (type.equalsIgnoreCase("BLOB")) {
                ret = java.sql.Types.BLOB;
            }
            else if (type.equalsIgnoreCase("BOOLEAN")) {
                ret = java.sql.Types.BOOLEAN;
            }
            else if (type.equalsIgnoreCase("CHAR")) {
                ret = java.sql.Types.CHAR;
            }
            else if (type.equalsIgnoreCase("CLOB")) {
                ret = java.sql.Types.CLOB;
            }
            else if (type.equalsIgnoreCase("DATALINK")) {
                ret = java.sql.Types.DATALINK;
            }
            else if (type.equalsIgnoreCase("DATE")) {
                ret = java.sql.Types.DATE;
            }
            else if (type.equalsIgnoreCase("DECIMAL")) {
                ret = java.sql.Types.DECIMAL;
            }
            else if (type.equalsIgnoreCase("FLOAT")) {
                ret = java.sql.Types.FLOAT;
            }
            else if (type.equalsIgnoreCase("INTEGER")) {
                ret = java.sql.Types.INTEGER;
            }
            else if (type.equalsIgnoreCase("JAVA_OBJECT")) {
                ret = java.sql.Types.JAVA_OBJECT;
            }
            else if (type.equalsIgnoreCase("LONGVARBINARY")) {
                ret = java.sql.Types.LONGVARBINARY;
            }
            else if (type.equalsIgnoreCase("LONGVARCHAR")) {
                ret = java.sql.Types.LONGVARCHAR;
            }
            else if (type.equalsIgnoreCase("NULL")) {
                // The name "NULL" maps to Types.NULL, not to the VARCHAR default.
                ret = java.sql.Types.NULL;
            }
            else if (type.equalsIgnoreCase("NUMERIC")) {
                ret = java.sql.Types.NUMERIC;
            }
            else if (type.equalsIgnoreCase("OTHER")) {
                ret = java.sql.Types.OTHER;
            }
            else if (type.equalsIgnoreCase("REAL")) {
                ret = java.sql.Types.REAL;
            }
            else if (type.equalsIgnoreCase("REF")) {
                ret = java.sql.Types.REF;
            }
            else if (type.equalsIgnoreCase("SMALLINT")) {
                ret = java.sql.Types.SMALLINT;
            }
            else if (type.equalsIgnoreCase("STRUCT")) {
                ret = java.sql.Types.STRUCT;
            }
            else if (type.equalsIgnoreCase("TIME")) {
                ret = java.sql.Types.TIME;
            }
            else if (type.equalsIgnoreCase("TIMESTAMP")) {
                ret = java.sql.Types.TIMESTAMP;
            }
            else if (type.equalsIgnoreCase("TINYINT")) {
                ret = java.sql.Types.TINYINT;
            }
            else if (type.equalsIgnoreCase("VARBINARY")) {
                ret = java.sql.Types.VARBINARY;
            }
            else if (type.equalsIgnoreCase("VARCHAR")) {
                // Listed even though it yields the default, so an explicit "VARCHAR" behaves the
                // same as leaving the type unset.
                ret = java.sql.Types.VARCHAR;
            }
        }
        return ret;
    }

    /**
     * Stores the raw name without checking it; an unknown name is only resolved, to VARCHAR, when
     * getType is called.
     */
    public void setType(String type) {
        this.type = type;
    }
}
