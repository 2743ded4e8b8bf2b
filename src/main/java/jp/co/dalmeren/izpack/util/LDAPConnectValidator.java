/*
 * Validator that checks the LDAP server details entered on a panel by opening a JNDI directory
 * context with them. validateData runs the check only when ldap_setting is "1" or "true". It reads
 * host, port, base DN, bind DN and password from the install data, getLdapEnv turns them into a
 * JNDI environment, and canCertify tries to open it. The opened context stays in ctx so a subclass
 * can keep using it after connecting, and validateData closes it at the end.
 */
package jp.co.dalmeren.izpack.util;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.DataValidator;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * LDAP への接続をチェックする Validator クラス
 *
 */
public class LDAPConnectValidator implements DataValidator {

	/** LDAP接続後のctx。close は validateData 実行後に実行する */
	protected DirContext ctx;

	/**
	 * LDAPに接続できるかチェックする
	 * @return
	 */
	public boolean canCconnect(AutomatedInstallData idata) {
		String host = idata.getVariable("ldap_host");
		String port = idata.getVariable("ldap_port");
		String baseDn = idata.getVariable("ldap_base_dn");
		String dn = idata.getVariable("ldap_bind_dn");
		String password = idata.getVariable("ldap_bind_password");

		return canCertify(getLdapEnv(host, port, baseDn, dn, password));
	}

	public boolean canCertify(Hashtable<String, String> env) {
		boolean result = false;

		// LDAPに接続できればOK
		try {
			// Opening the context makes the connection and the bind. On success ctx is replaced by
			// the new context. On NamingException false is returned and ctx keeps its previous
			// value.
			ctx = new InitialDirContext(env);
			result = true;
		} catch (NamingException e) {
		}

		return result;
	}

	public Hashtable<String, String> getLdapEnv(String host, String port, String baseDn, String dn, String password) {
		Hashtable<String, String> env = new Hashtable<String, String>();

		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

		// 接続先
		StringBuilder builder = new StringBuilder();
		builder.append("ldap://");
		builder.append(host);

		if (port != null) {
			builder.append(":").append(port);
		}

		env.put(Context.PROVIDER_URL, builder.toString());

		// read timeout (10s)
		env.put("com.sun.jndi.ldap.read.timeout", "10000");
		// connect timeout (10s)
		env.put("com.sun.jndi.ldap.connect.timeout", "10000");

		// 通信方法
		if (dn == null || dn.length() == 0 || password == null || password.length() == 0) {
			env.put(Context.SECURITY_PRINCIPAL, baseDn); // Anonymous バインド
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		} else {
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, dn);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}

		return env;
	}

	@Override
	public boolean getDefaultAnswer() {
		return true;
	}

	@Override
	public String getErrorMessageId() {
		// The error and warning texts are the same and are returned directly.
		return "接続に失敗しました。再度入力内容をご確認ください。";
	}

	@Override
	public String getWarningMessageId() {
		return "接続に失敗しました。再度入力内容をご確認ください。";
	}

	@Override
	public Status validateData(AutomatedInstallData idata) {
		Status status = Status.ERROR;

		// Any other value, including an unset one, skips the check and yields OK.
		String check = idata.getVariable("ldap_setting");

		boolean isChecked = "1".equals(check) || "true".equals(check);

		// 外部LDAPを利用しない場合はチェックせず
		if (isChecked) {
			if (canCconnect(idata)) {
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
