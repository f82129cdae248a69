/*
 * Plain holder for one market news item with its ID, title, content and publish date, all as
 * strings.
 */
package cn.brirador.dmmwsentry;

/**
 * 市场行情信息
 */
public class HqNews {

	/** 信息ID */
	private String id;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 发布时间 */
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Stored as text; any formatting is up to the caller.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
