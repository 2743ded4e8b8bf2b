/*
 * Provides a target-directory panel that also serves as its own directory filter. Subclasses set
 * pathPattern and defaultPath after the constructor runs. The helper methods normalise path
 * separators and, on Windows, look for a folder across drive letters before listing matches.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * Target panel
 */
public class P2KTargetPanel extends TargetPanel  implements FileFilter
{

	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 1975483482399491658L;

	/**
	 * Substring a directory path must contain to pass accept; while it stays empty, every
	 * directory matches.
	 */
	protected String pathPattern;

	protected String defaultPath;

	/**
	 * The constructor.
	 * 
	 * @param parent
	 *            The parent.
	 * @param idata
	 *            The installation data.
	 */
	public P2KTargetPanel(InstallerFrame parent, InstallData idata)
	{
		super(parent, idata);

		this.pathPattern            = "";
		this.defaultPath            = "";
	}

	/**
	 * Trims the path, swaps the other platform's separator for the local one and ensures a
	 * trailing separator, so on Unix "a\b" becomes "a/b/". Null or blank input is returned
	 * unchanged.
	 */
	protected String padronizarDiretorioLocal(String dir)
	{
		if (dir == null || dir.trim().equals(""))
			return dir;

		String retorno = "";
		char separator = File.separatorChar, wrongSeparator = ' ';

		if( separator == '/' )
			wrongSeparator = '\\';
		else
		if( separator == '\\' )
			wrongSeparator = '/';

		retorno = dir.trim();
		retorno = retorno.replace(wrongSeparator, separator);

		if( retorno.charAt(retorno.length() - 1) != separator)
			retorno += separator;

		return retorno;
	}

	/**
	 * On Windows, returns the canonical path, with a trailing separator, of the first drive from C
	 * to Z holding dir as a directory. Otherwise, or when no drive matches or canonicalisation
	 * fails, dir is returned as given.
	 */
	protected String searchFolder(String dir)
	{
		if( this.isWindows() )
		{
			/* Search every drive letter from C to Z for the folder. */
			for(int letter = 'C'; letter <= 'Z'; letter++)
			{
				char partition = (char)letter;
				File testFolder = new File(partition + ":" + dir);

				if(testFolder.exists() && testFolder.isDirectory())
				{
					try
					{
						dir = testFolder.getCanonicalPath() + File.separator;
						break;
					} 
					catch (IOException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}

		return dir;
	}

	protected boolean isWindows()
	{
		String os = System.getProperty( "os.name" );
		os = os.trim().toLowerCase();
		return os.indexOf( "win" ) != -1;
	}

	public boolean accept(File dir)
	{
		return dir.getPath() != null && dir.isDirectory()
		&& dir.getPath().indexOf(this.pathPattern) != -1;
	}
}
