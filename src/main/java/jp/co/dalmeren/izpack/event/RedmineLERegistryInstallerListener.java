/*
 * Creating this listener also creates the registry cleanup singleton, so a failed install removes
 * its uninstall registry key.
 */
package jp.co.dalmeren.izpack.event;

import com.izforge.izpack.event.RegistryInstallerListener;

import jp.co.dalmeren.izpack.util.RegistryManager;

/**
 * レジストリ登録
 *
 */
public class RedmineLERegistryInstallerListener extends RegistryInstallerListener {
	public RedmineLERegistryInstallerListener() {
		// インストール失敗時にレジストリを削除するためクリーンアップ対象として登録
		RegistryManager.getInstance();
	}
}
