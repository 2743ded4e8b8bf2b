/*
 * Runs the installed uninstall.bat before the uninstaller deletes any files. The install path is
 * the first line of the install.log resource bundled with the uninstaller. The batch file is
 * expected at that path plus /script/uninstall.bat.
 */
package jp.co.dalmeren.izpack.event;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.event.NativeUninstallerListener;
import com.izforge.izpack.uninstaller.UninstallerFrame;
import com.izforge.izpack.util.AbstractUIProgressHandler;
import com.izforge.izpack.util.FileExecutor;
import com.izforge.izpack.util.Housekeeper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class RedmineLEUninstallBatchExecuteUninstallerListener extends NativeUninstallerListener {

	protected static LocaleDatabase langpack = null;

	@Override
	public void beforeDeletion(List files, AbstractUIProgressHandler handler) throws Exception {

		try {

			// resource から install.logを取得
			// インストール先のパスを取得する
			InputStream is = UninstallerFrame.class.getResourceAsStream("/install.log");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			// パスを取得
			String path = br.readLine();
			br.close();
			// アンインストール用のbatファイルへのパスを作成
			String sDir = path + "/script/";
			String sUninstallBatchPath =  sDir + "uninstall.bat";

			// The command array holds only the batch path, so the script runs with no arguments.
			String [] command = {sUninstallBatchPath};
			FileExecutor fe = new FileExecutor();
			// 標準出力と標準エラー出力の格納先
			String[] stdout = new String[2];
			// A nonzero exit code shows an error and shuts down through Housekeeper with status 1
			// instead of going on to delete files.
			if (fe.executeCommand(command, stdout) != 0) {
				handler.emitError(NativeUninstallerListener.getLangpack().getString("data.validation.error.title"), NativeUninstallerListener.getLangpack().getString("uninstaller.error"));
				Housekeeper.getInstance().shutDown(1);
			}
		} catch (Exception e) {
			throw e;
		}
	}

}
