/*
 * Field validator that accepts a port only if it is a number from 1 to 65534 and can currently be
 * bound on localhost. validate takes the first field and tests the range before trying the bind.
 */
package jp.co.dalmeren.izpack.util;

import com.izforge.izpack.panels.ProcessingClient;
import com.izforge.izpack.panels.Validator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * ポート番号の有効範囲チェックと実際にリスンされていないかチェックするクラス
 *
 */
public class PortRangeEmptyValidator implements Validator {

	public boolean validate(ProcessingClient client) {
		boolean isCorrect = false;

		// ポート番号範囲チェック
		String port = client.getFieldContents(0);

		if (isCorrectRange(port) && isEmpty(port)) {
			isCorrect = true;
		}
		return isCorrect;
	}

	public boolean isCorrectRange(String port) {

		boolean correct = false;

		// 未入力チェック
		if ("".equals(port)) {
	        return correct;
	    }

		// 1以上65535未満
		try {
			int intPort = Integer.parseInt(port);
			// The upper bound is exclusive, so 65534 passes and 65535 fails. Non-numeric text and
			// null fail through the caught parse exception.
			if (0 < intPort && intPort < 65535) {
				correct = true;
			}
		} catch (Exception e) {
			// 何もしない
		}
		return correct;
	}

	public boolean isEmpty(String port) {

		// 空文字チェック
		if ((port == null) || (port.length() == 0)) {
			return false;
		}

		String testAddress = "localhost";
		int testPort = 0;
		ServerSocket socket = null;

		try {
			testPort = Integer.parseInt(port);
			InetAddress testInetAddress = InetAddress.getByName(testAddress);

			// A backlog of 0 lets the library choose its default. Binding succeeds only when
			// nothing else holds the port.
			socket = new ServerSocket(testPort, 0, testInetAddress);

			// ポートが使用されていないと判断する場合
			return (socket.getLocalPort() > 0);

		} catch (Exception e) {
			// バインドできない場合は使用中とみなす
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException ioe) {
				// A close failure returns false from finally, overriding a true already being
				// returned.
				return false;
			}
		}
		return false;
	}
}
