package cn.brirador.mwsview;

/**
 * 横向滚动监听
 */
public interface OnScrollChangedListener {

	/**
	 * @param scrollX 滚动后的横向位置
	 * @param differenceX 与滚动前相比的变化
	 */
	void onScrollChanged(int scrollX, int differenceX);
}
