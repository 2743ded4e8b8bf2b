/*
 * Welcome panel that, when the product is already registered in Windows, loads the earlier
 * installation's details into the install data. The constructor first asks the registry handler
 * whether the product is registered, which also stores UNINSTALL_NAME. Only when it is registered
 * does it read the earlier InstallLocation into INSTALL_PATH.
 */
package jp.co.dalmeren.izpack.panels;

import com.coi.tools.os.win.NativeLibException;
import com.coi.tools.os.win.RegistryImpl;
import com.coi.tools.os.win.RegDataContainer;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.panels.HelloPanel;
import com.izforge.izpack.util.os.RegistryDefaultHandler;
import com.izforge.izpack.util.os.RegistryHandler;

public class RedmineLEHelloPanel extends HelloPanel {

	private static final long serialVersionUID = 1377042770727953387L;

	public RedmineLEHelloPanel(InstallerFrame parent, InstallData idata) {
        super(parent, idata);
        if (isRegistered()) {
        	setVariable(idata);
        }
    }

	/**
	 * 製品が登録されているかどうかを取得
	 *
	 * @return 登録されている場合 true
	 */
	protected boolean isRegistered() {
		boolean isRegistered = false;
		try {
			RegistryHandler handler = RegistryDefaultHandler.getInstance();
            if (handler != null) {
                // verify runs with the install data before isProductRegistered is asked. A null
                // handler or any exception leaves the result false, and the exception is only
                // printed.
                handler.verify(idata);
                isRegistered = handler.isProductRegistered();
                idata.setVariable("UNINSTALL_NAME", handler.getUninstallName());
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRegistered;
	}

    private void setVariable(InstallData idata) {
    	idata.setVariable("isProductRegistered", "true");
    	//インストール先取得
		RegistryHandler handler = RegistryDefaultHandler.getInstance();
		String key = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + handler.getUninstallName();

		RegistryImpl reg = new RegistryImpl();
		reg.setRoot(RegistryImpl.HKEY_LOCAL_MACHINE);
		RegDataContainer value;
		try {
			// If the key or value cannot be read, the NativeLibException is swallowed.
			// INSTALL_PATH then keeps whatever value it already had, while isProductRegistered has
			// already been set to true.
			value = reg.getValue(key, "InstallLocation");
			idata.setVariable("INSTALL_PATH", value.getStringData());
		} catch (NativeLibException e) {
			// 何もしない。
		}
	}
}
