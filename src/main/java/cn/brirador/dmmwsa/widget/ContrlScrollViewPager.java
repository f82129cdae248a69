/*
 * A ViewPager whose swiping can be turned off. When scrollable is false both touch hooks return
 * false, so the pager neither takes over nor handles drags, and child views keep their touches.
 */
package cn.brirador.dmmwsa.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.brirador.dmmwsa.R;

/**
 * 页面容器(ViewPager)，可由布局属性 scrollable="false" 关闭手指滑动翻页
 */
public class ContrlScrollViewPager extends ViewPager {

	/**
	 * Stays true when the layout attribute is absent or the single-argument constructor is used.
	 */
	private boolean scrollable = true;

	public ContrlScrollViewPager(Context context) {
		super(context);
	}

	public ContrlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContrlScrollViewPager);
		scrollable = a.getBoolean(R.styleable.ContrlScrollViewPager_scrollable, true);
		// The TypedArray must be recycled once the attribute is read.
		a.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
