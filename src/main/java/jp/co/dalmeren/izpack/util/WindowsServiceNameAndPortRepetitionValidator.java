/*
 * Stops the installer when Windows service names or port numbers repeat across the Apache, Redmine
 * and Hudson entries read from install variables. validateData runs both checks and returns ERROR
 * if either finds a repeat. The OpenDS name and its two ports join the checks only when the
 * ldap_setting variable is "0" or "false". Each check gathers values into a list and compares the
 * list's size with that of a HashSet built from it.
 */
package jp.co.dalmeren.izpack.util;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.DataValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Windowsサービス名と、ポート番号の重複を禁止するバリデータです。
 *
 */
public class WindowsServiceNameAndPortRepetitionValidator implements DataValidator {
	private static final String errorMsg = "今までに入力したサービス名同士またはポート番号同士が重複しています。重複しないようポート番号を変更してください。";
	
	private static final String waningMsg = "今までに入力したサービス名同士またはポート番号同士が重複しています。重複しないようポート番号を変更してください。";
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getDefaultAnswer() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getErrorMessageId() {
		return errorMsg;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getWarningMessageId() {
		return waningMsg;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Status validateData(AutomatedInstallData data) {
		//サービス名かポート番号の重複があればエラーを返す。
		boolean isOkName = isNoRepetitionWindowsServiceName(data);
		// Both checks always run, so the port list is built even when the name check has already
		// failed.
		boolean isOKPort = isNoRepetitionPort(data);
		if(isOkName && isOKPort){
			return Status.OK;
		} else {
			return Status.ERROR;
		}
	}
	
	/**
	 * Windowsサービス名が重複していないかを判定します。<br>
	 * @param adata AutomatedInstallData
	 * @return サービス名が重複していない場合にはtrue、していた場合にはfalse。
	 */
	private boolean isNoRepetitionWindowsServiceName(AutomatedInstallData adata){
		List<String> nameList = new ArrayList<String>();
		String apacheName = adata.getVariable("apache_name");
		String redmineName = adata.getVariable("redmine_name");
		String hudsonName = adata.getVariable("hudson_name");
		nameList.add(apacheName);
		nameList.add(redmineName);
		nameList.add(hudsonName);
		//LDAPを使わない場合だけ、OpenDSのサービス名のチェックを行う。
		String ldap = adata.getVariable("ldap_setting");
		// Any other ldap_setting value, such as "1" or "true", leaves OpenDS out, so its name may
		// then equal another service name.
		if(ldap.equals("0") || ldap.equals("false")){
			String opendsName = adata.getVariable("opends_name");
			nameList.add(opendsName);
		}
		//サービス名の重複値チェック
		return isNoRepetition(nameList);
	}
	
	/**
	 * ポート番号が重複していないかを判定します。<br>
	 * @param adata AutomatedInstallData
	 * @return ポート番号が重複していない場合にはtrue、していた場合にはfalse。
	 */
	private boolean isNoRepetitionPort(AutomatedInstallData adata){
		List<String> portList = new ArrayList<String>();
		String apachePort = adata.getVariable("apache_port");
		String redminePort = adata.getVariable("redmine_port");
		String hudsonPort = adata.getVariable("hudson_port");
		portList.add(apachePort);
		portList.add(redminePort);
		portList.add(hudsonPort);
		//LDAPを使わない場合だけ、OpenDS関連のポート番号のチェックを行う。
		String ldap = adata.getVariable("ldap_setting");
		// When OpenDS is included, its main port and admin port are both added, so they must also
		// differ from each other.
		if(ldap.equals("0") || ldap.equals("false")){
			String opendsPort = adata.getVariable("opends_port");
			String opendsAdminPort = adata.getVariable("opends_admin_port");
			portList.add(opendsPort);
			portList.add(opendsAdminPort);
		}
		//ポート番号の重複値チェック
		return isNoRepetition(portList);
	}
	
	/**
	 * 重複チェックを行う。
	 * @param list チェック対象文字列リスト
	 * @return 重複していない場合にはtrue、していた場合にはfalse。
	 */
	public boolean isNoRepetition(List<String> list){
		Set<String> set = new HashSet<String>(list);
		// A HashSet keeps one copy of equal strings, so a smaller set means a repeat. For example,
		// ["80","8080","80"] gives a set size of 2 against a list size of 3, which returns false.
		// Strings are compared exactly, so "080" and "80" count as different.
		if(set.size() != list.size()){
			return false;
		} else {
			return true;
		}
	}
}
