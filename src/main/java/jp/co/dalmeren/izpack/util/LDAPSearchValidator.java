/*
 * Extends the connection check by finding the administrator account below the base DN and proving
 * its password with a second bind. The search runs on the context that canCconnect left in ctx, so
 * canSearch works only after a successful connect, which validateData ensures through the
 * short-circuit &&. For each entry found it reads the configured mail, last name and first name
 * attributes. It records in install-data flags which of them are unconfigured, absent or rejected
 * by a pattern, and the parameter file writer uses those flags to decide which hand-entered values
 * to write.
 */
package jp.co.dalmeren.izpack.util;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.DataValidator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * 入力された管理者アカウントを指定されたBase DNで検索する
 *
 */
public class LDAPSearchValidator extends LDAPConnectValidator implements DataValidator {

	public boolean canSearch(AutomatedInstallData idata) {
		boolean result = false;

		// 検索用パラメータ設定
		String baseDn = idata.getVariable("ldap_base_dn");
		String filterAttr = idata.getVariable("ldap_user_attribute");
		String accout = idata.getVariable("admin_account");
		// アカウント名はフィルタ引数として渡し、エスケープさせる
		String filter = "(" + filterAttr + "={0})";
		SearchControls constraint = new SearchControls();
		// Example: attribute uid with account a searches (uid={0}) with a as the argument, through
		// the whole subtree under the base DN.
		constraint.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try {
			NamingEnumeration<SearchResult> results = ctx.search(baseDn, filter, new Object[] { accout }, constraint);
			// Each matching entry is handled in turn. With no match the loop never runs and the
			// result stays false.
			String dn = "";
			while (results.hasMore()) {
				SearchResult searchResult = results.next();
				dn = searchResult.getNameInNamespace();
				// DN の取得ができたので、バインドチェック（ログイン検証もかねる）
				if (canCertify(getLdapEnv(idata.getVariable("ldap_host"), idata.getVariable("ldap_port"), idata.getVariable("ldap_base_dn"), dn, idata.getVariable("admin_password"))) == false) {
					return false;
				}
				Attributes retAttrs = searchResult.getAttributes();

				// Reset for each entry, then set to true whenever any of the three attributes is
				// unconfigured, absent or rejected. One problem is enough to set it.
				idata.setVariable("displayMailSnGivenNameLdapSetting", "false");

				String mailAttr = idata.getVariable("ldap_mail_attribute");
				if (mailAttr != null && mailAttr.length() != 0) {
					// 取得されたメールアドレスをチェック
					Attribute mailAttribute = retAttrs.get(mailAttr);
					if (mailAttribute == null) {
						// メールアドレスが取得できない場合
						idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
						idata.setVariable("notExistsLdapMail", "true");
					} else if (! isOKMailAddress((String)mailAttribute.get())){
						// メールアドレスが取得できたが、チェックNGの場合
						idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
						idata.setVariable("notExistsLdapMail", "true");
					} else {
						// 全てNGで無い場合は問題ない
						idata.setVariable("notExistsLdapMail", "false");
					}
				} else {
					// メールアドレス設定なしの場合
					idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
					idata.setVariable("notExistsLdapMail", "true");
				}

				String snAttr = idata.getVariable("ldap_last_name_attribute");
				if (snAttr != null && snAttr.length() != 0) {
					// 取得された名前をチェック
					Attribute snAttribute = retAttrs.get(snAttr);
					if (snAttribute == null) {
						// 名前が取得できない場合
						idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
						idata.setVariable("notExistsLdapSn", "true");
					} else if (! isOKLastNameAndFirstName((String)snAttribute.get())) {
						// 名前が取得できたが、チェックNGの場合
						idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
						idata.setVariable("notExistsLdapSn", "true");
					} else {
						// 全てNGで無い場合は問題ない
						idata.setVariable("notExistsLdapSn", "false");
					}
				} else {
					// 名前設定なしの場合
					idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
					idata.setVariable("notExistsLdapSn", "true");
				}

				String gnAttr = idata.getVariable("ldap_first_name_attribute");
				if (gnAttr != null && gnAttr.length() != 0) {
					// 取得された名前をチェック
					Attribute gnAttribute = retAttrs.get(gnAttr);
					if (gnAttribute == null) {
						// 名前が取得できない場合
						idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
						idata.setVariable("notExistsLdapGivenName", "true");
					} else if (! isOKLastNameAndFirstName((String)gnAttribute.get())) {
						// 名前が取得できたが、チェックNGの場合
						idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
						idata.setVariable("notExistsLdapGivenName", "true");
					} else {
						// 全てNGで無い場合は問題ない
						idata.setVariable("notExistsLdapGivenName", "false");
					}
				} else {
					// 名前設定なしの場合
					idata.setVariable("displayMailSnGivenNameLdapSetting", "true");
					idata.setVariable("notExistsLdapGivenName", "true");
				}

				// Reached only after the bind and all three checks for this entry pass. When
				// several entries match, the flags from the last one processed remain.
				result = true;
			}
		} catch (NamingException e) {
			result = false;
		}

		return result;
	}

	private boolean isOKLastNameAndFirstName(String name) {
		// 名前チェックは厳しくしない（漢字・ひらがな・カタカナと一部の記号）。31文字以上はエラーとする
		return RegularExpressionUtils.isOKPatten(name, "^[\\w\\s\\'\\-\\.\\p{InHiragana}\\p{InKatakana}\\p{InHalfwidthAndFullwidthForms}\\p{InCJKUnifiedIdeographs}]{1,30}$");
	}

	private boolean isOKMailAddress(String mail) {
		// メールアドレス（[@]と[.]があるもの）
		return RegularExpressionUtils.isOKPatten(mail, "^([^@\\s]+)@((?:[-a-z0-9]+\\.)+[a-z]{2,})$");
	}

	@Override
	public String getErrorMessageId() {
		return "アカウントが見つかりませんでした。以下の可能性があります。\r\n・LDAP検索ベースが誤っている\r\n・管理者アカウントまたはパスワードが誤っている\r\n再度入力内容をご確認ください。";
	}

	@Override
	public Status validateData(AutomatedInstallData idata) {
		Status status = Status.ERROR;

		String check = idata.getVariable("ldap_setting");

		boolean isChecked = "1".equals(check) || "true".equals(check);

		// 外部LDAPを利用しない場合はチェックせず
		if (isChecked) {
			if (canCconnect(idata) && canSearch(idata)) {
				status = Status.OK;
			}

			// ここでUNBINDする
			if (ctx != null) {
				try {
					ctx.close();
				} catch (Exception e) {
					// なにもしない
				}
			}
		} else {
			status = Status.OK;
		}

		return status;
	}

}
