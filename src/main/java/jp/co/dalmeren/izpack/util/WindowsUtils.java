/*
 * Reports whether a Windows service exists. It writes a JScript that queries WMI's Win32_Service
 * for each argument into a temporary .js file, runs it with cscript, and reads the process output.
 * existService passes one name to executeCmd, which returns true only when the first output line
 * is exactly "1". The finally block deletes the temporary file.
 */
package jp.co.dalmeren.izpack.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Windowsプラットフォームに関するユーティリティクラスです。<br>
 * 
 */
public class WindowsUtils {
	
	/** Windowsサービス名の存在を調べるためのスクリプト */
	public static final String SERVICE_CHECK_SCRIPT = "var args = WScript.Arguments;\r\nvar wmi = GetObject(\"winmgmts:{impersonationLevel=impersonate}\\\\\\\\.\");\r\nfor (var i = 0; i < args.length; i++) {  \r\nvar query = \"select * from Win32_Service where Name = '\" + args(i) + \"'\";\r\nif (wmi.ExecQuery(query).Count > 0) {\r\n    WScript.StdOut.Write(1);  \r\n} else {\r\n    WScript.StdOut.Write(0);  \r\n}\r\n}";

	/**
	 * 第1引数のWindowsサービス名の存在をチェックします。<br>
	 * @param name Windowsサービス名
	 * @return 存在している場合にはtrue、していない場合にはfalse。
	 */
	public static boolean existService(String name){
		String[] args = {name};
		return executeCmd(SERVICE_CHECK_SCRIPT, args);
	}
	
	/**
	 * 第2引数のargumentsをスクリプトに渡しながらscript文を実行します。<br>
	 * @param script スクリプト文字列
	 * @param arguments スクリプトに渡す引数
	 * @return サービスの存在する場合は、trueを返します。
	 */
	public static boolean executeCmd(String script, String[] arguments){
		String line = "";
		BufferedWriter writer = null;
		File file = null;
		String exeFileName = "cscript";
		String exePrompt = "/Nologo";
		try {
			file = File.createTempFile("izpack", ".js");
			String tempFileName = file.getAbsolutePath();
			writer = new BufferedWriter (new FileWriter (tempFileName));
			writer.write (script);
			writer.newLine();
			writer.close ();
			List<String> cmdList = new ArrayList<String>();
			cmdList.add(exeFileName);
			cmdList.add(exePrompt);
    		// /Nologo suppresses the cscript banner, so the script's own output is the first line
    		// read.
    		cmdList.add(tempFileName);
    		if(arguments.length != 0){
    			for(int i = 0; i < arguments.length; i++){
    				cmdList.add(arguments[i]);
    			}
    		}
    		String[] cmd = cmdList.toArray(new String[]{});
			Process process = Runtime.getRuntime ().exec (cmd);
			InputStream inputStream = process.getInputStream ();
			BufferedReader reader = new BufferedReader (new InputStreamReader (inputStream));
			// Only the first line is read. With one name the script writes a single 0 or 1, and
			// with several names the digits run together, so "10" does not equal "1" and gives
			// false.
			line = reader.readLine ();
			if(line == null ){
				return false;
			} else {
				if(line.equals("1")){
					return true;
				} else {
					return false;
				}
			}
		} catch (IOException ex) {
			// A failure to write the file or to start cscript is reported as the service not
			// existing.
			return false;
		} finally {
			try {
				if (writer != null)
					writer.close ();
			} catch (final Exception e) {
				return false;
			}
			file.delete ();
		}
	}
}
