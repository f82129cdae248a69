package cn.brirador.dmmwsa.widget;

import java.util.Arrays;

/**
 * ChartView's data: the x labels and, for each flag, one series of numeric strings as long as
 * the x labels. With flag null there is a single series (isSingle), read with the flag "".
 */
public class Data {

	private String[] xArray;
	private String[] flag;
	private String[][] yArrays;

	public Data(String[] xArray, String[] flag, String[][] yArrays) {
		this.xArray = xArray;
		this.flag = flag;
		this.yArrays = yArrays;
	}

	public boolean isSingle() {
		return flag == null;
	}

	public String[] getFlag() {
		return flag;
	}

	public String[] getXArray() {
		return xArray;
	}

	public int getColumn() {
		return flag.length;
	}

	public String[] getYArray(String flag) {
		return yArrays[isSingle() ? 0 : Arrays.asList(this.flag).indexOf(flag)];
	}

	public float[] getYFloat(String flag) {
		String[] y = getYArray(flag);
		float[] ys = new float[y.length];
		for (int i = 0; i < y.length; i++) {
			ys[i] = Float.parseFloat(y[i]);
		}
		return ys;
	}

	public float getTotalofColunm(String flag) {
		float total = 0;
		for (float y : getYFloat(flag)) {
			total += y;
		}
		return total;
	}

	public float getTotal() {
		return getTotalofColunm("");
	}

	/**
	 * The largest value rounded up to a multiple of 5 (at least 5), so the five grid steps the
	 * charts label are whole numbers: 12 gives 15, labelled 3, 6, 9, 12, 15.
	 */
	public int getMaxNum() {
		float max = 0;
		for (String[] y : yArrays) {
			for (String s : y) {
				max = Math.max(max, Float.parseFloat(s));
			}
		}
		return Math.max(5, (int) Math.ceil(max / 5) * 5);
	}

	/**
	 * The widest y label, which sets the room left of the y axis.
	 */
	public String getMaxYString() {
		return String.valueOf(getMaxNum());
	}
}
