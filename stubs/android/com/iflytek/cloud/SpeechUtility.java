// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no speech engine here; it lets the code run.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in: records the application id the app registers with.
 */
public class SpeechUtility {

	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	@Override
	public String toString() {
		return params;
	}
}
