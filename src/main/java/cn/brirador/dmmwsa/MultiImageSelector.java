/*
 * Builder for launching MultiImageSelectorActivity. count, showCamera and origin set fields and
 * return the builder for chaining. start packs the fields into intent extras and starts the screen
 * for a result. Defaults are nine images with a camera cell, and the result intent carries the
 * chosen paths under EXTRA_RESULT.
 */
package cn.brirador.dmmwsa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 多图选择：打开图片选择界面，结果以EXTRA_RESULT(图片路径列表)返回
 */
public class MultiImageSelector {

	public static final String EXTRA_RESULT = "select_result";
	static final String EXTRA_COUNT = "max_select_count";
	static final String EXTRA_SHOW_CAMERA = "show_camera";
	static final String EXTRA_ORIGIN = "default_list";

	private int count = 9;
	private boolean showCamera = true;
	private ArrayList<String> origin;

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	public MultiImageSelector count(int count) {
		this.count = count;
		return this;
	}

	public MultiImageSelector showCamera(boolean showCamera) {
		this.showCamera = showCamera;
		return this;
	}

	/**
	 * @param origin 已选中的图片路径
	 */
	public MultiImageSelector origin(ArrayList<String> origin) {
		this.origin = origin;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(EXTRA_COUNT, count);
		intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
		// A null origin is allowed; the activity then starts with nothing selected.
		intent.putStringArrayListExtra(EXTRA_ORIGIN, origin);
		activity.startActivityForResult(intent, requestCode);
	}
}
