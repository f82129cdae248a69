/*
 * Grid adapter over a list of Image entries, with an optional camera cell at position 0 that
 * shifts every image position by one. Thumbnails load through the shared ImageLoader from file
 * URIs. A checkmark shows for each image whose path is in the selected list, matched by string
 * equality.
 */
package cn.brirador.dmmwsa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.brirador.dmmwsutils.ImageLoadOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格适配器：可在首格显示拍照，可显示选中标记
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private boolean showCamera;
	private boolean showSelectIndicator = true;
	private List<Image> images = new ArrayList<Image>();
	/**
	 * setSelected stores the caller's list itself, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	private List<String> selected = new ArrayList<String>();

	/**
	 * @param column 列数，由网格的numColumns决定显示
	 */
	public ImageGridAdapter(Context context, boolean showCamera, int column) {
		this.context = context;
		this.showCamera = showCamera;
	}

	public void showSelectIndicator(boolean show) {
		showSelectIndicator = show;
	}

	public void setData(List<Image> images) {
		// A null list becomes an empty one, so getCount and getItem never see null.
		this.images = images == null ? new ArrayList<Image>() : images;
		notifyDataSetChanged();
	}

	/**
	 * 设置选中的图片路径
	 */
	public void setSelected(List<String> selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	/**
	 * @return 该位置是否为拍照
	 */
	public boolean isCamera(int position) {
		return showCamera && position == 0;
	}

	@Override
	public int getCount() {
		return images.size() + (showCamera ? 1 : 0);
	}

	@Override
	public Image getItem(int position) {
		// Example with the camera shown: position 3 maps to images index 2, and position 0 returns
		// null.
		return isCamera(position) ? null : images.get(showCamera ? position - 1 : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so both branches below must set the checkmark visibility
			// explicitly.
			convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		View check = convertView.findViewById(R.id.checkmark);
		if (isCamera(position)) {
			image.setImageResource(R.drawable.image_camera);
			check.setVisibility(View.GONE);
		} else {
			String path = getItem(position).path;
			ImageLoader.getInstance().displayImage("file://" + path, image,
					ImageLoadOptions.getPhotoOptions(R.drawable.wdxx5, R.drawable.wdxx5, R.drawable.wdxx5));
			check.setVisibility(showSelectIndicator && selected.contains(path) ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}
}
