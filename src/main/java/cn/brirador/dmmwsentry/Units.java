/*
 * Holds only a unit name, read and written through its accessors.
 */
package cn.brirador.dmmwsentry;

/**
 * 管理单位实体
 */
public class Units {

	/** 单位名称 */
	private String areaname;

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
}
