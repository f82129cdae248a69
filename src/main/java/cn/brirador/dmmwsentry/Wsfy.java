/*
 * Holds one row of the online petition statistics as strings, one per cell; no parsing or totals
 * are done here.
 */
package cn.brirador.dmmwsentry;

/**
 * 网上信访统计行实体（WsfyAdapter 的一行）：areaname 为单位名称，其余各项显示在同名的
 * wsfy_item_* 格中，zsybj 在 ybj，zszs 在 yslzs，bybl 在 wxsx。
 */
public class Wsfy {

	private String areaname;
	/**
	 * All counts are strings, so a caller that adds or compares them must parse them first and
	 * handle null.
	 */
	private String zs;
	private String zzbj;
	private String zszs;
	private String zsybj;
	private String blz;
	/**
	 * The getter uses the field name, not the wxsx cell name, so wire cells by field.
	 */
	private String bybl;
	private String wclzs;
	private String huangd;
	private String hongd;

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getZs() {
		return zs;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}

	public String getZzbj() {
		return zzbj;
	}

	public void setZzbj(String zzbj) {
		this.zzbj = zzbj;
	}

	public String getZszs() {
		return zszs;
	}

	public void setZszs(String zszs) {
		this.zszs = zszs;
	}

	public String getZsybj() {
		return zsybj;
	}

	public void setZsybj(String zsybj) {
		this.zsybj = zsybj;
	}

	public String getBlz() {
		return blz;
	}

	public void setBlz(String blz) {
		this.blz = blz;
	}

	public String getBybl() {
		return bybl;
	}

	public void setBybl(String bybl) {
		this.bybl = bybl;
	}

	public String getWclzs() {
		return wclzs;
	}

	public void setWclzs(String wclzs) {
		this.wclzs = wclzs;
	}

	public String getHuangd() {
		return huangd;
	}

	public void setHuangd(String huangd) {
		this.huangd = huangd;
	}

	public String getHongd() {
		return hongd;
	}

	public void setHongd(String hongd) {
		this.hongd = hongd;
	}
}
