package com.izforge.izpack.util;

import com.izforge.izpack.panels.ProcessingClient;
import com.izforge.izpack.panels.Validator;

import java.util.Map;

/**
 *
 * Used for password validation, where the password is entered in more than
 * one field. This validator checks if the contents of all fields of the
 * client are equal.
 * 
 */
public class PasswordValidator implements Validator
{

	/* (non-Javadoc)
	 * @see com.izforge.izpack.panels.Validator#validate(com.izforge.izpack.panels.ProcessingClient, java.util.Map)
	 */
	public boolean validate(ProcessingClient client)
	{
		return validate(client, client.getValidatorParams());
	}

	public boolean validate(ProcessingClient client, Map params)
	{
		int count = client.getNumFields();
		String firstField = null;
		for (int idx = 0; idx < count; idx++)
		{
			String fieldContent = client.getFieldContents(idx);
			// Assume first text field is always the first occurence
			if (idx == 0)
			{
				// The first field is the reference, and it also matches itself at index 0, so one
				// field always passes and zero fields return true.
				firstField = fieldContent;
			}
			if (!equals(firstField, fieldContent))
			{
				return false;
			}
		}
		// if we get here, passwords match
		return true;
	}
	
    /**
     * Null-safe equality check.
     */
    public boolean equals(Object o1, Object o2) 
    {
        // Two null contents count as equal, so two null fields match.
        if (o1 == null && o2 == null) 
        {
            return true;
        } 
        else if (o1 == null && o2 != null || o1 != null && o2 == null) 
        {
            return false;
        } 
        else if (o1 == o2) 
        {
            return true;
        }

        return o1.equals(o2);
    }	

}
