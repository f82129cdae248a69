/*
 * Serializable record of one reported matter: reporter, classification, content, attachments,
 * proxy registration and handling status. Coded fields such as sex, rk_leixing and jj_chengdu hold
 * digit strings, so code that displays them must map the digits itself.
 */
package cn.brirador.dmmwsentry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 反映事项(网上反映、事项查询、民生代办)实体
 */
public class FYXXdataInfo implements Serializable {

	/**
	 * A fixed version ID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 事项ID；提交前用来记录附件是否为图片 */
	private String id;
	/** 受理单位ID；查询结果中民生代办为"5" */
	private String orgid;
	/** 受理单位 */
	private String accept_units;
	/** 反映人姓名 */
	private String name;
	/** 性别：0女 1男 */
	private String sex;
	/** 身份证号码 */
	private String card_infor;
	/** 手机号码 */
	private String phone;
	/** 事项类型 */
	private String sxlx_name;
	/** 事项类型ID */
	private String sxlx;
	/** 涉及领域 */
	private String sjly_name;
	/** 涉及领域ID */
	private String sjly;
	/** 人口类型：0常住人口 1流动人口 */
	private String rk_leixing;
	/** 常住地址 */
	private String home_address;
	/** 紧急程度：0一般 1紧急 */
	private String jj_chengdu;
	/** 反映内容 */
	private String fy_shixinag;
	/** 附件 */
	private String fujian;
	/** 代登记人 */
	private String opterName;
	/** 代登记人ID */
	private String opterPhone;
	/** 代登记人单位ID */
	private String opterOrgId;
	/** 反映时间 */
	private String time;
	/** 办理状态 */
	private String state;
	/** 办理进度 */
	private String progress;
	/** 是否为代登记 */
	private boolean ddjrFlag;
	/** 附件图片路径 */
	private ArrayList<String> fjs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Compare it as a string, for example "5".equals(getOrgid()).
	 */
	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getAccept_units() {
		return accept_units;
	}

	public void setAccept_units(String accept_units) {
		this.accept_units = accept_units;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCard_infor() {
		return card_infor;
	}

	public void setCard_infor(String card_infor) {
		this.card_infor = card_infor;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSxlx_name() {
		return sxlx_name;
	}

	public void setSxlx_name(String sxlx_name) {
		this.sxlx_name = sxlx_name;
	}

	/**
	 * Stored separately from sxlx_name, and nothing here keeps the ID and the name in step; set
	 * both together.
	 */
	public String getSxlx() {
		return sxlx;
	}

	public void setSxlx(String sxlx) {
		this.sxlx = sxlx;
	}

	public String getSjly_name() {
		return sjly_name;
	}

	public void setSjly_name(String sjly_name) {
		this.sjly_name = sjly_name;
	}

	/**
	 * Paired with sjly_name in the same way as sxlx and sxlx_name; set both together.
	 */
	public String getSjly() {
		return sjly;
	}

	public void setSjly(String sjly) {
		this.sjly = sjly;
	}

	public String getRk_leixing() {
		return rk_leixing;
	}

	public void setRk_leixing(String rk_leixing) {
		this.rk_leixing = rk_leixing;
	}

	public String getHome_address() {
		return home_address;
	}

	public void setHome_address(String home_address) {
		this.home_address = home_address;
	}

	public String getJj_chengdu() {
		return jj_chengdu;
	}

	public void setJj_chengdu(String jj_chengdu) {
		this.jj_chengdu = jj_chengdu;
	}

	public String getFy_shixinag() {
		return fy_shixinag;
	}

	public void setFy_shixinag(String fy_shixinag) {
		this.fy_shixinag = fy_shixinag;
	}

	public String getFujian() {
		return fujian;
	}

	public void setFujian(String fujian) {
		this.fujian = fujian;
	}

	public String getOpterName() {
		return opterName;
	}

	public void setOpterName(String opterName) {
		this.opterName = opterName;
	}

	public String getOpterPhone() {
		return opterPhone;
	}

	public void setOpterPhone(String opterPhone) {
		this.opterPhone = opterPhone;
	}

	public String getOpterOrgId() {
		return opterOrgId;
	}

	public void setOpterOrgId(String opterOrgId) {
		this.opterOrgId = opterOrgId;
	}

	/**
	 * Kept as text; no format is checked or parsed here.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	/**
	 * A primitive, so it reads false until it is set.
	 */
	public boolean isDdjrFlag() {
		return ddjrFlag;
	}

	public void setDdjrFlag(boolean ddjrFlag) {
		this.ddjrFlag = ddjrFlag;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it show up here. It is null until
	 * set.
	 */
	public ArrayList<String> getFjs() {
		return fjs;
	}

	/**
	 * Stores the given list as it is; later changes to it by the caller are seen through getFjs.
	 */
	public void setFjs(ArrayList<String> fjs) {
		this.fjs = fjs;
	}
}
