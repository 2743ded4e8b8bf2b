package com.izforge.izpack.installer;

import java.util.Map;

/** This interface augments the Map interface for variables values getting and setting.
 */
public interface VariableValueMap extends Map<Object, Object>
{
    /** Gets a variable value.
     * 
     * @param name Variable name
     * @return String value
     */
    String getVariable(String name);

    /** Sets a variable value.
     * 
     * @param name Variable name
     * @param value String new value
     */
    void setVariable(String name, String value);
}
