package com.izforge.izpack.ant;

import com.izforge.izpack.util.SemanticaUtil;
import org.apache.commons.lang.StringUtils;

import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Echo;

/**
 * This is a banner task for Ant. It prints an info banner to the Ant console.
 */
public class BannerTask extends Task
{

    /**
     * The string used to pad and frame the banner.
     */
    private String padding = "*";

    /**
     * This the text. Each line is a new entry in a list. The text
     * alignment, size and padding is determined after all of the lines have
     * been added since we don't know the biggest one at the start.
     */
    private String message = "";

    /**
     * The width of the banner.
     */
    private int size = 60;

    /**
     * The building Level.
     */
    protected int logLevel = Project.MSG_WARN;

    /**
     * Creates the task with an empty message.
     */
    public BannerTask()
    {
        message = "";
    }

    /**
     * Performs the logging.
     *
     * @throws BuildException on error
     */
    public void execute() throws BuildException
    {
        //
        // Parse and format the string, then print it.
        // If a line is longer then size, then it stays as one long line.
        List stringCol = SemanticaUtil.getLines(SemanticaUtil.wordWrap(message.trim(), size - 4));
        // Wrapping at size - 4 leaves one space and at least one padding character on each side of
        // the text. With size 60, text wraps at 56 characters. A null list prints nothing, not
        // even the frame.
        if (stringCol != null)
        {
            //
            // Trim them all, then find the longest.
            int longest = 0;
            // The lines are trimmed in place so the printing loop below pads the same trimmed text
            // that was measured. Every row then gets the same inner width.
            for (int i = 0; i < stringCol.size(); ++i)
            {
                String s = ((String) stringCol.get(i)).trim();
                stringCol.set(i, s);
                longest = Math.max(longest, s.length());
            }

            // A blank line separates the banner from earlier console output.
            log(" ", logLevel);

            //
            // Print a line, then each string, left justified, then another line.
            log(StringUtils.repeat(padding, size), logLevel);

            for (int i = 0; i < stringCol.size(); ++i)
            {
                String s = (String) stringCol.get(i);
                // Each row is padded to the longest line and framed by one space on each side.
                // With longest 10, the row is 12 characters before it is centered to size with the
                // padding string.
                s = " " + StringUtils.rightPad(s, longest) + " ";
                s = StringUtils.center(s, size, padding);
                log(s, logLevel);
            }

            log(StringUtils.repeat(padding, size), logLevel);
        }
    }

    /**
     * The method to add some text to the message.
     *
     * @param msg a value to append to the message
     */
    public void addText(String msg)
    {
        // Properties are expanded as each piece of text arrives. Several text pieces are joined
        // without separators.
        message += getProject().replaceProperties(msg);
    }

    /**
     * The message text to be used in the banner.
     *
     * @param msg the message
     */
    public void setMessage(String msg)
    {
        message = msg;
    }

    /**
     * If the message is really long, it might be better to set the size in
     * order to get everything on one line when it's printed. If the message is
     * longer than the size, then it is just too big and that's tough luck.
     *
     * @param size the number of characters to display before needing a new line.
     */
    public void setSize(int size)
    {
        this.size = size;
    }

    /**
     * Set the output logging setting. <br>
     * default: 1.
     *
     * @param l the logging level.
     */
    public void setLevel(Echo.EchoLevel l)
    {
        // Any value other than the four named ones selects the debug level.
        String lev = l.getValue();
        if (lev.equals("error"))
            logLevel = Project.MSG_ERR;
        else if (lev.equals("warning"))
            logLevel = Project.MSG_WARN;
        else if (lev.equals("info"))
            logLevel = Project.MSG_INFO;
        else if (lev.equals("verbose"))
            logLevel = Project.MSG_VERBOSE;
        else
            logLevel = Project.MSG_DEBUG;

    }

    /**
     * Sets the padding string.
     *
     * @param msg the String for padding.
     */
    public void setPadding(String msg)
    {
        padding = msg;
    }

}
