/*
 * Holds key values derived when the class loads, plus two string helpers: one cuts a date string
 * at a separator, the other percent-encodes everything after a URL's host.
 */
package cn.brirador.dmmwsutils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FlagHelpor {
	/**
	 *  DES_LOCK_KEY 加密字符串
	 */
	public static String DES_LOCK_KEY="CHANGEME";
	
	/**
	 *  DES_PASSWORD_KEYS 加密的密码
	 */
	public static String DES_PASSWORD_KEYS=DesLockHelper.encryptString(DES_LOCK_KEY);
	
	
	
	
	/**
	 * @param date 
	 * @param split
	 * @return 分割后的日期
	 */
	
	public static String splitDate(String date,String split){
		// split is a regular expression; the text before its first match is kept, or the whole
		// string when there is no match.
		return StringUtils.notEmpty(date)?date.split(split)[0]:"";
	}
	
	
	
	/**
	 * @param url  转换的路径
	 * @return 得到转换后的url路径
	 */
	public static String   doEncoderUrlStr(String url){
		String newUrl="";
		String httpStr="";
		String[] arrays = url.split("/");
		if(arrays.length>3){
			httpStr=arrays[0]+"//"+arrays[1]+arrays[2]+"/";
			String contentStr=url.replace(httpStr, "");
			try {
				newUrl=httpStr+URLEncoder.encode(contentStr,"utf-8");
			} catch (UnsupportedEncodingException e) {
				newUrl=httpStr+URLEncoder.encode(contentStr);
			}
		}else if (arrays.length==3) {
			httpStr=arrays[0]+"//"+arrays[1]+arrays[2]+"/";
			String contentStr="";
			try {
				newUrl=httpStr+URLEncoder.encode(contentStr,"utf-8");
			} catch (UnsupportedEncodingException e) {
				newUrl=httpStr+URLEncoder.encode(contentStr);
			}
		}else{
			newUrl=url;
		}
		
		
		return newUrl;
	}
	
	/***加密后的密码*/
	public final static String DecrtyPasswrod = DesLockHelper.encryptString(DES_LOCK_KEY);
	 
}
