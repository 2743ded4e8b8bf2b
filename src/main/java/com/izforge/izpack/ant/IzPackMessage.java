package com.izforge.izpack.ant;

import com.izforge.izpack.installer.AntPanelWorker;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.condition.Condition;

/**
 * Display a Dialog from a usertask defined in antaction.xml
 */
public class IzPackMessage extends Task implements Condition
{

    /** The title of the dialog */
    private String title;

    /**
     * The text starts empty so addText can append without producing "null".
     */
    private String text = "";

    private String option;

    private String message;

    private String result;

    private String defaultResult;

    /**
     * Shows the message dialog.
     */
    public void execute() throws BuildException
    {
        // The condition result is discarded when this runs as a plain task; only the dialog is
        // shown.
        eval();
    }

    /**
     * The Condition implementation.
     */
    public boolean eval() throws BuildException
    {
        boolean eval = false;
        // Only the first build listener is checked. Outside the installer no dialog appears and
        // the condition is false.
        Vector listeners = getProject().getBuildListeners();
        if (listeners != null && listeners.size() > 0)
        {
            BuildListener listener = (BuildListener) listeners.get(0);
            if (listener instanceof AntPanelWorker)
            {
                AntPanelWorker worker = (AntPanelWorker) listener;
                int iOption = -1;
                int iMessage = -1;
                int iDefault = -1;
                int iResult = -1;

                if (result != null)
                {
                    // A null or unrecognized result leaves -1, the same value as CLOSED. The
                    // condition is then true only when the dialog is closed.
                    if (result.equalsIgnoreCase("CLOSED")) iResult = JOptionPane.CLOSED_OPTION;
                    if (result.equalsIgnoreCase("CANCEL")) iResult = JOptionPane.CANCEL_OPTION;
                    if (result.equalsIgnoreCase("NO")) iResult = JOptionPane.NO_OPTION;
                    if (result.equalsIgnoreCase("OK")) iResult = JOptionPane.OK_OPTION;
                    // OK and YES share the value 0, so either name matches either button.
                    if (result.equalsIgnoreCase("YES")) iResult = JOptionPane.YES_OPTION;
                }

                if (defaultResult != null)
                {
                    // Unrecognized or missing defaults stay at -1.
                    if (defaultResult.equalsIgnoreCase("CLOSED")) iDefault = JOptionPane.CLOSED_OPTION;
                    if (defaultResult.equalsIgnoreCase("CANCEL")) iDefault = JOptionPane.CANCEL_OPTION;
                    if (defaultResult.equalsIgnoreCase("NO")) iDefault = JOptionPane.NO_OPTION;
                    if (defaultResult.equalsIgnoreCase("OK")) iDefault = JOptionPane.OK_OPTION;
                    if (defaultResult.equalsIgnoreCase("YES")) iDefault = JOptionPane.YES_OPTION;
                }

                if (option != null)
                {
                    // An unrecognized or missing option stays at -1, the same as DEFAULT.
                    if (option.equalsIgnoreCase("DEFAULT")) iOption = JOptionPane.DEFAULT_OPTION;
                    if (option.equalsIgnoreCase("OK_CANCEL")) iOption = JOptionPane.OK_CANCEL_OPTION;
                    if (option.equalsIgnoreCase("YES_NO_CANCEL")) iOption = JOptionPane.YES_NO_CANCEL_OPTION;
                    if (option.equalsIgnoreCase("YES_NO")) iOption = JOptionPane.YES_NO_OPTION;
                }

                if (message != null)
                {
                    // An unrecognized or missing message type stays at -1, the same as PLAIN.
                    if (message.equalsIgnoreCase("INFORMATION")) iMessage = JOptionPane.INFORMATION_MESSAGE;
                    if (message.equalsIgnoreCase("ERROR")) iMessage = JOptionPane.ERROR_MESSAGE;
                    if (message.equalsIgnoreCase("PLAIN")) iMessage = JOptionPane.PLAIN_MESSAGE;
                    if (message.equalsIgnoreCase("QUESTION")) iMessage = JOptionPane.QUESTION_MESSAGE;
                    if (message.equalsIgnoreCase("WARNING")) iMessage = JOptionPane.WARNING_MESSAGE;
                }

                // The nested text is the dialog body; the message field only selects the dialog
                // type.
                int ret = worker.message(title, text, iOption, iMessage, iDefault);

                // now check to see if their chosen value matches the return value
                if (iResult == ret)
                {
                    eval = true;
                }
            }
        }
        return eval;
    }

    /**
     * The method to add some text to the message.
     *
     * @param msg a value to append to the message
     */
    public void addText(String msg)
    {
        text += getProject().replaceProperties(msg);
    }

    /**
     * The message type of the dialog.
     *
     * @param msg the message type in a string.
     */
    public void setMessage(String msg)
    {
        message = msg;
    }

    /**
     * The default value to be used in the test.
     *
     * @param msg a string for default.
     */
    public void setDefault(String msg)
    {
        defaultResult = msg;
    }

    /**
     * The option type of the dialog.
     *
     * @param msg a string for the option type.
     */
    public void setOption(String msg)
    {
        option = msg;
    }

    /**
     * The title of the dialog.
     *
     * @param msg a string for the title.
     */
    public void setTitle(String msg)
    {
        title = msg;
    }

    /**
     * The result the dialog must return for the condition to be true.
     *
     * @param msg a string for the result.
     */
    public void setResult(String msg)
    {
        result = msg;
    }

}
