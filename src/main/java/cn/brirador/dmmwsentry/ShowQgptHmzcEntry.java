/*
 * Serializable article record that also serves as a WebView script bridge. Only the getters marked
 * @JavascriptInterface (title, content, from and date) can be called from page script; id and type
 * cannot.
 */
package cn.brirador.dmmwsentry;

import android.webkit.JavascriptInterface;

import java.io.Serializable;

/**
 * 惠民政策、三务公开条目实体，详情页通过news接口读取
 */
public class ShowQgptHmzcEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ID */
	private String id;
	/** 标题 */
	private String title;
	/** 内容(HTML) */
	private String content;
	/** 来源 */
	private String from;
	/** 类型 */
	private String type;
	/** 发布时间 */
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@JavascriptInterface
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The HTML is handed to the page unchanged.
	 */
	@JavascriptInterface
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@JavascriptInterface
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@JavascriptInterface
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
