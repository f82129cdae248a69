package cn.brirador.dmmwsa.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面容器(ViewPager)
 */
public class ContrlScrollViewPager extends ViewPager {

	public ContrlScrollViewPager(Context context) {
		super(context);
	}

	public ContrlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
