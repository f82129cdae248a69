/*
 * Opens the speech recognizer dialog and appends each recognized result to an EditText, keeping
 * the cursor at the end. parseResult turns the recognizer's JSON into plain text.
 */
package cn.brirador.dmmwsa.speech;

import android.content.Context;
import android.widget.EditText;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音输入：识别的文字追加到输入框
 */
public class SpeechUnity {

	private Context context;

	public SpeechUnity(Context context) {
		this.context = context;
	}

	public void getSpeechText(final EditText editText) {
		// No dialog is shown without a target field.
		if (editText == null) {
			return;
		}
		RecognizerDialog dialog = new RecognizerDialog(context);
		dialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				// Every result callback appends its own text, so a phrase delivered in several
				// parts builds up in order.
				editText.append(parseResult(results.getResultString()));
				editText.setSelection(editText.length());
			}
		});
		dialog.show();
	}

	/**
	 * 解析识别结果JSON：ws[].cw[0].w
	 */
	private static String parseResult(String json) {
		StringBuilder sb = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// Only the first candidate of each word is used. For example, ws entries whose w
				// values are "你" and "好" give "你好".
				sb.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			// Any parse error discards the partial text, so nothing is appended for that result.
			sb.setLength(0);
		}
		return sb.toString();
	}
}
