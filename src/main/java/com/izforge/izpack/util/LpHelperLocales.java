/*
 * Finds message bundle files named like "messages_xx_YY" either inside the jar this class was
 * loaded from or in the directory holding "/locales/messages.properties". It turns them into
 * display strings plus matching locale codes. getLocArray returns null until getAvailablelocales
 * has run. Both arrays share one order, with the default locale's entry moved to the front.
 */
package com.izforge.izpack.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class LpHelperLocales {
	
	/**
	 * Filled by getAvailablelocales with codes such as "de_AT", index-aligned with the display
	 * strings it returns.
	 */
	private String[] locArray = null;

	public String[] getLocArray() {
		return locArray;
	}
	
	
	//Methode mit welcher auf alle verfügbaren Ressourcebundle zugegriffen werden kann
	protected String[] getResourceBundleNames() throws Exception
	{
		String jarFileName = null;
		try
		{
			// The scheme-specific part of the code source URI gives the file path of the jar or
			// class directory.
			jarFileName = getClass().getProtectionDomain().getCodeSource().getLocation().toURI().getSchemeSpecificPart();
			
		}
		catch (Exception ex)
		{
			System.out.println("CodeSource konnte nicht ermittelt werden!?");
		}
		
		String[] fileNamen = null;
		// A location ending in ".jar" is scanned as a zip; any other location, including one that
		// could not be found, falls back to the classpath directory.
		if (jarFileName != null && jarFileName.toLowerCase().endsWith(".jar"))
		{
			fileNamen = getResourceBundleNamesOutOfJar(new File(jarFileName));
		}
		else
		{
			URL url = getClass().getResource("/locales/messages.properties");
			try
			{
				File pathName = new File(new File(url.toURI()).getParent());
				fileNamen = pathName.list(new ResourceBundleFilter());
			}
			catch (Exception ex)
			{
			}
			// A failed directory lookup leaves fileNamen null and becomes this exception, which
			// getAvailablelocales catches.
			if (fileNamen == null)
				 throw new Exception("Keine locales gefunden.");
		}
		return fileNamen;
	}		
	private String[] getResourceBundleNamesOutOfJar(File jarFile) throws ZipException, IOException, Exception {
		if (!jarFile.exists()) {
			String message = "File " + jarFile.getPath() + "nicht gefunden!";
			System.out.println(message);
			throw new Exception(message);
		}

		ZipFile zipFile = null;

		zipFile = new ZipFile(jarFile);

		//Enumeration der Verzeichniseinträge einer jar-Datei
		Enumeration entries = zipFile.entries();
		//Verzeichniseinträge
		ZipEntry zipentry;

		ArrayList bundleNames = new ArrayList();
		
		System.out.println("getResourcebundelnameOutOfJar - create arraylist of zipfiles");
		//Alle messages_*-properties-Einträge des Archivs werden gesammelt
		while (entries.hasMoreElements()) {
			zipentry = (ZipEntry) entries.nextElement();
			System.out.println(zipentry.getName());
			// "messages_" must appear after position 0, so entry paths such as
			// "locales/messages_de_AT.properties" match; the full entry path is returned.
			if (zipentry.getName().indexOf("messages_")>0 && zipentry.getName().endsWith("properties")){
				bundleNames.add(zipentry.getName()); 
			}
			
		}
		
		String[] filenames = (String[])bundleNames.toArray(new String[0]);
		zipFile.close();
		return filenames;
	}			
	
	
	//Methode, welche die verfügbaren Sprachen in Form eines Strings ausgibt
	public String[] getAvailablelocales() {

		 String[] fileNamen = null;
		try
		{
			fileNamen = getResourceBundleNames();
		}
		catch (Exception ex)
		{	
			System.out.println(ex.getMessage());
		}
		
		String[] aLocales = null;
		if (fileNamen != null)
		{
			aLocales = new String[fileNamen.length];
			locArray = new String[fileNamen.length];
			for (int i = 0; i < fileNamen.length; i++)
			{
				// Searching for "messages_" lets the same parsing handle bare file names and jar
				// entry paths.
				int messagesIndex = fileNamen[i].indexOf("messages_");
				if (messagesIndex > -1)
				{
					// "messages_" is 9 characters long; for "messages_de_AT.properties" the
					// language is characters 9–10, "de", and the country is characters 12–13,
					// "AT".
					String ssLanguage = fileNamen[i].substring(messagesIndex + 9, messagesIndex + 9 + 2);
					String ssCountry = fileNamen[i].substring(messagesIndex + 9 + 3, messagesIndex + 9 + 5);
					Locale loc = new Locale(ssLanguage, ssCountry);
					aLocales[i] = loc.getDisplayLanguage() + "|" + loc.getDisplayCountry();
					locArray[i] = ssLanguage + "_" + ssCountry;
					// Swapping with slot 0 puts the default locale first so the combo box
					// preselects it; both arrays are swapped together to stay aligned.
					if (loc.equals(Locale.getDefault()))
					{
						String sTemp = aLocales[i];
						aLocales[i] = aLocales[0];
						aLocales[0] = sTemp;
						String sTemp2 = locArray[i];
						locArray[i] = locArray[0];
						locArray[0] = sTemp2;
					}
				}
			}
		}
		else
		{
			// locArray keeps whatever value it had before in this case.
			aLocales = new String[0];
		}
		return aLocales;

	}	
	/**
	 * Accepts names that start with "messages_" and end with ".properties", so
	 * "messages.properties" itself is excluded.
	 */
	class ResourceBundleFilter implements FilenameFilter {

		public boolean accept(File dir, String name) {
			if (name.startsWith("messages_") &&
					name.endsWith(".properties")) {
				
				return true;
				
			} else {
				
				return false;
				
			}
		}

	}

}
