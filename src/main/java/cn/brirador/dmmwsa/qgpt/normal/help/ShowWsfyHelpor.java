/*
 * Groups helpers used by the online report form: a single-choice dialog filled from a string
 * array, launching the camera or the image picker, and uploading a bitmap as Base64 JPEG. The
 * dialog needs a context that can show dialogs. doChoiceFiles additionally needs that context to
 * be an Activity, because results come back through startActivityForResult.
 */
package cn.brirador.dmmwsa.qgpt.normal.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import cn.brirador.dmmwsutils.ShowDataApplyHelpor;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import java.io.ByteArrayOutputStream;

/**
 * 网上反映辅助类：选择项对话框、附件选择与图片上传
 */
public class ShowWsfyHelpor {

	private Context context;

	public ShowWsfyHelpor(Context context) {
		this.context = context;
	}

	/**
	 * 单选对话框：选中项的文字显示在textView中，下标作为编码保存在textView的tag中
	 */
	public void choiceDialog(String title, int arrayId, final TextView textView) {
		// The tag stores the item's index in the array as a string; picking the third item stores
		// "2".
		final String[] items = context.getResources().getStringArray(arrayId);
		new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				textView.setText(items[which]);
				textView.setTag(String.valueOf(which));
			}
		}).show();
	}

	/**
	 * 选择本地图片或拍照
	 */
	public void doChoiceFiles(int requestCode) {
		// The context is cast to Activity, and the result arrives in that Activity's
		// onActivityResult with the same requestCode.
		Intent intent;
		// Only the camera code opens the camera. Every other request code opens the image picker.
		if (requestCode == ShowFlagHelper.WSFY_CAMERA_ACTIVITY_RESULT_CODE) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 上传图片
	 * @return 服务器上的文件路径，失败时返回空字符串
	 */
	public String doImageUpLoad(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps full JPEG quality, and the bytes are then sent as one Base64 line
		// without newlines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// The file name is the current time in milliseconds plus ".jpg", and the upload result is
		// returned unchanged.
		return ShowDataApplyHelpor.getInstall(context.getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, Context.MODE_PRIVATE))
				.upLoadImage(System.currentTimeMillis() + ".jpg", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
	}

	/**
	 * @return 路径中的文件名
	 */
	public String getFileName(String path) {
		// lastIndexOf returns -1 when there is no slash, so the whole path comes back. For
		// example, "a/b/c.jpg" gives "c.jpg", and "c.jpg" stays "c.jpg".
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
