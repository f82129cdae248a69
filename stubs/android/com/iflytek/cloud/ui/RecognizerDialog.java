// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui): the recognition dialog.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: there is no microphone or engine, so the dialog takes the words as typed text and
 * hands them to the listener as the SDK's JSON result.
 */
public class RecognizerDialog {

	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		this.context = context;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText words = new EditText(context);
		new AlertDialog.Builder(context).setTitle("请说话").setView(words)
				.setPositiveButton("说完了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							JSONObject w = new JSONObject().put("w", words.getText().toString());
							JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
							listener.onResult(new RecognizerResult(new JSONObject().put("ws", new JSONArray().put(ws))
									.toString()), true);
						} catch (Exception e) {
							dialog.dismiss();
						}
					}
				}).show();
	}
}
