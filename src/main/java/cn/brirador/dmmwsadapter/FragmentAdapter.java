/*
 * Serves pages from a fixed list of fragments. A page's position is its list index, and the page
 * count follows the list size, so the list must not be null.
 */
package cn.brirador.dmmwsadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment for that position yet.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
