/*
 * Installer panel with one text field for a serial number, which it checks by reflectively calling
 * a static isValidSerialNumber(String) on the consumer Main class. Each key release re-validates
 * the text: a valid value is stored both as an installer variable and as the JVM system property
 * SYSTEM.serialNo and unlocks Next, and an invalid one locks Next. Activation runs the same check,
 * so returning to the panel sets the Next button to match the current text.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelConstraints;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.gui.LayoutConstants;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.installer.LayoutHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SerialNumberPanel extends IzPanel implements ActionListener,
		LayoutConstants {
	private static final long serialVersionUID = -5853640445753615417L;
	private JTextField textField;
	/**
	 * Loaded lazily and cached; if loading fails, every check returns false until a later load
	 * succeeds.
	 */
	private Class consumerMain;
	private static final String CONSUMER_MAIN = "com.fenvovan.dmc.consumer.Main"; //$NON-NLS-1$
	private static final String IS_SERIAL_NUMBER_VALID = "isValidSerialNumber"; //$NON-NLS-1$
	private static final String SERIAL_NUMBER = "SYSTEM.serialNo"; //$NON-NLS-1$
	public SerialNumberPanel(InstallerFrame parent, InstallData idata) {
		super(parent, idata);
		createLayout();
	}
	protected void createLayout() {
		LayoutHelper layoutHelper = new LayoutHelper(this);
		layoutHelper.startLayout(new IzPanelLayout());

		IzPanelConstraints ipc = IzPanelLayout
				.getDefaultConstraint(1);
		ipc.setXStretch(1.0);
		add(LabelFactory.create(parent.langpack
				.getString("SerialNumberPanel.info"), parent.icons //$NON-NLS-1$ 
				.getImageIcon("import"), SwingConstants.LEADING, true), ipc); //$NON-NLS-1$
		add(IzPanelLayout.createParagraphGap());
		// Empty label used as a spacer line between the paragraph gap and the field.
		JLabel lbl = new JLabel("\n");
		add(lbl, NEXT_LINE);
		textField = new JTextField("", 30);
		textField.addActionListener(this);
		textField.addKeyListener(new KeyAdapter() {
			// keyReleased is used so that getText already contains the character just typed.
			public void keyReleased(KeyEvent event_) {
				if (isValidSerialNumber(textField.getText())) {
					idata.setVariable(SERIAL_NUMBER, textField.getText());
					System.setProperty(SERIAL_NUMBER, textField.getText());
					parent.unlockNextButton();
				} else
					parent.lockNextButton();
			}
		});
		add(textField, NEXT_LINE);
		setInitialFocus(textField);
		layoutHelper.completeLayout();
	}
	/**
	 * Pressing Enter does nothing here; validation is driven only by the key listener and
	 * panelActivate.
	 */
	public void actionPerformed(ActionEvent event) {
	}
	public void panelActivate() {
		if (!isValidSerialNumber(textField.getText())) {
			// On activation the text is stored only when it fails validation, and Next is locked;
			// valid text was already stored by the key listener as it was typed.
			idata.setVariable(SERIAL_NUMBER, textField.getText());
			System.setProperty(SERIAL_NUMBER, textField.getText());
			parent.lockNextButton();
		} else
			parent.unlockNextButton();
	}
	private boolean isValidSerialNumber(String value) {
		if (consumerMain == null) {
			try {
				consumerMain = Class.forName(CONSUMER_MAIN);
			} catch (ClassNotFoundException e) {
				return false;
			}
		}
		try {
			Method validatorMethod = consumerMain.getMethod(IS_SERIAL_NUMBER_VALID,
					new Class[] { String.class });
			// A null receiver requires a static method. A missing method, an exception thrown
			// inside it, or a null result all end in the catch and yield false.
			Boolean valid = (Boolean) validatorMethod
					.invoke(null, new String[] { value });
			return valid.booleanValue();
		} catch (Exception e) {
		}
		return false;
	}
}
