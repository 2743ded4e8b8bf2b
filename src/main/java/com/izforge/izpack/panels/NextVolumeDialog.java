package com.izforge.izpack.panels;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.gui.ButtonFactory;
import com.izforge.izpack.gui.IconsDatabase;
import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.util.MultiLineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <CODE>NextVolumeDialog</CODE> is a modal dialog asking the user to enter the
 * path for the next disk.
 */
public class NextVolumeDialog extends JDialog implements ActionListener {
	
    /** Translation key for the dialog messages. */
    private static final String NEXTVOLUME_MSG_ID = "nextvolume.msg"; //$NON-NLS-1$

    /** Translation key for the dialog title. */
    private static final String NEXTVOLUME_TITLE_ID = "nextvolume.title"; //$NON-NLS-1$

    /** Translation key for the 'browse' button. */
    private static final String BROWSEBTN_ID = "nextvolume.browsebtn"; //$NON-NLS-1$

    /** Translation key for the 'ok' button. */
    private static final String OKBTN_ID = "nextvolume.okbtn"; //$NON-NLS-1$

    /** Translation key for the 'cancel' button. */
    private static final String CANCELBTN_ID = "nextvolume.cancelbtn"; //$NON-NLS-1$

	private static final long serialVersionUID = -2551719029962051020L;

	/** The message */
    protected JComponent msg;

    /** The path input text field */
    protected JTextField path;

    /** The 'browse' button */
    protected JButton browsebtn;

    /** The 'ok' button */
    protected JButton okbtn;

    /** The 'cancel' button */
    protected JButton cancelbtn;

    /** The name of the next media */
    protected String nextmedianame;
    
    /** for displaying */
    protected String nextmediadescription;

    /** The chosen path for the next volume */
    protected String nextmediainput;

    /** The unpacker language pack. */
    protected LocaleDatabase langpack;
    
    /** The unpacker icons. */
    protected IconsDatabase icons;
    
    /** The frame that is parent to this dialog */
    protected Frame owner;

    /**
     * Constructor of the <code>NextVolumeDialog</code>.
     *
     * @param main       the InstallerFrame that is parent to this dialog
     * @param nextmedia  the name of the next medium required for installation
     * @exception HeadlessException if GraphicsEnvironment.isHeadless() returns true
     */
    public NextVolumeDialog(InstallerFrame main, String nextmedia)
    throws HeadlessException
    {
        this(null, main, nextmedia);
    }

    /**
     * Constructor of the <code>NextVolumeDialog</code>.
     *
     * @param owner      the Frame that is the owner of this dialog
     * @param main       the InstallerFrame that is parent to this dialog
     * @param nextmedia  the name of the next medium required for installation
     * @exception HeadlessException if GraphicsEnvironment.isHeadless() returns true
     */
    public NextVolumeDialog(Frame owner, InstallerFrame main, String nextmedia)
    throws HeadlessException
    {
        this(owner, main.langpack, main.icons, nextmedia, "" );
    }

    /**
     * Constructor of the <code>NextVolumeDialog</code>.
     *
     * @param owner      the Frame that is the owner of this dialog
     * @param langpack   the Locale Database
     * @param icons      the Icons Database, may be null
     * @param nextmedia  the name of the next medium required for installation
     * @param description description of nextmedia, may be used to display e.g. the language for a language pack
     * @exception HeadlessException if GraphicsEnvironment.isHeadless() returns true
     */
    public NextVolumeDialog(Frame owner, LocaleDatabase langpack, IconsDatabase icons, String nextmedia, String description )
    throws HeadlessException
    {
        super( owner, langpack.getString( NEXTVOLUME_TITLE_ID ), true );
        this.owner = owner;
        this.langpack = langpack;
        this.icons = icons;
        nextmedianame = nextmedia;
        nextmediadescription = description;
        initUI();
    }
    
    public NextVolumeDialog(Frame owner, AutomatedInstallData idata, String nextmedia, String description)
    throws HeadlessException
    {
    	this( owner, idata.langpack, null, nextmedia, description );
    }
    

    /**
     * Initialize the user interface.
     */
    protected void initUI()
    {
        String message = langpack.getString( NEXTVOLUME_MSG_ID );
        if( message != null )
            message = MessageFormat.format( message,  new String[] { nextmedianame, nextmediadescription } );
        if( icons != null )
        {
            msg = new MultiLineLabel(message, 10, 10 );
            browsebtn = ButtonFactory.createButton( langpack.getString( BROWSEBTN_ID ), icons.getImageIcon( "open" ), new Color(230, 230, 230) ); //$NON-NLS-1$
            okbtn = ButtonFactory.createButton( langpack.getString( OKBTN_ID ), icons.getImageIcon( "" ), new Color(230, 230, 230) ); //$NON-NLS-1$
            cancelbtn = ButtonFactory.createButton( langpack.getString( CANCELBTN_ID ), icons.getImageIcon( "cancel" ), new Color(230, 230, 230) ); //$NON-NLS-1$
        }
        else
        {
            msg = new MultiLineLabel(message, 10, 10 );
            browsebtn = new JButton( langpack.getString( BROWSEBTN_ID ) );
            okbtn = new JButton( langpack.getString( OKBTN_ID ) );
            cancelbtn = new JButton( langpack.getString( CANCELBTN_ID ) );
        }
        path = new JTextField( System.getProperty("user.dir") ); //$NON-NLS-1$
        path.setColumns(40);

        browsebtn.addActionListener( this );
        okbtn.addActionListener( this );
        cancelbtn.addActionListener( this );

        msg.setSize( 400, 500 );
        JPanel mainpanel = new JPanel();
        mainpanel.setLayout( new BoxLayout( mainpanel, BoxLayout.PAGE_AXIS ) );
        mainpanel.add( msg );

        JPanel pathpanel = new JPanel();
        pathpanel.setLayout( new BoxLayout( pathpanel, BoxLayout.LINE_AXIS ) );
        pathpanel.add( Box.createRigidArea( new Dimension(10,0) ) );
        pathpanel.add( path );
        pathpanel.add( Box.createRigidArea( new Dimension(10,0) ) );
        pathpanel.add( browsebtn );
        pathpanel.add( Box.createRigidArea( new Dimension(10,0) ) );
        pathpanel.add( Box.createHorizontalGlue() );

        mainpanel.add( Box.createRigidArea( new Dimension(0,10) ) );
        mainpanel.add( pathpanel );

        JPanel okpanel = new JPanel();
        okpanel.setLayout( new BoxLayout( okpanel, BoxLayout.LINE_AXIS ) );
        okpanel.add( Box.createHorizontalGlue() );
        okpanel.add( okbtn );
        okpanel.add( Box.createRigidArea( new Dimension(30,0) ) );
        okpanel.add( cancelbtn );
        okpanel.add( Box.createHorizontalGlue() );

        mainpanel.add( Box.createRigidArea( new Dimension(0,10) ) );
        mainpanel.add( okpanel );

        mainpanel.add( Box.createRigidArea( new Dimension(0,10) ) );
        mainpanel.add( Box.createVerticalGlue() );

        getContentPane().add( mainpanel, BorderLayout.CENTER );
        setSize( new Dimension( 600, 450 ) );
        pack();

        if( owner != null )
        {
            Dimension mysize = getSize();
            Dimension ownersize = owner.getSize();
            Point position = owner.getLocationOnScreen();

            Point centerposition = new Point();
            centerposition.setLocation( position.getX() + 0.5*ownersize.getWidth(), position.getY() + 0.5*ownersize.getHeight() );

            Point myposition = new Point();
            myposition.setLocation( centerposition.getX() - 0.5*mysize.getWidth(), centerposition.getY() - 0.5*mysize.getHeight() );
            setLocation(myposition);
        }
    }

    /**
     * Return the next medium entered by the user.
     *
     * @return the location chosen for the next volume or null if the user cancelled the dialog
     */
    public String getNextMedia()
    {
        return nextmediainput;
    }

    /**
     * Called when a action event is dispatched.
     * This is used to handle buttons clicks.
     *
     * @param e an action event sent by a component
     */
    public void actionPerformed( ActionEvent e )
    {
        if( e.getSource() == browsebtn )
        {
            JFileChooser jfc;
            if( path.getText() != null )
                jfc = new JFileChooser( path.getText() );
            else
                jfc = new JFileChooser();
            jfc.setDialogTitle( langpack.getString("nextvolume.choosertitle") ); //$NON-NLS-1$
            jfc.setDialogType( JFileChooser.OPEN_DIALOG );
            jfc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
            int answer = jfc.showOpenDialog( this );

            if( answer == JFileChooser.APPROVE_OPTION ){
                path.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        }
        else if( e.getSource() == okbtn )
        {
            nextmediainput = path.getText();
            dispose();
        }
        else if( e.getSource() == cancelbtn )
        {
            nextmediainput = null;
            dispose();
        }
    }
}
