// Stand-in for the app's web services (PhoneWebService.asmx): one SOAP method.
package standin;

import java.util.Map;

/**
 * One SOAP method of the stand-in. The server finds it by name, passes the request's
 * parameters by name (a nil one reads as "") and sends the returned text as the method's result.
 */
public interface SoapMethod {

	/** The SOAP method name, e.g. "Zx_V_GetVideoListByCodeBx". */
	String name();

	/** Answers one call; the text is put (XML-escaped) into METHODResult. */
	String call(Map<String, String> params) throws Exception;
}
