/*
 * Picker screen that reads the maximum count, camera flag and preselected paths from the intent
 * and lists MediaStore images newest first. Taps toggle paths in a selected list that the grid
 * adapter shares. The right title button shows selected/max and returns the list as the result,
 * and a photo taken with the camera is added and returned at once. The left button finishes
 * without setting a result.
 */
package cn.brirador.dmmwsa;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择界面：设备上的图片(最新的在前)，首格可拍照；右上角"完成"返回选中的图片路径
 */
public class MultiImageSelectorActivity extends Activity {

	private static final int REQUEST_CAMERA = 100;

	private TitleBarInitHelper helper;
	private ImageGridAdapter adapter;
	private ArrayList<String> selected;
	private int count;
	/**
	 * Target file of the pending camera capture, checked again in onActivityResult.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selector);
		count = getIntent().getIntExtra(MultiImageSelector.EXTRA_COUNT, 9);
		selected = getIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_ORIGIN);
		// Without a preselection the screen uses an empty mutable list, because doSelect adds to
		// it.
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		helper = new TitleBarInitHelper(this);
		helper.setTitleBarStyle("选择图片", true, true);
		helper.setTitleBarClickListener(new OnTitleBarClickListener() {
			@Override
			public void onLeftClick(TitleBarInitHelper helper, View view) {
				finish();
			}

			@Override
			public void onRightClick(TitleBarInitHelper helper, View view) {
				doFinish();
			}
		});
		adapter = new ImageGridAdapter(this, getIntent().getBooleanExtra(MultiImageSelector.EXTRA_SHOW_CAMERA, true), 3);
		adapter.setData(loadImages());
		// The adapter keeps this same list, so doSelect only needs notifyDataSetChanged to redraw
		// the checkmarks.
		adapter.setSelected(selected);
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.isCamera(position)) {
					doCamera();
				} else {
					doSelect(adapter.getItem(position).path);
				}
			}
		});
		doShowCount();
	}

	/**
	 * 设备上的图片，最新的在前
	 */
	private List<Image> loadImages() {
		List<Image> images = new ArrayList<Image>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.DATE_ADDED }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null; columns are read in projection order: path, name, date added.
		while (cursor != null && cursor.moveToNext()) {
			images.add(new Image(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return images;
	}

	private void doSelect(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= count) {
			Toast.makeText(this, "最多选择" + count + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		doShowCount();
	}

	private void doShowCount() {
		helper.setTitleBarRight("完成(" + selected.size() + "/" + count + ")", 0);
	}

	private void doCamera() {
		// Uses the same limit as doSelect, because the photo is added to the selection without a
		// further check when it returns.
		if (selected.size() >= count) {
			Toast.makeText(this, "最多选择" + count + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// File name takes the current millisecond time, placed in the app's external cache
		// directory.
		cameraFile = new File(getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// exists() keeps out a capture that reports success without writing the file.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile.exists()) {
			selected.add(cameraFile.getAbsolutePath());
			doFinish();
		}
	}

	private void doFinish() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, selected));
		finish();
	}
}
