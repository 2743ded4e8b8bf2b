package com.izforge.izpack.installer;

import org.apache.tools.ant.input.InputHandler;

/**
 * Callback surface between the build worker and the ant.build panel. The worker installs this
 * object on every Ant Project as its InputHandler, so Ant input requests are also answered through
 * it. The worker calls processStarted before the first step and stepStarted once per step.
 * processFinished is always called last, after any log file is closed, whatever the outcome. Its
 * result flag is true only when the build ended with a NextPanelException. The message types and
 * return codes listed below are the values the worker maps to logged answers.
 */
public interface AntPanelListener extends InputHandler
{
    /**
     *  Log a message to the GUI. The ant.build panel use it to dislay informations.
     *
     * @param msg The message to be displayed.
     */
    void logMessage(String msg);


    /**
     *  Called when the process is started. The ant.build panel use it to lock the
     *  panel navigator buttons and to force the target panel to be shown.
     */
    void processStarted();


    /**
     *  Called when an ant part is started. The ant.build panel use it to display
     *  the part name on the busy frame.
     *
     * @param partName name of the part.
     */
    void stepStarted(String partName);


    /**
     *  Called if the process finished. The subclasses should use it for
     *  all exit routines. The ant.build panel use it to unlock the
     *  panel navigator buttons and to display a apropriate message.
     *
     * @param success true if no errors detected.
     * @param result true if the build asked to go on with the next panel.
     * @param statusMessage a status message to be shown in the gui
     */
    void processFinished(boolean success, boolean result, String statusMessage);


    /**
     *  Called if an ant message task want a question from the user.
     *  The ant.build panel use it to display the wanted question.
     *
     * @param title the title to be used for any display
     * @param text the text to be displayed/spoken
     * @param type the type of the required response:
     * 			<br /> 0 - YES/NO answer
     * 			<br /> 1 - YES/NO/Cancel answer
     * 			<br /> 2 - OK Only displayed message
     *                  3 - Abort retry answer
     *                  4 - Input from user
     * @param messageType the message type, which selects the icon
     * @return The user chosen option as <br />
     * 			0 - affirmative for yes answers or for OK<br />
     * 			1 - clear for no answers<br />
     *                 2 - cancel for cancel answers<br />
     *                 3 - abort or retry for abort retry answers<br />
     *                -1 - cancelation of question (the user close the window)<br />
     */
    int message(String title, String text, int type, int messageType);

	/**
	 *  Installs the options to control this dialog.
	 *
	 * @param previousCondition The only condition of which the previous button
	 *            should be activated.
	 * @param backCondition The only condition of which the back button should be
	 *            activated.
	 * @param retryCondition The only condition of which the retry button should
	 *            be activated.
	 * @param autoNext Auto advance after installation
	 * @param cancelAutoNext Set true to disable the auto advance function
	 * @param enableAlreadyDone enable the back function if already
	 *  done is set
	 * @param callOnlyOnce call this panel only once
	 */
	void options(String previousCondition, String backCondition, String retryCondition,
			int autoNext, boolean cancelAutoNext, boolean enableAlreadyDone, boolean callOnlyOnce);

}
