/*
 * Accepts a service name field only when it is not empty, is not already registered as a Windows
 * service, and is made of 1 to 50 letters, digits, hyphens or underscores.
 */
package jp.co.dalmeren.izpack.util;

import com.izforge.izpack.panels.ProcessingClient;
import com.izforge.izpack.panels.Validator;

import java.util.regex.Pattern;

/**
 * Windowsサービス名が空文字か、すでにWindowsのサービス登録されている場合には
 * falseを返すバリデータです。<br>
 *
 */
public class WindowsServiceValidator implements Validator {
	/**
	{@inheritDoc}
	*/
	@Override
	public boolean validate(ProcessingClient client) {
		String subject = client.getText();
		boolean isNullString = false; 
		if(subject == null || subject.length() == 0){
			isNullString = true;
		}
		// The lookup starts a script process on every call, and it runs before the pattern is
		// checked.
		boolean isExist = WindowsUtils.existService(subject);
		
		String pattern = "[a-zA-Z0-9\\-\\_]{1,50}";
		boolean isOKPatten = Pattern.compile(pattern).matcher(subject).matches();
		
		//空文字か、serviceの登録が存在する場合にはfalseを返す。
		if(isNullString || isExist){
			return false;
		} else if(! isOKPatten){
			return false;
		} else {
			return true;
		}
	}
}
