/*
 * Replaces the quit button's single action listener with a wrapper. The wrapper first asks the
 * user whether to launch the installed application and runs the finish panel's launch action on
 * Yes. It then passes the same event on to the original listener.
 */
package com.izforge.izpack.installer;

import com.izforge.izpack.panels.PoseidonFinishPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class PoseidonInstallerQuitActionCustomizer {

	
	public static void customizeQuitAction(final InstallerFrame installerFrame, final PoseidonFinishPanel panel){
		JButton quitButton = installerFrame.quitButton;
		final ActionListener[] actionListeners = quitButton.getActionListeners();
		
		// With zero or several listeners the button is left as it is, because there is no single
		// listener to wrap.
		if(actionListeners.length == 1){
			final ActionListener quitButtonActionListener = actionListeners[0];
			quitButton.removeActionListener(quitButtonActionListener);
			ActionListener customizedQuitActionListener = new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
		
					int choice = JOptionPane.showConfirmDialog(panel, "Do you want to start Poseidon now?", "Start Poseidon now?", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (choice == JOptionPane.YES_OPTION) {
						panel.actionPerformed(null);
					}
					quitButtonActionListener.actionPerformed(e);
					
				}
			};
			quitButton.addActionListener(customizedQuitActionListener);
 		}
 		
	}

}
