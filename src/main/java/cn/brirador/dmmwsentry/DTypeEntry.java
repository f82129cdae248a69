/*
 * Serializable holder of an ID, a name and a handling note, so it can be passed in an Intent
 * extra.
 */
package cn.brirador.dmmwsentry;

import java.io.Serializable;

/**
 * 民生代办类型或事项实体
 */
public class DTypeEntry implements Serializable {

	/**
	 * A fixed version ID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** ID */
	private String id;
	/** 名称 */
	private String name;
	/** 办理说明 */
	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
