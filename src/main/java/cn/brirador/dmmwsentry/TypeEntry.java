/*
 * Simple code-and-name pair. The empty constructor leaves the fields to the setters, and the
 * two-argument one sets both at once.
 */
package cn.brirador.dmmwsentry;

/**
 * 类型实体：编码与名称
 */
public class TypeEntry {

	private String id;
	private String name;

	public TypeEntry() {
	}

	public TypeEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}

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
}
