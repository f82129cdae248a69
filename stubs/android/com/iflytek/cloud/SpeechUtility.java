// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no speech engine here; it lets the code run.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in: takes the application id the app registers with.
 */
public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
