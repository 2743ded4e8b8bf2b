package com.izforge.izpack.event;

import com.izforge.izpack.compiler.CompilerException;
import com.izforge.izpack.compiler.IPackager;
import com.izforge.izpack.compiler.PackInfo;

import java.util.Map;

import com.izforge.izpack.adaptator.IXMLElement;

/**
 * This is a simple implementation of the CompilerListener for easy subclassing by users of that
 * interface. It simply does nothing.
 */
public class SimpleCompilerListener implements CompilerListener
{
    /**
     * Allows you to add additional data into the additional map section of the izpack installer.
     * This will be saved out and be available through all other listeners.
     * 
     * @param existentDataMap a map of data that is to be embedded in the additional section of the installer
     * @param element the XML element of the current pack
     * @return Map of data to add to the installer.
     * @throws CompilerException
     */
    public Map reviseAdditionalDataMap(Map existentDataMap, IXMLElement element) throws CompilerException
    {
        // Returns null rather than a map; a subclass overrides this to supply its own entries.
        return null;
    }
    
    /**
     * Empty hooks, so a subclass overrides only the callbacks it needs.
     */
    public void afterPack(PackInfo pack, int packNumber, IPackager packager) throws CompilerException
    {
    }

    /**
     * Unlike afterPack, this declares no CompilerException, so overrides cannot throw that checked
     * exception.
     */
    public void beforePack(PackInfo pack, int packNumber, IPackager packager)
    {
    }

	/**
	 * Notifications are ignored here.
	 */
	@Override
	public void notify(String position, int state, IXMLElement data, IPackager packager) {
	}
}
