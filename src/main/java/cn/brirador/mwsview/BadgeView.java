/*
 * A small red rounded label that attaches itself to a target view when it is constructed, by
 * wrapping that target in a new FrameLayout at the same place in its parent. The badge starts
 * hidden, show and hide toggle it, and setBadgePosition moves it to a corner.
 */
package cn.brirador.mwsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：覆盖在目标控件一角显示的数字，初始隐藏
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(24);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
		// 用一个FrameLayout替换目标控件，把目标与角标放在其中
		ViewGroup parent = (ViewGroup) target.getParent();
		// The target must already have a parent; its index is kept so the container takes the same
		// slot and the sibling order does not change.
		int index = parent.indexOfChild(target);
		FrameLayout container = new FrameLayout(context);
		// The container takes over the target's layout params, and the target then fills the
		// container.
		container.setLayoutParams(target.getLayoutParams());
		parent.removeView(target);
		parent.addView(container, index);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setBadgePosition(0);
	}

	/**
	 * @param position 0右上 1左上 2右下 3左下
	 */
	public void setBadgePosition(int position) {
		// position must be 0 to 3, since it indexes these four gravities. The cast below needs the
		// badge to be inside the FrameLayout already.
		int[] gravities = { Gravity.RIGHT | Gravity.TOP, Gravity.LEFT | Gravity.TOP, Gravity.RIGHT | Gravity.BOTTOM,
				Gravity.LEFT | Gravity.BOTTOM };
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravities[position];
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
