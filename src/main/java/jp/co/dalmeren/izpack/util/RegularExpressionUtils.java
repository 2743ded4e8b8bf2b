/*
 * Checks whether a whole string, after trimming, matches a regular expression, and treats a blank
 * string as no match.
 */
package jp.co.dalmeren.izpack.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正規表現のユーティリティクラスです。<br>
 * 
 */
public class RegularExpressionUtils {

	/**
	 * 第1引数の文字列全体が、第2引数の正規表現にマッチするか判定します。<br>
	 * @param str 判定対象文字列
	 * @param regex 正規表現パターン
	 * @return マッチする場合にはtrue、そうでない場合にはfalseを返す。
	 */
	public static boolean isOKPatten(String str, String regex){
		String s = str.trim();
		if(s == null || s.length() == 0){
			return false;
		}
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(s); 
		// matches() needs the entire string to fit, so "ab1" against "[a-z]+" gives false.
		return matcher.matches();
	}
}
