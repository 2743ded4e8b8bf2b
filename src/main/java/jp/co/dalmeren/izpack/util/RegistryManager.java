/*
 * Singleton that removes the product's Windows uninstall registry key when the installer shuts
 * down without a successful install. Creating the single instance registers it with Housekeeper,
 * and Housekeeper's shutdown calls cleanUp. cleanUp deletes only when installSuccess is false.
 */
package jp.co.dalmeren.izpack.util;

import com.coi.tools.os.win.RegistryImpl;
import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.util.CleanupClient;
import com.izforge.izpack.util.Housekeeper;
import com.izforge.izpack.util.os.RegistryDefaultHandler;
import com.izforge.izpack.util.os.RegistryHandler;

/**
 * レジストリに対して各種操作を行う
 *
 */
public class RegistryManager implements CleanupClient {

	private static RegistryManager me = null;


	private RegistryManager() {
		Housekeeper.getInstance().registerForCleanup(this);
	}

	public static RegistryManager getInstance() {
		if (me == null) {
			me = new RegistryManager();
		}
		return me;
	}

	@Override
	public void cleanUp() {
		try {
			// Any error from the check or the deletion is printed and not rethrown.
			if (!AutomatedInstallData.getInstance().installSuccess) {
				deleteRegistry();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * インストール時、RegistryHandler によって登録されたレジストリを削除する
	 */
	public void deleteRegistry() throws Exception{
		try {

			RegistryHandler handler = RegistryDefaultHandler.getInstance();

			String key = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + handler.getUninstallName();

			RegistryImpl reg = new RegistryImpl();
			reg.setRoot(RegistryImpl.HKEY_LOCAL_MACHINE);

			// The key is built from the registry handler's uninstall name under
			// HKEY_LOCAL_MACHINE. A missing key is left alone.
			if (reg.keyExist(key)) {
				reg.deleteKey(key);
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
