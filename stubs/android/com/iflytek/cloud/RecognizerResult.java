// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): a recognition result.
package com.iflytek.cloud;

/**
 * Stand-in: the result text in the SDK's JSON form {"ws":[{"cw":[{"w":"..."}]}]}.
 */
public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
