/*
 * Holds one row of domain statistics: a unit name, a unit id and fifteen counts kept as strings.
 */
package cn.brirador.dmmwsa.sxtj.sjly;

/**
 * 涉及领域统计的一行：单位与十五个领域(g1..g15)的事项数
 */
public class YBSjlyEntry {

	/** 单位名称 */
	private String YB_dw;
	/** 单位ID */
	private String areaid;
	/** 各领域的事项数 */
	private String[] g;

	/**
	 * The array is stored as given. It needs at least fifteen elements, since getG15 reads index
	 * 14.
	 */
	public YBSjlyEntry(String YB_dw, String areaid, String[] g) {
		this.YB_dw = YB_dw;
		this.areaid = areaid;
		this.g = g;
	}

	public String getYB_dw() {
		return YB_dw;
	}

	public String getAreaid() {
		return areaid;
	}

	/**
	 * Each getGn returns g[n-1], so getG1 reads index 0.
	 */
	public String getG1() {
		return g[0];
	}

	public String getG2() {
		return g[1];
	}

	public String getG3() {
		return g[2];
	}

	public String getG4() {
		return g[3];
	}

	public String getG5() {
		return g[4];
	}

	public String getG6() {
		return g[5];
	}

	public String getG7() {
		return g[6];
	}

	public String getG8() {
		return g[7];
	}

	public String getG9() {
		return g[8];
	}

	public String getG10() {
		return g[9];
	}

	public String getG11() {
		return g[10];
	}

	public String getG12() {
		return g[11];
	}

	public String getG13() {
		return g[12];
	}

	public String getG14() {
		return g[13];
	}

	public String getG15() {
		return g[14];
	}
}
