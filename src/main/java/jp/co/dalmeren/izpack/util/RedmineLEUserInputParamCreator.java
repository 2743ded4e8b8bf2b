/*
 * Writes the installer's answers as key: value lines into script/userInputParam.txt under the
 * install path. run is the processing entry point and wraps any failure in a RuntimeException.
 * Which keys appear depends on the choices made: external LDAP or bundled directory settings, LDAP
 * bind credentials, the admin fields LDAP could not supply, and SMTP settings. Text values go
 * through escapeYamlParameter, while ports and flags are written raw.
 */
package jp.co.dalmeren.izpack.util;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.util.AbstractUIProcessHandler;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class RedmineLEUserInputParamCreator {

	// 親ディレクトリ以下の "script" のディレクトリからの相対パス
	public static final String SCRIPT_PATH = "/script/";
	// yamlファイル名
	public static final String PARAM_FILE_NAME = "userInputParam.txt";
	/**
	 * インストール用バッチファイル名
	 */
	public static final String INSTALL_BATCH_FILE_NAME = "install.bat";


	/**
	 * インストール実行時に呼び出される処理
	 */
	public void run(AbstractUIProcessHandler handler, String[] args) {

		// Any failure while writing is handed on to the processing panel, which reports the job as
		// failed.
		AutomatedInstallData idata = AutomatedInstallData.getInstance();

		try {


			// 入力値をパラメータファイルに出力する
			makeUserInputParameterFile(idata);


		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void makeUserInputParameterFile(AutomatedInstallData idata) throws Exception {

        // create the yaml file on disk
        String installPath = idata.getInstallPath();

		BufferedWriter bw = null;
		try {

			// OutputStreamWriterでutf-8に変換したものを書き込む
			OutputStreamWriter osw = new OutputStreamWriter(
					new FileOutputStream(installPath+ SCRIPT_PATH + PARAM_FILE_NAME), "UTF-8");
			//BufferedWriter を生成
			bw = new BufferedWriter(osw);

			bw.write("apache_name: " + (escapeYamlParameter(idata.getVariable("apache_name"))));
			bw.newLine();
			// Ports are written unquoted, and a null variable is written as the text null through
			// string concatenation.
			bw.write("apache_port: " + idata.getVariable("apache_port"));
			bw.newLine();
			bw.write("redmine_name: " + (escapeYamlParameter(idata.getVariable("redmine_name"))));
			bw.newLine();
			bw.write("redmine_port: " + idata.getVariable("redmine_port"));
			bw.newLine();
			bw.write("hudson_name: " + (escapeYamlParameter(idata.getVariable("hudson_name"))));
			bw.newLine();
			bw.write("hudson_port: " + idata.getVariable("hudson_port"));
			bw.newLine();

			String ldapSetting = idata.getVariable("ldap_setting");
			String ldapSettingFlg = "false";
			// Unlike the validators, which require "1" or "true", any value other than "0" or
			// "false", including an unset one, selects the external-LDAP settings here.
			if (!"0".equals(ldapSetting) && !"false".equals(ldapSetting)) {
				ldapSettingFlg = "true";

				bw.write("ldap_setting: " + ldapSettingFlg);
				bw.newLine();
				bw.write("ldap_host: " + (escapeYamlParameter(idata.getVariable("ldap_host"))));
				bw.newLine();
				bw.write("ldap_port: " + idata.getVariable("ldap_port"));
				bw.newLine();
				bw.write("ldap_base_dn: " + (escapeYamlParameter(idata.getVariable("ldap_base_dn"))));
				bw.newLine();

				String ldapAnonymous = idata.getVariable("ldap_anonymous");
				// When ldap_anonymous is "true" or "1", the file says ldap_anonymous: false and
				// adds the bind DN and password. Otherwise the expression below always yields
				// true, because "true" was already excluded by this test.
				if ("true".equals(ldapAnonymous) || "1".equals(ldapAnonymous)) {
					bw.write("ldap_anonymous: false");
					bw.newLine();
					bw.write("ldap_bind_dn: " + (escapeYamlParameter(idata.getVariable("ldap_bind_dn"))));
					bw.newLine();
					bw.write("ldap_bind_password: " + (escapeYamlParameter(idata.getVariable("ldap_bind_password"))));
					bw.newLine();
				} else {
					bw.write("ldap_anonymous: " + (!"true".equals(ldapAnonymous)));
					bw.newLine();
				}

				bw.write("ldap_user_attribute: " + (escapeYamlParameter(idata.getVariable("ldap_user_attribute"))));
				bw.newLine();
				bw.write("ldap_first_name_attribute: " + (escapeYamlParameter(idata.getVariable("ldap_first_name_attribute"))));
				bw.newLine();
				bw.write("ldap_last_name_attribute: " + (escapeYamlParameter(idata.getVariable("ldap_last_name_attribute"))));
				bw.newLine();
				bw.write("ldap_mail_attribute: " + (escapeYamlParameter(idata.getVariable("ldap_mail_attribute"))));
				bw.newLine();
			} else {
				// Without external LDAP, the bundled directory server's name, both ports and base
				// DN are written instead.
				bw.write("ldap_setting: " + ldapSettingFlg);
				bw.newLine();
				bw.write("opends_name: " + (escapeYamlParameter(idata.getVariable("opends_name"))));
				bw.newLine();
				bw.write("opends_port: " + idata.getVariable("opends_port"));
				bw.newLine();
				bw.write("opends_admin_port: " + idata.getVariable("opends_admin_port"));
				bw.newLine();
				bw.write("opends_base_dn: " + (escapeYamlParameter(idata.getVariable("opends_base_dn"))));
				bw.newLine();

			}

			bw.write("admin_account: " + (escapeYamlParameter(idata.getVariable("admin_account"))));
			bw.newLine();
			bw.write("admin_password: " + (escapeYamlParameter(idata.getVariable("admin_password"))));
			bw.newLine();


			String adminMail = "admin_mail: ";
			String firstName = "admin_first_name: ";
			String lastName = "admin_last_name: ";
			// 外部認証は外部から、そうでない場合は手入力の項目を渡す
			String displayMailSnGivenNameLdapSetting = idata.getVariable("displayMailSnGivenNameLdapSetting");
			if (!"0".equals(ldapSetting) && !"false".equals(ldapSetting)) {
				// In LDAP mode, each admin field is written only when LDAPSearchValidator flagged
				// it as missing or invalid. If displayMailSnGivenNameLdapSetting is not "true",
				// none of the three lines appear.
				if ("true".equals(displayMailSnGivenNameLdapSetting)) {
					// 各項目が取得できない場合
					if ("true".equals(idata.getVariable("notExistsLdapMail"))) {
						// メールアドレス
						bw.write(adminMail + (escapeYamlParameter(idata.getVariable("admin_mail"))));
						bw.newLine();
					}

					if ("true".equals(idata.getVariable("notExistsLdapSn"))) {
						// 姓
						bw.write(lastName + (escapeYamlParameter(idata.getVariable("admin_last_name"))));
						bw.newLine();
					}

					if ("true".equals(idata.getVariable("notExistsLdapGivenName"))) {
						// 名
						bw.write(firstName+ (escapeYamlParameter(idata.getVariable("admin_first_name"))));
						bw.newLine();
					}
				}
			} else {
				// Without external LDAP, all three hand-entered values are always written, in the
				// order mail, first name, last name.
				bw.write(adminMail + (escapeYamlParameter(idata.getVariable("admin_mail"))));
				bw.newLine();
				bw.write(firstName+ (escapeYamlParameter(idata.getVariable("admin_first_name"))));
				bw.newLine();
				bw.write(lastName+ (escapeYamlParameter(idata.getVariable("admin_last_name"))));
				bw.newLine();
			}


			String check = idata.getVariable("smtp_setting");
			// Sender, host and port are written only when SMTP is enabled. User and password
			// follow only when smtp_auth is also "true" or "1", and no smtp_auth line is written
			// otherwise.
			if ("true".equals(check) || "1".equals(check)) {
				bw.write("smtp_setting: true");
				bw.newLine();
				bw.write("mail_sender_address: " + (escapeYamlParameter(idata.getVariable("mail_sender_address"))));
				bw.newLine();
				bw.write("smtp_host: " + (escapeYamlParameter(idata.getVariable("smtp_host"))));
				bw.newLine();
				bw.write("smtp_port: " + idata.getVariable("smtp_port"));
				bw.newLine();

				check = idata.getVariable("smtp_auth");
				if ("true".equals(check) || "1".equals(check)) {
					bw.write("smtp_auth: true");
					bw.newLine();
					bw.write("smtp_user: " + (escapeYamlParameter(idata.getVariable("smtp_user"))));
					bw.newLine();
					bw.write("smtp_password: " + (escapeYamlParameter(idata.getVariable("smtp_password"))));
					bw.newLine();
				}

			} else {
				bw.write("smtp_setting: false");
				bw.newLine();
			}

        } catch (Exception e){
            throw e;
        } finally {

        	try {
        		if (bw != null) {
        			// Closing flushes the buffered text to the file. A close failure is rethrown
        			// and replaces any exception already leaving the try block.
        			bw.close();
        		}
        	} catch (Exception e){
                throw e;
            }
        }
	}

	/**
	 * YAMLのパラメーターとして渡すものはエスケープ処理してヤルネバならん。
	 * エスケープ文字はバックスラッシュ"\\"とダブルクオーテーション """のみ（これで足りるかどうかは不明）
	 * @param beforeStr
	 * @return
	 * @throws Exception
	 */
	private String escapeYamlParameter(String beforeStr) throws Exception{
		String dq = "\"";
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. Example: a"b\c becomes "a\"b\\c". A null value throws
		// NullPointerException, which run wraps.
		String atterStr = beforeStr.replaceAll("\\\\", "\\\\\\\\").replaceAll(dq,"\\\\\"");
		return stringPadFrontAndRear(dq, atterStr);
	}

	/**
	 * Stringの前後に引数の文字列を入れる
	 */
	private String stringPadFrontAndRear(String pstr ,String str) {
		StringBuffer strBuf = new StringBuffer(
				pstr);
		strBuf.append(str);
		strBuf.append(pstr);
		return strBuf.toString();
	}
}
