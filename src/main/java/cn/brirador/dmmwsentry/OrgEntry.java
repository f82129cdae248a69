/*
 * Plain holder for a unit's ID, name and type code; ShowQgptCwgkOrgAdapter shows only the name.
 */
package cn.brirador.dmmwsentry;

/**
 * 单位实体
 */
public class OrgEntry {

	/** 单位ID */
	private String id;
	/** 单位名称 */
	private String name;
	/** 单位类型：1市 2县 3区 4乡镇 5村、社区 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The type is a digit string, not an int.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
