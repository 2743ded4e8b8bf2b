/*
 * Licence agreement panel that shows an HTML licence loaded from the installer resources, a fixed
 * block of third-party credits, and an agree/disagree radio pair. The radio buttons drive the Next
 * button through actionPerformed: agreeing unlocks it, and any other choice locks it.
 * panelActivate locks Next again on each visit until agreement is chosen. Clicking a link inside
 * the licence loads that page into the same viewer. isValidated lets the wizard go on only after
 * agreement and exits the installer when disagreement is selected.
 */
package com.izforge.izpack.panels;

import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.LabelFactory;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;
import com.izforge.izpack.installer.ResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PoseidonHTMLLicencePanel extends IzPanel implements HyperlinkListener,
        ActionListener
{

    private static final long serialVersionUID = 3256728385458746416L;

    /** The license text area. */
    private JEditorPane licenseTextArea;

    /**
     * Read-only credits text shown in a fixed-size scroller below the licence.
     */
    private JTextArea creditsTextArea;
    /** The agree radio button. */
    private JRadioButton yesRadio;
    /** The not agree radio button. */
    private JRadioButton noRadio;

    /**
     * The constructor.
     * 
     * @param parent
     *            The parent.
     * @param idata
     *            The installation data.
     */
    public PoseidonHTMLLicencePanel(InstallerFrame parent, InstallData idata)
    {
        super(parent, idata, new IzPanelLayout());

        loadLicence();

        // Put the label on
        add(LabelFactory.create(parent.langpack.getString("LicencePanel.info"), parent.icons
                .getImageIcon("history"), LEADING), NEXT_LINE);
        // The license text area
        try
        {
            // Read-only HTML viewer; registering this panel as its hyperlink listener lets
            // activated links replace the displayed page.
            this.licenseTextArea = new JEditorPane();
            licenseTextArea.setEditable(false);
            licenseTextArea.addHyperlinkListener(this);
            JScrollPane scroller = new JScrollPane(licenseTextArea);


            // A null or unreadable URL makes setPage throw, and the catch below then skips the
            // rest of this block. Neither the licence scroller nor the credits are added in that
            // case, but the radio buttons still are.
            licenseTextArea.setPage(loadLicence());            
            
            add(scroller, NEXT_LINE);


            JLabel label = new JLabel("Credits");
            // An empty label acts as a one-line spacer above the Credits heading.
            add(new JLabel(" "), NEXT_LINE);
            add(label, NEXT_LINE);
            JPanel panel = new JPanel();
            // A newline goes between entries, so each credit is set off by a blank line; nothing
            // follows the last one.
            StringBuffer text = new StringBuffer();
            String emf = "Poseidon uses the Eclipse Modeling Framework (EMF) from http://eclipse.org/modeling/emf/ " +
            		"\ndistributed under the Eclipse Public License (EPL) Version 1.0 (http://www.eclipse.org/legal/epl-v10.html)\n";
            String commons = "Poseidon uses the Apache Commons project from http://commons.apache.org/ \ndistributed under the Apache License Version 2.0 (http://commons.apache.org/license.html)\n";
            String ekit = "Poseidon uses the ekit project from http://sourceforge.net/projects/ekit/ \ndistributed under the GNU Lesser General Public License (http://www.gnu.org/copyleft/lesser.html)\n";
            String j2Printer = "Poseidon uses the J2PrinterWorks component," +
            		"\nprovided and copyrighted by Wildcrest Associates (http://www.wildcrest.com)\n";
            String jazz = "Poseidon uses Jazz Graphics framework from http://www.cs.umd.edu/hcil/jazz/ \ndistributed under the BSD License (http://www.opensource.org/licenses/bsd-license.php)\n";
            String jGraphT = "Poseidon uses JGraphT library from http://jgrapht.sourceforge.net/ \ndistributed under the GNU Lesser General Public License (http://jgrapht.sourceforge.net/LGPL.html)\n";
            String jide = "Poseidon uses JIDE Common Layer (Open source Project)\nfrom http://www.jidesoft.com/products/oss.htm \ndistributed under the GNU General Public License (http://www.gnu.org/licenses/gpl.txt)\nwith classpath exception (http://www.gnu.org/software/classpath/license.html)\n";
            String jtattoo = "Poseidon uses JTattoo look and feel features (http://www.jtattoo.net/index.html) \ndistributed under free License (http://www.jtattoo.net/License.html)\n";
            String log4j = "Poseidon uses log4j project from http://logging.apache.org/ \ndistributed under free License (http://logging.apache.org/log4j/1.2/license.html)\n";
            String trove4j = "Poseidon uses the Trove4j framework from http://trove4j.sourceforge.net/, \ndistributed under the GNU Lesser General Public License (http://www.gnu.org/copyleft/lesser.html)\n";
            text.append(emf);
            text.append("\n");
            text.append(commons);
            text.append("\n");
            text.append(ekit);
            text.append("\n");
            text.append(j2Printer);
            text.append("\n");
            text.append(jazz);
            text.append("\n");
            text.append(jGraphT);
            text.append("\n");
            text.append(jide);
            text.append("\n");
            text.append(jtattoo);
            text.append("\n");
            text.append(log4j);
            text.append("\n");
            text.append(trove4j);
            creditsTextArea = new JTextArea(text.toString());
            // Uses the panel's own font so the credits match the surrounding labels rather than
            // the text area's default font.
            Font defaultFont = getFont();
	
			creditsTextArea.setFont(defaultFont);

			creditsTextArea.setEditable(false);
			
			// A preferred size of 530 by 90 pixels keeps only a few lines of credits visible; the
			// rest scrolls.
			Dimension preferredScroolPaneSize = new Dimension(530, 90);

            JScrollPane creditsScroller = new JScrollPane(creditsTextArea);
            creditsScroller.setPreferredSize(preferredScroolPaneSize);
            panel.add(creditsScroller);
            add(panel, NEXT_LINE);
        }
        catch (Exception err)
        {
            // A failure while building the licence or credits view is only printed; the panel
            // still gets its radio buttons and finishes its layout.
            err.printStackTrace();
        }

        // The radio buttons
        ButtonGroup group = new ButtonGroup();
        yesRadio = new JRadioButton(parent.langpack.getString("LicencePanel.agree"), false);
        group.add(yesRadio);
        add(yesRadio, NEXT_LINE);
        yesRadio.addActionListener(this);
        // Disagree starts selected, so panelActivate keeps Next locked until the user picks agree.
        noRadio = new JRadioButton(parent.langpack.getString("LicencePanel.notagree"), true);
        group.add(noRadio);
        add(noRadio, NEXT_LINE);
        noRadio.addActionListener(this);
        this.setInitialFocus(licenseTextArea);
        getLayoutHelper().completeLayout();
    }

    /**
     * Looks up the resource named HTMLLicencePanel.licence and returns its URL, or prints the
     * stack trace and returns null if the lookup throws.
     */
    private URL loadLicence()
    {
        URL res;
        String resNamePrifix = "HTMLLicencePanel.licence";
        try
        {
            res = ResourceManager.getInstance().getURL(resNamePrifix);
            return res;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Called when an action is performed.
     * 
     * @param e
     *            The event.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Both radios share this handler; the current selection, not the event source, decides
        // whether Next is enabled.
        if (yesRadio.isSelected())
        {
            parent.unlockNextButton();
        }
        else
        {
            parent.lockNextButton();
        }

    }

    /**
     * Indicates wether the panel has been validated or not.
     * 
     * @return Whether the panel has been validated or not.
     */
    @Override
    public boolean isValidated()
    {
        boolean agreed = true;
        // Disagree selected means the user refused, so the installer exits here instead of just
        // blocking the step.
        if (noRadio.isSelected())
        {
            agreed = false;
            this.parent.exit();
        }
        else if (!yesRadio.isSelected())
        {
            // With neither radio selected, progress is refused without exiting.
            agreed = false;
        }

        return (agreed);
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        try
        {
            // Only activation (a click) changes the page; hover enter and exit events are ignored,
            // and load errors are swallowed, so the current page stays shown.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            {
                licenseTextArea.setPage(e.getURL());
            }
        }
        catch (Exception e1)
        {
        }
    }

    /**
     * Called when the panel becomes active.
     */
    @Override
    public void panelActivate()
    {
        // Coming back to the panel with agreement already given keeps Next enabled; otherwise it
        // is locked.
        if (!yesRadio.isSelected())
        {
            parent.lockNextButton();
        }
    }

}
