package com.izforge.izpack.ant.database;

/**
 * One column of an &lt;insert&gt;: &lt;value name="col"&gt;text&lt;/value&gt;.
 */
public class InsertValue {
    /** Name of the column. */
    private String name = "";
    /** Text to insert, taken as it stands in the statement. */
    private String value = "";

    /** Setter for the column name. */
    public void setName(String name) {
        this.name = name;
    }

    /** Nested text of the element. */
    public void addText(String text) {
        value += text;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
