/*
 * Makes one SOAP 1.1 call per getwebservice request. It builds the request from an operation name
 * and name/value pairs, sends it through the nested transport with a 20-second timeout, and
 * returns the response object. It returns an empty string when I/O or XML parsing fails. The
 * nested transport passes its timeout on to each connection it creates.
 */
package cn.brirador.dmmwsutils;

import java.io.IOException;
import java.io.Serializable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebService 请求数据辅助类
 */
public class ZxWebServiceHelpor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String webServiceUrl = "http://service.example:1003/PhoneWebService.asmx";

	public ZxWebServiceHelpor() {
	}

	/**
	 * @param webServiceUrl WebService地址
	 */
	public ZxWebServiceHelpor(String webServiceUrl) {
		this.webServiceUrl = webServiceUrl;
	}

	/**
	 * 得到WebService返回数据
	 * 
	 * @param MethodName
	 *            方法名称
	 * @param arrays
	 *            参数，按 名称,值 成对排列
	 * @return 返回数据，失败时返回空字符串
	 */
	public  Object getwebservice(String MethodName, String[] arrays) {
		String namaspace = "http://service.example/";
		SoapObject rpc = new SoapObject(namaspace, MethodName);
		if (arrays != null && arrays.length > 0) {
			for (int i = 0; i < arrays.length; i++) {
				// arrays[i++] reads the name and moves i to the value, and the loop's own i++ then
				// moves to the next name, so {"a","1","b","2"} adds a=1 and b=2.
				rpc.addProperty(arrays[i++], arrays[i]);
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// Makes ksoap2 encode the request in the style ASP.NET web services expect.
		envelope.dotNet = true;
		try {
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
					webServiceUrl, 20 * 1000);
			ht.getServiceConnection();
			ht.debug = true;
			try {
				envelope.setOutputSoapObject(rpc);
				// The SOAPAction header is the namespace followed by the operation name.
				namaspace = namaspace + MethodName;
				ht.call(namaspace, envelope);
				// A SOAP fault in the reply is raised as an IOException (ksoap2's SoapFault
				// subclasses it), so it also leads to the empty string.
				Object resultJson = envelope.getResponse();
				return resultJson;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 设置连接超时时间<br>
	 * 
	 */
	class MyAndroidHttpTransport extends HttpTransportSE {
		private int timeout;

		{
			// The instance initializer runs before each constructor body, so 6000 ms is the
			// default and the two-argument constructor overrides it.
			timeout = 6000;
		}

		public MyAndroidHttpTransport(String url) {
			super(url);
		}

		public MyAndroidHttpTransport(String url, int timeout) {
			super(url);
			this.timeout = timeout;
		}

		/**
		 * Creates the connection with this object's timeout instead of the transport's default.
		 */
		protected ServiceConnection getServiceConnection() throws IOException {
			ServiceConnectionSE serviceConnection = new ServiceConnectionSE(
					url, timeout);
			return serviceConnection;
		}
	}
}
