package com.izforge.izpack.panels;

import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;

/**
 * Adds no behaviour of its own; every step comes from PacksPanel with the same arguments.
 */
public class PoseidonPacksPanel extends PacksPanel
{

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor.
	 * 
	 * @param parent
	 *            The parent frame.
	 * @param idata
	 *            The installation data.
	 */
	public PoseidonPacksPanel(InstallerFrame parent, InstallData idata)
	{
		super(parent, idata);
	}

}
