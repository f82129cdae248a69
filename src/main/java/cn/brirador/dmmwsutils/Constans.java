/*
 * Holds the fixed base addresses the app uses: one news page and two PhoneWebService endpoints.
 */
package cn.brirador.dmmwsutils;

public class Constans {
	public static final String djh5url = "http://www.portal-a.example/";//党建H5新闻地址
	public static final String djweb = "http://www.portal-a.example:1003/PhoneWebService.asmx";//党建地址
	public static final String qgweb = "http://www.portal-b.example:1001/PhoneWebService.asmx";//群工地址
}
