package com.izforge.izpack.installer;

/**
 * Receives error reports, yes/no questions, progress text and the final outcome.
 */
public interface DatabaseCheckPanelListener
{

    public void processError(String title, String text);
    
    public void error(String title, String text);
    
    public boolean askContinue(String title, String text);
    
    public void progress(String text);
    
    public void done(boolean success);
}
