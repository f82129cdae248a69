/*
 * FrameLayout that keeps one child visible, tracked by current. Each scrollToNext advances modulo
 * the child count and rotates the new child about the Y axis from -90 to 0 degrees over 500 ms.
 */
package cn.brirador.dmmwsa.cqwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 图片轮换：一次显示一个子控件，scrollToNext以绕Y轴翻转的动画换到下一张
 */
public class Image3DSwitchView extends FrameLayout {

	private int current = 0;

	public Image3DSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		show(0);
	}

	private void show(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		current = index;
	}

	/**
	 * 翻转到下一张，最后一张之后回到第一张
	 */
	public void scrollToNext() {
		if (getChildCount() == 0) {
			return;
		}
		// Example with three children: current 2 wraps to 0.
		show((current + 1) % getChildCount());
		View view = getChildAt(current);
		view.setRotationY(-90);
		view.animate().rotationY(0).setDuration(500).start();
	}

	/**
	 * 停止动画并释放图片
	 */
	public void clear() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).animate().cancel();
		}
		removeAllViews();
	}
}
