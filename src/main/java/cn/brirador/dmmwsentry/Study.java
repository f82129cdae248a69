/*
 * Plain holder for one course and the user's study record for it, with every field a string. typed
 * marks a video course, type a required one, and status the study progress. Code that branches on
 * these must compare strings, for example "1".equals(getTyped()).
 */
package cn.brirador.dmmwsentry;

/**
 * 课程实体
 */
public class Study {

	/** 课程ID */
	private String id;
	/** 学习记录ID */
	private String sid;
	/** 标题 */
	private String title;
	/** 上传时间 */
	private String date;
	/** 学分 */
	private String score;
	/** 图片地址 */
	private String url;
	/** 课程类型，1为视频 */
	private String typed;
	/** 其他链接 */
	private String otherlink;
	/** 学习状态：0 未学习，2 学习中，1 已学完 */
	private String status;
	/** 是否必修，1为必修 */
	private String type;
	/** 视频地址 */
	private String vedio;
	/** 来源 */
	private String source;
	/** 内容 */
	private String content;
	/** 简介 */
	private String detial;
	/** 学习时间 */
	private String studyTime;
	/** 得分 */
	private String myscore;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Separate from id: id names the course and sid the study record.
	 */
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Don't confuse this with type: typed is the kind of course, and type is the required flag.
	 */
	public String getTyped() {
		return typed;
	}

	public void setTyped(String typed) {
		this.typed = typed;
	}

	public String getOtherlink() {
		return otherlink;
	}

	public void setOtherlink(String otherlink) {
		this.otherlink = otherlink;
	}

	/**
	 * In the code order, 1 means finished and 2 means in progress, so sorting the values does not
	 * sort by progress.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVedio() {
		return vedio;
	}

	public void setVedio(String vedio) {
		this.vedio = vedio;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetial() {
		return detial;
	}

	public void setDetial(String detial) {
		this.detial = detial;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}

	/**
	 * Separate from score: score is the credit the course gives, and myscore is the user's result.
	 */
	public String getMyscore() {
		return myscore;
	}

	public void setMyscore(String myscore) {
		this.myscore = myscore;
	}
}
