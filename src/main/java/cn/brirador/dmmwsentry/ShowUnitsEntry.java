/*
 * Serializable pair of a unit's name and role, set once through the constructor and with no
 * setters.
 */
package cn.brirador.dmmwsentry;

import java.io.Serializable;

/**
 * 选中的单位：统计页面下钻时随广播发送
 */
public class ShowUnitsEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 单位名称 */
	private String name;
	/** 单位的角色 */
	private int role;

	public ShowUnitsEntry(String id, String name, int role) {
		this.name = name;
		this.role = role;
	}

	public String getName() {
		return name;
	}

	/**
	 * The role is an int, unlike the string codes in the other entries.
	 */
	public int getRole() {
		return role;
	}
}
