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

	/**
	 * Needs ctx already opened by canCconnect. Searches the whole subtree under the base DN, then
	 * binds as each match with admin_password. canCertify replaces ctx with that bind, while the
	 * results keep coming from the earlier context.
	 */
	public boolean canSearch(AutomatedInstallData arg0) {
		boolean result = false;

		// 検索用パラメータ設定
		String baseDn = arg0.getVariable("ldap_base_dn");
		String filterAttr = arg0.getVariable("ldap_user_attribute");
		String accout = arg0.getVariable("admin_account");
		// アカウント名はフィルタ引数として渡し、エスケープさせる
		String filter = "(" + filterAttr + "={0})";
		SearchControls constraint = new SearchControls();
		constraint.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try {
			// Only the account is passed as an argument. filterAttr is inserted into the filter
			// text as it is.
			NamingEnumeration<SearchResult> results = ctx.search(baseDn, filter, new Object[] { accout }, constraint);
			String dn = "";
			// Every match is bind-checked, and the flags from the last match stay. No match leaves
			// result false.
			while (results.hasMore()) {
				SearchResult searchResult = results.next();
				dn = searchResult.getNameInNamespace();
				// DN の取得ができたので、バインドチェック（ログイン検証もかねる）
				if (canCertify(getLdapEnv(arg0.getVariable("ldap_host"), arg0.getVariable("ldap_port"), arg0.getVariable("ldap_base_dn"), dn, arg0.getVariable("admin_password"))) == false) {
					// A failed bind for any match fails the whole check.
					return false;
				}
				Attributes retAttrs = searchResult.getAttributes();

				// Reset for each match. Any missing, unset or rejected attribute sets it back to
				// true, and RedmineLEUserInputParamCreator then writes the typed-in value for that
				// field.
				arg0.setVariable("displayMailSnGivenNameLdapSetting", "false");

				String mailAttr = arg0.getVariable("ldap_mail_attribute");
				if (mailAttr != null && mailAttr.length() != 0) {
					// 取得されたメールアドレスをチェック
					Attribute mailAttribute = retAttrs.get(mailAttr);
					if (mailAttribute == null) {
						// メールアドレスが取得できない場合
						arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
						arg0.setVariable("notExistsLdapMail", "true");
					} else if (! isOKMailAddress((String)mailAttribute.get())){
						// メールアドレスが取得できたが、チェックNGの場合
						arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
						arg0.setVariable("notExistsLdapMail", "true");
					} else {
						// 全てNGで無い場合は問題ない
						arg0.setVariable("notExistsLdapMail", "false");
					}
				} else {
					// メールアドレス設定なしの場合
					arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
					arg0.setVariable("notExistsLdapMail", "true");
				}

				String snAttr = arg0.getVariable("ldap_last_name_attribute");
				if (snAttr != null && snAttr.length() != 0) {
					// 取得された名前をチェック
					Attribute snAttribute = retAttrs.get(snAttr);
					if (snAttribute == null) {
						// 名前が取得できない場合
						arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
						arg0.setVariable("notExistsLdapSn", "true");
					} else if (! isOKLastNameAndFirstName((String)snAttribute.get())) {
						// 名前が取得できたが、チェックNGの場合
						arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
						arg0.setVariable("notExistsLdapSn", "true");
					} else {
						// 全てNGで無い場合は問題ない
						arg0.setVariable("notExistsLdapSn", "false");
					}
				} else {
					// 名前設定なしの場合
					arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
					arg0.setVariable("notExistsLdapSn", "true");
				}

				String gnAttr = arg0.getVariable("ldap_first_name_attribute");
				if (gnAttr != null && gnAttr.length() != 0) {
					// 取得された名前をチェック
					Attribute gnAttribute = retAttrs.get(gnAttr);
					if (gnAttribute == null) {
						// 名前が取得できない場合
						arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
						arg0.setVariable("notExistsLdapGivenName", "true");
					} else if (! isOKLastNameAndFirstName((String)gnAttribute.get())) {
						// 名前が取得できたが、チェックNGの場合
						arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
						arg0.setVariable("notExistsLdapGivenName", "true");
					} else {
						// 全てNGで無い場合は問題ない
						arg0.setVariable("notExistsLdapGivenName", "false");
					}
				} else {
					// 名前設定なしの場合
					arg0.setVariable("displayMailSnGivenNameLdapSetting", "true");
					arg0.setVariable("notExistsLdapGivenName", "true");
				}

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
	public Status validateData(AutomatedInstallData arg0) {
		Status status = Status.ERROR;

		String check = arg0.getVariable("ldap_setting");

		boolean isChecked = "1".equals(check) || "true".equals(check);

		// 外部LDAPを利用しない場合はチェックせず
		if (isChecked) {
			// && skips canSearch when connecting fails, so canSearch never runs with a ctx from a
			// failed connect in this call.
			if (canCconnect(arg0) && canSearch(arg0)) {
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
