// Stand-in for Vitamio's Vitamio class, written for this app: playback goes through the platform
// player here, so there is no native library to set up and it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	private Vitamio() {
	}

	public static boolean isInitialized(Context context) {
		return true;
	}
}
