/*
 * Serializable notice record holding its sender, send and expiry dates, target, receive state and
 * viewed flag, all as strings, so it can be passed in an Intent extra.
 */
package cn.brirador.dmmwsentry;

import java.io.Serializable;

/**
 * 通知实体
 */
public class ShowQgptYqfbEntry implements Serializable {

	/**
	 * A fixed version ID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 通知ID */
	private String id;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/** 发布单位 */
	private String sendOrgName;
	/** 发布时间 */
	private String sendDateStr;
	/** 有效时间 */
	private String endDateStr;
	/** 发送对象 */
	private String sendType;
	/** 接收状态 */
	private String receviceStates;
	/** 是否已查看，1为已查看 */
	private String isScan;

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

	public String getSendOrgName() {
		return sendOrgName;
	}

	public void setSendOrgName(String sendOrgName) {
		this.sendOrgName = sendOrgName;
	}

	public String getSendDateStr() {
		return sendDateStr;
	}

	public void setSendDateStr(String sendDateStr) {
		this.sendDateStr = sendDateStr;
	}

	/**
	 * Stored as text, so the caller must parse it to decide whether the notice has expired.
	 */
	public String getEndDateStr() {
		return endDateStr;
	}

	public void setEndDateStr(String endDateStr) {
		this.endDateStr = endDateStr;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getReceviceStates() {
		return receviceStates;
	}

	public void setReceviceStates(String receviceStates) {
		this.receviceStates = receviceStates;
	}

	/**
	 * Compare with "1".equals(getIsScan()); by the field's rule, null or any other value means not
	 * viewed.
	 */
	public String getIsScan() {
		return isScan;
	}

	public void setIsScan(String isScan) {
		this.isScan = isScan;
	}
}
