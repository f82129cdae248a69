/*
 * Holds one image found on the device: its file path, display name and the time it was added.
 */
package cn.brirador.dmmwsa;

/**
 * 图片实体
 */
public class Image {

	public String path;
	public String name;
	public long time;

	public Image(String path, String name, long time) {
		this.path = path;
		this.name = name;
		this.time = time;
	}
}
