package com.fenvovan.dmc.util;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the messages bundle (com/fenvovan/dmc/util/messages.properties), with their arguments
 * filled in.
 */
public class Message {
	private static final String BUNDLE = "com.fenvovan.dmc.util.messages";

	/**
	 * The text of the key with {0}, {1}, ... replaced by the arguments; without the bundle or the
	 * key, the key followed by the arguments.
	 */
	public static String getString(String key, String[] args) {
		try {
			return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), (Object[]) args);
		} catch (MissingResourceException e) {
			return key + Arrays.asList(args);
		}
	}
}
