/*
 * Declares five callbacks that take message text, a title, progress text or a final boolean; only
 * askContinue returns a value.
 */
package com.izforge.izpack.installer;

public interface DatabaseCheckPanelListener
{

    public void processError(String text, String title);
    
    public void error(String text, String title);
    
    public boolean askContinue(String text, String title);
    
    public void progress(String text);
    
    public void done(boolean success);
}
