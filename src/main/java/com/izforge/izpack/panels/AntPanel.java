/*
 * Runs the panel's builds and steers navigation from their outcome. panelActivate counts the
 * AntPanels before this one to get the entry index and builds a fresh AntPanelWorker. The worker
 * runs on a new thread and reports back through the AntPanelListener callbacks, which may arrive
 * off the Swing thread, so each one hands its UI work to the event dispatch thread. message and
 * handleInput instead wait there for the user's answer. The success of the last build, set in
 * processFinished, is what holds tests when it decides whether Previous is unlocked, Retry is
 * shown or going back is allowed.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.installer.AntPanelListener;
import com.izforge.izpack.installer.AntPanelWorker;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.input.InputRequest;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;

/**
 * The ant.build panel: runs the builds of its panel entry in antSpec.xml (the first AntPanel of an
 * installer runs entry 0, the next entry 1, ...) through an AntPanelWorker and shows their output.
 * A navigation condition is "true", "false", "error" (after a failed build) or "success".
 */
public class AntPanel extends IzPanel implements AntPanelListener, ActionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Read-only log of the build; cleared before each run.
     */
    private final JTextArea output = new JTextArea();

    private final JLabel status = new JLabel(" ");

    private final JButton retry;

    /**
     * Shown only while an auto-next countdown runs and options allowed cancelling it.
     */
    private final JButton cancelAutoNext;

    /**
     * Replaced on each activation; Retry reruns the worker from the latest activation.
     */
    private AntPanelWorker worker;

    /**
     * False only until the first activation, so the worker can be told it is the first visit.
     */
    private boolean visited;

    /** Set when the panel was left with Next, so that its next activation comes going back. */
    private boolean leftForward;

    /**
     * Outcome of the last finished build, false before any; read by holds.
     */
    private boolean success;

    /**
     * Defaults used until options supplies values: Previous is always unlocked after a build,
     * going back is always allowed, and Retry shows only after a failure.
     */
    private String previousCondition = "true";

    private String backCondition = "true";

    private String retryCondition = "error";

    /**
     * Seconds to wait before moving on by itself after a successful build; a negative value turns
     * this off.
     */
    private int autoNext = -1;

    private boolean cancelableAutoNext;

    /**
     * Null until the first countdown starts.
     */
    private Timer autoNextTimer;

    public AntPanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata);
        setLayout(new BorderLayout());
        // Button texts come from the installer's language pack; panelActivate hides both buttons
        // until a build calls for them.
        retry = new JButton(parent.langpack.getString("AntPanel.retry"));
        cancelAutoNext = new JButton(parent.langpack.getString("AntPanel.cancelAutoNext"));
        retry.addActionListener(this);
        cancelAutoNext.addActionListener(this);
        output.setEditable(false);
        JPanel bottom = new JPanel();
        bottom.add(status);
        bottom.add(retry);
        bottom.add(cancelAutoNext);
        add(new JScrollPane(output), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }

    /**
     * The text logged before a titled message of the given JOptionPane message type.
     */
    public static String getMessagePrefix(int messageType)
    {
        // For example WARNING_MESSAGE gives "Warning: ", while PLAIN_MESSAGE or any other value
        // gives "".
        switch (messageType)
        {
        case JOptionPane.ERROR_MESSAGE:
            return "Error: ";
        case JOptionPane.INFORMATION_MESSAGE:
            return "Information: ";
        case JOptionPane.WARNING_MESSAGE:
            return "Warning: ";
        case JOptionPane.QUESTION_MESSAGE:
            return "Question: ";
        default:
            return "";
        }
    }

    public void panelActivate()
    {
        // Counts the AntPanels listed before this one; with panels [Hello, AntPanel, Target,
        // AntPanel], the second AntPanel gets index 1.
        int index = 0;
        for (int i = 0; i < idata.panels.size() && idata.panels.get(i) != this; i++)
        {
            if (idata.panels.get(i) instanceof AntPanel)
            {
                index++;
            }
        }
        // isValidated sets this flag; it is read and then cleared, so only the first activation
        // after leaving with Next counts as coming back.
        boolean isBack = leftForward;
        leftForward = false;
        worker = new AntPanelWorker(this, idata, isBack, !visited, index);
        visited = true;
        // Skips before any button is touched, so a skipped panel leaves the navigation state as it
        // was.
        if (worker.skipPanel())
        {
            parent.skipPanel();
            return;
        }
        retry.setVisible(false);
        cancelAutoNext.setVisible(false);
        if (worker.process())
        {
            output.setText("");
            // Runs the build off the Swing thread so the panel can still repaint while it reports
            // through the callbacks.
            new Thread(worker).start();
        }
        else if (isBack && !holds(backCondition))
        {
            parent.lockPrevButton();
        }
    }

    public boolean isValidated()
    {
        // Always lets the user leave; stopping the countdown keeps a pending timer from calling
        // navigateNext again after the panel is gone.
        leftForward = true;
        stopAutoNext();
        return true;
    }

    /** Whether a navigation condition holds after the last build. */
    private boolean holds(String condition)
    {
        // "false" and any unknown word never hold. For example, after a failed build (success
        // false) "error" holds and "success" does not.
        return "true".equalsIgnoreCase(condition) || ("error".equalsIgnoreCase(condition) && !success)
                || ("success".equalsIgnoreCase(condition) && success);
    }

    public void logMessage(final String msg)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                output.append(msg + "\n");
                // Moves the caret to the end so the newest line stays in view.
                output.setCaretPosition(output.getDocument().getLength());
            }
        });
    }

    public void processStarted()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Both buttons stay locked while the build runs; processFinished unlocks them
                // again.
                parent.lockPrevButton();
                parent.lockNextButton();
                retry.setVisible(false);
            }
        });
    }

    public void stepStarted(final String partName)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                status.setText(partName);
            }
        });
    }

    public void processFinished(final boolean success, final boolean result, final String statusMessage)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The parameter hides the field, so the field is named through AntPanel.this; it
                // must be stored before the holds calls below read it.
                AntPanel.this.success = success;
                status.setText(statusMessage);
                if (holds(previousCondition))
                {
                    parent.unlockPrevButton();
                }
                retry.setVisible(holds(retryCondition));
                if (!success)
                {
                    // After a failed build Next stays locked from processStarted, and no auto-next
                    // starts.
                    return;
                }
                parent.unlockNextButton();
                if (result)
                {
                    parent.navigateNext();
                }
                else if (autoNext >= 0)
                {
                    // A one-shot countdown; with autoNext 5 it fires once after 5000 ms, and
                    // actionPerformed receives it with autoNextTimer as the source.
                    autoNextTimer = new Timer(autoNext * 1000, AntPanel.this);
                    autoNextTimer.setRepeats(false);
                    autoNextTimer.start();
                    cancelAutoNext.setVisible(cancelableAutoNext);
                }
            }
        });
    }

    public void options(String previousCondition, String backCondition, String retryCondition,
            int autoNext, boolean cancelAutoNext, boolean enableAlreadyDone, boolean callOnlyOnce)
    {
        this.previousCondition = previousCondition;
        this.backCondition = backCondition;
        this.retryCondition = retryCondition;
        this.autoNext = autoNext;
        this.cancelableAutoNext = cancelAutoNext;
    }

    public void actionPerformed(ActionEvent e)
    {
        // One listener serves three sources: the Retry button, the auto-next timer, and otherwise
        // the cancel button.
        if (e.getSource() == retry)
        {
            retry.setVisible(false);
            output.setText("");
            // Starts the same worker object again on a new thread.
            new Thread(worker).start();
        }
        else if (e.getSource() == autoNextTimer)
        {
            cancelAutoNext.setVisible(false);
            parent.navigateNext();
        }
        else
        {
            stopAutoNext();
        }
    }

    private void stopAutoNext()
    {
        if (autoNextTimer != null)
        {
            // The timer is still null if no countdown was ever started.
            autoNextTimer.stop();
        }
        cancelAutoNext.setVisible(false);
    }

    /**
     * Asks the user with a Swing dialog; the ints are JOptionPane's option and message types, and
     * the answer is JOptionPane's.
     */
    public int message(final String title, final String text, final int type, final int messageType)
    {
        // The dialog's int answer comes back boxed through onSwing.
        return ((Integer) onSwing(new Callable()
        {
            public Object call()
            {
                return Integer.valueOf(JOptionPane.showConfirmDialog(AntPanel.this, text, title, type,
                        messageType));
            }
        })).intValue();
    }

    /**
     * Answers an input request of the build, asking until the answer is valid.
     */
    public void handleInput(final InputRequest request) throws BuildException
    {
        do
        {
            Object answer = onSwing(new Callable()
            {
                public Object call()
                {
                    // A multiple-choice request gets its choices as a pick list; other requests
                    // get null choices, which gives a free text field.
                    Object[] choices = request instanceof MultipleChoiceInputRequest
                            ? ((MultipleChoiceInputRequest) request).getChoices().toArray() : null;
                    return JOptionPane.showInputDialog(AntPanel.this, request.getPrompt(), null,
                            JOptionPane.QUESTION_MESSAGE, null, choices, null);
                }
            });
            // showInputDialog returns null when the user cancels, and that ends the build with a
            // BuildException.
            if (answer == null)
            {
                throw new BuildException("Input cancelled");
            }
            request.setInput(answer.toString());
        }
        while (!request.isInputValid());
    }

    /** Runs a dialog on the Swing thread and waits for its answer. */
    private Object onSwing(Callable dialog)
    {
        FutureTask task = new FutureTask(dialog);
        try
        {
            // invokeAndWait throws when called on the event dispatch thread, so there the dialog
            // runs directly.
            if (SwingUtilities.isEventDispatchThread())
            {
                task.run();
            }
            else
            {
                SwingUtilities.invokeAndWait(task);
            }
            // get rethrows a dialog's failure wrapped; the catch turns it and any interruption
            // into a BuildException for the build.
            return task.get();
        }
        catch (Exception e)
        {
            throw new BuildException(e);
        }
    }
}
