package com.izforge.izpack.util;

import com.izforge.izpack.panels.ProcessingClient;
import com.izforge.izpack.panels.Validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Validates if the value of a field does not match a list of values.
 * The parameter names for the excluded values and the case sensitive flag are  
 * "exclude" and "casesensitive", respectively.
 * 
 * The excluded values are comma separated in the exclude parameter.
 * 
 * Example:
    <field type="text" variable="languagecode" width="3" bold="true">
      <description>Code for this xpack language:</description>
      <spec txt="Code:" set="en" size="3" />
      <validator class="com.izforge.izpack.util.ExcludeValidator">
        <param name="casesensitive" value="true"/>
        <param name="exclude" value="us,it,fr,es"/>
        <error>You have to enter a valid lang code.</error>
      </validator>
      <validator class="com.izforge.izpack.util.ExcludeValidator">
        <param name="exclude" value="ALL"/>
        <error>Value 'ALL' is not valid code.</error>
      </validator>
    </field>
 * 
 */


public class ExcludeValidator implements Validator
{

	/** Exclude pattern param name. */
	private final static String PATTERN_PARAM =  "exclude";
	
	/** Case sensitive flag param name.*/
	private final static String CI_PARAM =  "casesensitive";

	/* (non-Javadoc)
	 * @see com.izforge.izpack.panels.Validator#validate(com.izforge.izpack.panels.ProcessingClient, java.util.Map)
	 */
	public boolean validate(ProcessingClient txtField)
	{
		return validate(txtField, txtField.getValidatorParams());
	}

	public boolean validate(ProcessingClient txtField, Map params)
	{
		// We get the params 
		boolean sensitive = false;
		List excludeList = null;
		// With null or empty params the exclude list stays null and every value passes.
		if (params != null && params.size() > 0)
		{
			// The exclude value is split on commas, so "us,it,fr,es" gives four entries.
			excludeList = Arrays.asList(((String)params.get(PATTERN_PARAM)).split(","));  
			String s = (String)params.get(CI_PARAM);
			// Only "true" in any case turns on case sensitivity; a missing or other value compares
			// ignoring case.
			sensitive = Boolean.parseBoolean(s);
		}

		// Nothing to check without an exclude list
		for (int i=0; excludeList != null && i < excludeList.size(); i ++)
		{
			String fieldText = txtField.getFieldContents(0);
			String excludeEntry = ((String)excludeList.get(i)).trim();
			// Both sides are trimmed, so " ALL " matches the entry "ALL".
			fieldText = fieldText.trim();
			// Do the comparison
			if (sensitive) 
			{
			    if (fieldText.equals(excludeEntry))
			    {
			        // Any single match rejects the value; passing means no entry matched.
			        return false;
			    }
			}
			else
			{
				if (fieldText.equalsIgnoreCase(excludeEntry))
				{
					return false;					
				}
			}			
		}
		return true;
	}


}
