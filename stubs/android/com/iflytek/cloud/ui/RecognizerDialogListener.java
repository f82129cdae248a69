// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui): the recognition dialog's listener.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);
}
