package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;

import java.io.File;

/**
 * Target panel
 */
public class AtualizadorSPTargetPanel extends P2KTargetPanel
{

	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 3248705610571943817L;

	/**
	 * The constructor.
	 * 
	 * @param parent
	 *            The parent.
	 * @param idata
	 *            The installation data.
	 */
	public AtualizadorSPTargetPanel(InstallerFrame parent, InstallData idata)
	{
		super(parent, idata);

		// Only directories whose path contains this text pass accept() when panelActivate lists
		// folders.
		this.pathPattern            = "sp_lj";
		// Fallback used when no matching folder is found under the applications root.
		this.defaultPath            = File.separator + "p2ksp" + File.separator + "sp_lj0001" + File.separator + idata.info.getAppName() + File.separator;
	}

	/**
	 * This is called when the panel becomes active. 
	 */
	public void panelActivate()
	{
		// Base panel setup runs first, so the path chosen below overrides its default.
		super.panelActivate();
		
		File[] folders = null;
		
		String appRoot  = padronizarDiretorioLocal( idata.getVariable("APPLICATIONS_ROOT") );

		appRoot         = searchFolder( appRoot );

		File root       = new File( appRoot );

		// listFiles returns null if the root is not a readable directory.
		folders         = root.listFiles( this );

		// Takes the first match; listFiles gives no fixed order.
		if( folders != null && folders.length > 0 )
			this.pathSelectionPanel.setPath( padronizarDiretorioLocal( folders[0].getPath() + File.separator + idata.info.getAppName() + File.separator ) );
		else
			this.pathSelectionPanel.setPath( padronizarDiretorioLocal( this.defaultPath ) );
	}
}
