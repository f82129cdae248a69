/*
 * Binds a list of Study entries to rows that each show an icon loaded by URL, a status image
 * chosen from the entry's status, and a title. The title starts with a small drawable chosen by
 * typed, followed by a coloured required or elective label chosen by type. setData replaces the
 * list and refreshes the view. getView reuses each row's holder through the view tag.
 */
package cn.brirador.dmmwsadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsutils.ImageLoadOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudyYxAdapter extends BaseAdapter {

	private Context context;
	private List<Study> list;
	/**
	 * Shared holder field that getView reassigns on every call, so it only refers to the row being
	 * bound during that call.
	 */
	HoldView hv;

	public StudyYxAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<Study> list) {
		this.list = list;
		// The refresh redraws rows right away. A null list is allowed, because getCount then
		// reports zero rows.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			hv = new HoldView();
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.cloud_study_sitem_layout, null);
			hv.tit = (TextView) v.findViewById(R.id.study_item_tit);
			hv.icon = (ImageView) v.findViewById(R.id.study_item_icon);
			hv.status = (ImageView) v.findViewById(R.id.study_item_status);
			v.setTag(hv);
		} else {
			hv = (HoldView) v.getTag();
		}
		// 根据状态 1、2、其他 显示不同图标
		String status = list.get(position).getStatus();
		// Status "1" and "2" each get their own image. Every other value, including null, falls
		// through to the third image.
		if ("1".equals(status))
			hv.status.setImageResource(R.drawable.wdxx2);
		else if ("2".equals(status)) {
			hv.status.setImageResource(R.drawable.wdxx3);
		} else {
			hv.status.setImageResource(R.drawable.wdxx4);
		}

		ImageLoader.getInstance().displayImage(list.get(position).getUrl(),
				hv.icon,
				ImageLoadOptions.getPhotoOptions(R.drawable.wdxx6,
						R.drawable.wdxx6, R.drawable.wdxx6));

		String type = list.get(position).getType();
		String typed = list.get(position).getTyped();
		// 根据 typed 选择标题前的图片，宽高比 28:21
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.frame_text_normal_size);
		// The drawable keeps a 28:21 ratio to the text size using integer division, for example
		// height 30 gives 30*28/21 = 40, and height 31 gives 41.
		int width = height * 28 / 21;
		Drawable image = null;
		if ("1".equals(typed)) {
			image = context.getResources().getDrawable(R.drawable.wdxx7);
			image.setBounds(0, 0, width, height);

		} else {
			image = context.getResources().getDrawable(R.drawable.wdxx8);
			image.setBounds(0, 0, width, height);

		}
		// ImageSpan draws the drawable at the bounds set just above, so those bounds must be set
		// before it is shown.
		ImageSpan imgSpan = new ImageSpan(image);
		SpannableString spannableString = null;
		// Only type "1" gets the red 必学 (required) label. Any other value, including null, gets
		// the blue 选学 (elective) one. The leading X sits inside the coloured font span and becomes
		// index 0 of the spannable.
		if ("1".equals(type)) {
			// 添加 必学
			spannableString = new SpannableString(
					Html.fromHtml("<font color=\"#ff0700\">" + "X[必学]"
							+ "</font>" + list.get(position).getTitle()));
		} else {
			// 添加 选学
			spannableString = new SpannableString(
					Html.fromHtml("<font color=\"#6495ED\">" + "X[选学]"
							+ "</font>" + list.get(position).getTitle()));
		}

		// 用图片替换开头的占位字符 X
		spannableString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Index 0 shows the drawable in place of the X, so the row displays the image followed by
		// the coloured label and the title.
		hv.tit.setText(spannableString);
		return v;
	}

	class HoldView {
		public TextView tit;
		public ImageView icon;
		public ImageView status;
	}

}
