/*
 * Tests two field validators through a mocked ProcessingClient, and the locale helper's list of
 * bundles under a fixed default locale.
 */
package com.izforge.izpack.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.izforge.izpack.panels.ProcessingClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class ValidatorsTest
{
    /**
     * Builds a mock whose fields return the given strings by index and whose validator parameters
     * are the given map, which may be null.
     */
    private ProcessingClient client(Map<String, String> params, String... fields)
    {
        ProcessingClient client = mock(ProcessingClient.class);
        when(client.getNumFields()).thenReturn(fields.length);
        for (int i = 0; i < fields.length; i++)
        {
            when(client.getFieldContents(i)).thenReturn(fields[i]);
        }
        when(client.getValidatorParams()).thenReturn(params);
        return client;
    }

    @Test
    public void excludeValidatorRefusesListedValuesWithAndWithoutCase()
    {
        Map<String, String> sensitive = new HashMap<String, String>();
        // The exclude list is comma-separated; with casesensitive set to TRUE, the field ' fr ' is
        // refused and 'FR' is accepted.
        sensitive.put("exclude", "us,it, fr ,es");
        sensitive.put("casesensitive", "TRUE");
        ExcludeValidator validator = new ExcludeValidator();
        assertFalse(validator.validate(client(sensitive, " fr ")));
        assertTrue(validator.validate(client(sensitive, "FR")));
        Map<String, String> anyCase = new HashMap<String, String>();
        // Without casesensitive, 'all' matches the entry ALL and the shorter 'al' does not;
        // without an exclude parameter, every value passes.
        anyCase.put("exclude", "ALL");
        assertFalse(validator.validate(client(anyCase, "all")));
        assertTrue(validator.validate(client(anyCase, "al")));
        assertTrue(validator.validate(client(new HashMap<String, String>(), "all")));
    }

    @Test
    public void passwordValidatorWantsEveryFieldEqual()
    {
        PasswordValidator validator = new PasswordValidator();
        // Every field must be equal to the others; a difference in case or a null field fails.
        assertTrue(validator.validate(client(null, "secret", "secret")));
        assertFalse(validator.validate(client(null, "secret", "Secret")));
        assertFalse(validator.validate(client(null, "secret", null)));
    }

    @Test
    public void lpHelperLocalesListsTheBundlesWithTheDefaultFirst()
    {
        // The helper lists the default locale first, so the default is fixed to en_US here and
        // restored in the finally block.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("en", "US"));
        try
        {
            LpHelperLocales locales = new LpHelperLocales();
            String[] names = locales.getAvailablelocales();
            // Each name joins the display language and display country with '|', in the same order
            // as getLocArray.
            assertEquals("English|United States", names[0]);
            assertEquals(2, names.length);
            assertEquals("[en_US, de_AT]", Arrays.toString(locales.getLocArray()));
            assertEquals("German|Austria", names[1]);
        }
        finally
        {
            Locale.setDefault(before);
        }
    }
}
