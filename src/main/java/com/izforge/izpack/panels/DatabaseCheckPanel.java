/*
 * Runs a database check in the background, reports its progress and errors, and allows Next only
 * after a successful check. panelActivate resets the state, locks Next and starts a
 * DatabaseCheckPanelWorker on a new thread, which reports through the DatabaseCheckPanelListener
 * callbacks. progress and done hand their work to the Swing thread and return at once. error,
 * processError and askContinue block the calling thread until the user closes the dialog. The
 * success flag is written in done on the Swing thread and read by isValidated.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.DatabaseCheckPanelListener;
import com.izforge.izpack.installer.DatabaseCheckPanelWorker;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Checks the DocsDB database settings when shown: runs a DatabaseCheckPanelWorker on its own
 * thread, shows its progress and reports, and lets the user go on only after the check succeeded.
 */
public class DatabaseCheckPanel extends IzPanel implements DatabaseCheckPanelListener
{
    private static final long serialVersionUID = 1L;

    private final JTextArea output = new JTextArea();

    private boolean success;

    public DatabaseCheckPanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata);
        setLayout(new BorderLayout());
        output.setEditable(false);
        add(new JScrollPane(output), BorderLayout.CENTER);
    }

    public void panelActivate()
    {
        // Resetting the flag means a revisit needs a new successful check before Next works again.
        success = false;
        output.setText("");
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                parent.lockNextButton();
            }
        });
        new Thread(new Runnable()
        {
            public void run()
            {
                // work runs its whole check on this thread.
                new DatabaseCheckPanelWorker(DatabaseCheckPanel.this, idata).work();
            }
        }).start();
    }

    public boolean isValidated()
    {
        // False from activation until done reports success.
        return success;
    }

    public void progress(final String text)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                output.append(text + "\n");
            }
        });
    }

    public void error(final String text, final String title)
    {
        onSwing(new Callable()
        {
            public Object call()
            {
                JOptionPane.showMessageDialog(DatabaseCheckPanel.this, text, title, JOptionPane.ERROR_MESSAGE);
                return null;
            }
        });
    }

    /** Shows the report of a failed tool run, which may be long, in a scrolling text. */
    public void processError(final String text, final String title)
    {
        onSwing(new Callable()
        {
            public Object call()
            {
                JTextArea report = new JTextArea(text);
                report.setEditable(false);
                JScrollPane scroller = new JScrollPane(report);
                // A fixed 600 by 300 view keeps a long report from sizing the dialog past the
                // screen; the text scrolls instead.
                scroller.setPreferredSize(new Dimension(600, 300));
                JOptionPane.showMessageDialog(DatabaseCheckPanel.this, scroller, title, JOptionPane.ERROR_MESSAGE);
                return null;
            }
        });
    }

    public boolean askContinue(final String text, final String title)
    {
        return onSwing(new Callable()
        {
            public Object call()
            {
                // True only for Yes; No, or closing the dialog (CLOSED_OPTION, -1), gives false.
                return Integer.valueOf(JOptionPane.showConfirmDialog(DatabaseCheckPanel.this, text, title,
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE));
            }
        }).equals(Integer.valueOf(JOptionPane.YES_OPTION));
    }

    public void done(final boolean success)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                DatabaseCheckPanel.this.success = success;
                // done(false) leaves Next locked as panelActivate left it.
                if (success)
                {
                    parent.unlockNextButton();
                }
            }
        });
    }

    /** Runs a dialog on the Swing thread and waits for its answer. */
    private static Object onSwing(Callable dialog)
    {
        FutureTask task = new FutureTask(dialog);
        try
        {
            SwingUtilities.invokeAndWait(task);
            return task.get();
        }
        catch (Exception e)
        {
            // The dialog's failure, or an interruption while waiting, is rethrown unchecked, as
            // the callback methods declare no exceptions.
            throw new IllegalStateException(e);
        }
    }
}
