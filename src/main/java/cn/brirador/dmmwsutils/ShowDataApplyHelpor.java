/*
 * Submits and queries online feedback, item queries and proxy services. Each call goes to
 * ShowQgptDataApplyHelpor.getData or getArray, which add the decryption pair, call the WebService
 * at the stored URL and decrypt the reply. Array results are mapped to entries through toEntry or
 * inline. This class is also a single shared instance: every getInstall call replaces its
 * SharedPreferences, and service() passes those on each time it runs.
 */
package cn.brirador.dmmwsutils;

import android.content.SharedPreferences;

import cn.brirador.dmmwsentry.DTypeEntry;
import cn.brirador.dmmwsentry.FYXXdataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网上反映、事项查询与民生代办的数据辅助类，通过群工WebService提交与查询
 */
public class ShowDataApplyHelpor {

	private static ShowDataApplyHelpor helpor;

	private SharedPreferences shared;

	private ShowDataApplyHelpor() {
	}

	public static ShowDataApplyHelpor getInstall(SharedPreferences shared) {
		if (helpor == null) {
			helpor = new ShowDataApplyHelpor();
		}
		helpor.shared = shared;
		return helpor;
	}

	private ShowQgptDataApplyHelpor service() {
		return ShowQgptDataApplyHelpor.getInstall(shared);
	}

	/**
	 * 上传图片
	 * @param image Base64编码的JPEG图片
	 * @return 服务器上的文件路径，失败时返回空字符串
	 */
	public String upLoadImage(String fileName, String image) {
		String path = service().getData("UpLoadImage", "name", fileName, "image", image);
		// Only a reply that starts with '/' counts as a saved path. Error texts and empty replies
		// become an empty string.
		return path.startsWith("/") ? path : "";
	}

	/**
	 * @param path 服务器上的文件路径
	 * @return 加上WebService主机地址的完整路径，路径为空时返回空字符串
	 */
	public String WcviceAddHeader(String path) {
		if (StringUtils.empty(path)) {
			return "";
		}
		String url = shared.getString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, Constans.qgweb);
		return url.substring(0, url.indexOf('/', "http://".length())) + path;
	}

	/**
	 * 提交网上反映
	 * @return "1:流水号"，失败时为"-1:原因"或空字符串
	 */
	public String addGroupregisterWSFYMore(String orgId, String name, String sex, String phone, String rklx,
			String card, String address, String sxlx, String content, String jjqk, String sjly, String files) {
		// Parameters are sent as name/value pairs in this order. The reply is returned as
		// decrypted text and is not parsed here.
		return service().getData("addGroupregisterWSFYMore", "orgid", orgId, "name", name, "sex", sex, "phone", phone,
				"rklx", rklx, "card", card, "address", address, "sxlx", sxlx, "content", content, "jjqk", jjqk,
				"sjly", sjly, "files", files);
	}

	/**
	 * 工作人员代登记网上反映
	 * @return "1:流水号"，失败时为"-1:原因"或空字符串
	 */
	public String addGroupregisterWSFYdldjMore(String orgId, String name, String sex, String phone, String rklx,
			String card, String address, String sxlx, String content, String jjqk, String sjly, String opterOrgId,
			String opterId, String files) {
		// Sends the same pairs as addGroupregisterWSFYMore, plus the operator's org id and
		// operator id before files.
		return service().getData("addGroupregisterWSFYdldjMore", "orgid", orgId, "name", name, "sex", sex,
				"phone", phone, "rklx", rklx, "card", card, "address", address, "sxlx", sxlx, "content", content,
				"jjqk", jjqk, "sjly", sjly, "opterOrgId", opterOrgId, "opterId", opterId, "files", files);
	}

	/**
	 * 按身份证号码与手机号码查询事项
	 * @param method SelectRegister(网上反映)或Peo_QcdlgroupGz2(民生代办)
	 * @return 失败时返回空列表
	 */
	public List<FYXXdataInfo> getSXCXListData(String method, int page, int size, String card, String phone) {
		List<FYXXdataInfo> list = new ArrayList<FYXXdataInfo>();
		// page and size are sent as decimal strings. A failed call yields a null array, which the
		// loop treats as having zero elements.
		JSONArray array = service().getArray(method, "card", card, "phone", phone, "pageindex",
				String.valueOf(page), "pagesize", String.valueOf(size));
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(toEntry(array.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * 事项详情与办理进度
	 * @param method GetSxcxDetails(网上反映)或GetQcdlDetails(民生代办)
	 * @return 失败时返回null
	 */
	public FYXXdataInfo getSXCXDetails(String method, String id) {
		JSONArray array = service().getArray(method, "id", id);
		// Only the first element is used, and an empty array also gives null.
		return array == null || array.length() == 0 ? null : toEntry(array.optJSONObject(0));
	}

	/**
	 * Reply fields map to setters under different names: orgname goes to accept_units and content
	 * goes to fy_shixinag. Absent fields become empty strings.
	 */
	static FYXXdataInfo toEntry(JSONObject object) {
		FYXXdataInfo entry = new FYXXdataInfo();
		entry.setId(EncryptUtils.getJsonObjectEscape(object, "id"));
		entry.setOrgid(EncryptUtils.getJsonObjectEscape(object, "orgid"));
		entry.setAccept_units(EncryptUtils.getJsonObjectEscape(object, "orgname"));
		entry.setName(EncryptUtils.getJsonObjectEscape(object, "name"));
		entry.setPhone(EncryptUtils.getJsonObjectEscape(object, "phone"));
		entry.setSxlx(EncryptUtils.getJsonObjectEscape(object, "sxlx"));
		entry.setSxlx_name(EncryptUtils.getJsonObjectEscape(object, "sxlxname"));
		entry.setFy_shixinag(EncryptUtils.getJsonObjectEscape(object, "content"));
		entry.setTime(EncryptUtils.getJsonObjectEscape(object, "time"));
		entry.setState(EncryptUtils.getJsonObjectEscape(object, "state"));
		entry.setProgress(EncryptUtils.getJsonObjectEscape(object, "progress"));
		return entry;
	}

	/**
	 * 民生代办类型(typeId为空)或某类型下的事项
	 * @return 失败时返回null
	 */
	public List<DTypeEntry> getQcdlTypeList(String typeId) {
		JSONArray array = service().getArray("GetQcdlTypeList", "typeid", typeId);
		// Unlike getSXCXListData, a failed call returns null here, while an empty array gives an
		// empty list, so callers can tell the two apart.
		if (array == null) {
			return null;
		}
		List<DTypeEntry> list = new ArrayList<DTypeEntry>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			DTypeEntry entry = new DTypeEntry();
			entry.setId(EncryptUtils.getJsonObjectEscape(object, "id"));
			entry.setName(EncryptUtils.getJsonObjectEscape(object, "name"));
			entry.setContent(EncryptUtils.getJsonObjectEscape(object, "content"));
			list.add(entry);
		}
		return list;
	}
}
