/*
 * Central gateway to the platform WebService used by the other helpers. getData copies the
 * caller's name/value pairs and appends a fixed decryption pair. It then calls ZxWebServiceHelpor
 * at the URL stored under SHARED_WEBSERVICE_URL_STRING, or at Constans.qgweb when none is stored,
 * and decrypts and logs the reply. getArray parses that text, and the list and detail methods map
 * array elements to entries through EncryptUtils.getJsonObjectEscape. There is one shared
 * instance, and each getInstall call replaces its SharedPreferences, so the most recent caller's
 * preferences pick the URL.
 */
package cn.brirador.dmmwsutils;

import android.content.SharedPreferences;

import cn.brirador.dmmwsa.update.Version;
import cn.brirador.dmmwsentry.OrgEntry;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;
import cn.brirador.dmmwsentry.ShowQgptYqfbEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群工平台数据辅助类：调用保存在SHARED_WEBSERVICE_URL_STRING下的群工WebService，
 * 返回数据为DES加密的JSON
 */
public class ShowQgptDataApplyHelpor {

	private static ShowQgptDataApplyHelpor helpor;

	private SharedPreferences shared;

	private ShowQgptDataApplyHelpor() {
	}

	public static ShowQgptDataApplyHelpor getInstall(SharedPreferences shared) {
		// Creates the instance on first use, and overwrites its preferences on every call.
		if (helpor == null) {
			helpor = new ShowQgptDataApplyHelpor();
		}
		helpor.shared = shared;
		return helpor;
	}

	/**
	 * 调用WebService并解密返回数据
	 * @param params 参数，按 名称,值 成对排列
	 * @return 解密后的数据，失败时返回空字符串
	 */
	String getData(String method, String... params) {
		// Two extra slots hold the fixed pair. For example, params {"id","7"} become
		// {"id","7","DecrtyPasswrod",DES_PASSWORD_KEYS}.
		String[] arrays = new String[params.length + 2];
		System.arraycopy(params, 0, arrays, 0, params.length);
		arrays[params.length] = "DecrtyPasswrod";
		arrays[params.length + 1] = FlagHelpor.DES_PASSWORD_KEYS;
		// The URL is read on each call, so a URL changed in preferences takes effect on the next
		// request.
		String url = shared.getString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, Constans.qgweb);
		Object result = new ZxWebServiceHelpor(url).getwebservice(method, arrays);
		// decryptString yields an empty string on any decryption failure, so a failed call reaches
		// callers as empty text.
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(result.toString()));
		WALog.e("debug", method + ":" + json);
		return json;
	}

	/**
	 * @return JSON数组，失败时返回null
	 */
	JSONArray getArray(String method, String... params) {
		try {
			// An empty reply is not valid JSON, so failed calls end here as null rather than as an
			// empty array.
			return new JSONArray(getData(method, params));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * @return 通知列表，失败时返回null
	 */
	private List<ShowQgptYqfbEntry> getYqfbList(String method, String... params) {
		JSONArray array = getArray(method, params);
		if (array == null) {
			return null;
		}
		List<ShowQgptYqfbEntry> list = new ArrayList<ShowQgptYqfbEntry>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for an element that is not an object, and that element maps
			// to an entry with every field empty.
			list.add(toYqfbEntry(array.optJSONObject(i)));
		}
		return list;
	}

	private ShowQgptYqfbEntry toYqfbEntry(JSONObject object) {
		ShowQgptYqfbEntry entry = new ShowQgptYqfbEntry();
		entry.setId(EncryptUtils.getJsonObjectEscape(object, "id"));
		entry.setTitle(EncryptUtils.getJsonObjectEscape(object, "title"));
		entry.setContent(EncryptUtils.getJsonObjectEscape(object, "content"));
		entry.setSendOrgName(EncryptUtils.getJsonObjectEscape(object, "sendOrgName"));
		entry.setSendDateStr(EncryptUtils.getJsonObjectEscape(object, "sendDate"));
		entry.setEndDateStr(EncryptUtils.getJsonObjectEscape(object, "endDate"));
		entry.setSendType(EncryptUtils.getJsonObjectEscape(object, "sendType"));
		entry.setReceviceStates(EncryptUtils.getJsonObjectEscape(object, "receiveState"));
		entry.setIsScan(EncryptUtils.getJsonObjectEscape(object, "isScan"));
		return entry;
	}

	private List<ShowQgptHmzcEntry> getHmzcList(String method, String... params) {
		JSONArray array = getArray(method, params);
		if (array == null) {
			return null;
		}
		List<ShowQgptHmzcEntry> list = new ArrayList<ShowQgptHmzcEntry>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toHmzcEntry(array.optJSONObject(i)));
		}
		return list;
	}

	private ShowQgptHmzcEntry toHmzcEntry(JSONObject object) {
		ShowQgptHmzcEntry entry = new ShowQgptHmzcEntry();
		entry.setId(EncryptUtils.getJsonObjectEscape(object, "id"));
		entry.setTitle(EncryptUtils.getJsonObjectEscape(object, "title"));
		entry.setContent(EncryptUtils.getJsonObjectEscape(object, "content"));
		entry.setFrom(EncryptUtils.getJsonObjectEscape(object, "from"));
		entry.setType(EncryptUtils.getJsonObjectEscape(object, "type"));
		entry.setDate(EncryptUtils.getJsonObjectEscape(object, "date"));
		return entry;
	}

	/**
	 * @return 单条详情，失败时返回null
	 */
	private ShowQgptHmzcEntry getHmzcDetails(String method, String id) {
		List<ShowQgptHmzcEntry> list = getHmzcList(method, "id", id);
		// Details reuse the list parsing with an id parameter and keep only the first element. An
		// empty array also yields null.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 首页滚动显示的最新通知
	 */
	public List<ShowQgptYqfbEntry> getHomeMainScList() {
		return getYqfbList("GetNewMessageList");
	}

	/**
	 * @return 单位未查看的通知数，失败时返回"0"
	 */
	public String getNoScanMessageCount(String orgId) {
		String count = getData("GetNoScanMessageCount", "orgid", orgId);
		// Only an all-digit reply counts. Error texts and an empty reply both become "0".
		return count.matches("\\d+") ? count : "0";
	}

	/**
	 * 单位收到的通知(含是否已查看)
	 */
	public List<ShowQgptYqfbEntry> getQgptYqfbReceiveList(String orgId) {
		return getYqfbList("GetReceiveMessageList", "orgid", orgId);
	}

	/**
	 * 单位发布的通知(含发送对象、接收状态)
	 */
	public List<ShowQgptYqfbEntry> getQgptYqfbSendList(String orgId) {
		return getYqfbList("GetSendMessageList", "orgid", orgId);
	}

	/**
	 * @return 通知详情，失败时返回null
	 */
	public ShowQgptYqfbEntry getQgptYqfbDetails(String id) {
		List<ShowQgptYqfbEntry> list = getYqfbList("GetMessageDetails", "id", id);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 标记单位已查看通知
	 */
	public boolean doQgptYqfbScan(String id, String orgId) {
		// True only when the reply is exactly "1". Anything else, a failed call included, gives
		// false.
		return "1".equals(getData("SetMessageScan", "id", id, "orgid", orgId));
	}

	/**
	 * 惠民政策列表
	 * @param type 政策类型，"0"为全部
	 * @param key 关键字
	 */
	public List<ShowQgptHmzcEntry> getQgptHmzcListData(String orgId, String type, String key, int page, int size) {
		// page and size are sent as decimal strings in the pageindex and pagesize fields.
		return getHmzcList("GetHmzcList", "orgid", orgId, "type", type, "key", key, "pageindex",
				String.valueOf(page), "pagesize", String.valueOf(size));
	}

	public ShowQgptHmzcEntry getQgptHmzcDetails(String id) {
		return getHmzcDetails("GetHmzcDetails", id);
	}

	/**
	 * 三务公开列表
	 * @param type 公开类型
	 */
	public List<ShowQgptHmzcEntry> getQgptCwgkList(String orgId, String type, int page, int size) {
		return getHmzcList("GetCwgkList", "orgid", orgId, "type", type, "pageindex", String.valueOf(page),
				"pagesize", String.valueOf(size));
	}

	public ShowQgptHmzcEntry getQgptCwgkDetails(String id) {
		return getHmzcDetails("GetCwgkDetails", id);
	}

	/**
	 * @return 财务票据内容(HTML)
	 */
	public String getQgptCwgkMoneyDetails(String id) {
		return getData("GetCwgkMoneyDetails", "id", id);
	}

	/**
	 * 困难帮扶记录
	 */
	public List<ShowQgptHmzcEntry> getQgptFpgjList(String orgId) {
		return getHmzcList("GetKnbfList", "orgid", orgId);
	}

	/**
	 * 下级单位列表
	 * @param method 查询方法
	 * @return 失败时返回null
	 */
	public List<OrgEntry> getOrgList(String orgId, String method) {
		// The service method name is passed straight through, so the caller, such as
		// getChildOrgList, decides which call runs.
		JSONArray array = getArray(method, "orgid", orgId);
		if (array == null) {
			return null;
		}
		List<OrgEntry> list = new ArrayList<OrgEntry>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			OrgEntry entry = new OrgEntry();
			entry.setId(EncryptUtils.getJsonObjectEscape(object, "id"));
			entry.setName(EncryptUtils.getJsonObjectEscape(object, "name"));
			entry.setType(EncryptUtils.getJsonObjectEscape(object, "type"));
			list.add(entry);
		}
		return list;
	}

	/**
	 * 按单位类型查询下级单位：2县查乡镇，1市查下级，其他查村、社区
	 */
	public List<OrgEntry> getChildOrgList(String orgId, String orgType) {
		// Type "2" queries towns and "1" queries the next level down. Every other value, null
		// included, falls through to the village and community lookup.
		if ("2".equals(orgType)) {
			return getOrgList(orgId, "XzGetAllOrgChage");
		} else if ("1".equals(orgType)) {
			return getOrgList(orgId, "SqGetAllOrgChageNew123");
		}
		return getOrgList(orgId, "SqGetAllOrgChageNew");
	}

	/**
	 * 向手机号发送短信验证码
	 * @return 发送的验证码，失败时返回空字符串
	 */
	public String getRandomStr(String orgId, String phone) {
		String code = getData("GetRandomStr", "orgid", orgId, "phone", phone);
		// Follows the same digits-only rule as the unread count, but a reply that is not numeric
		// becomes an empty string.
		return code.matches("\\d+") ? code : "";
	}

	/**
	 * 发布的版本，最新的在前
	 * @return 失败时返回null
	 */
	public List<Version> getUpdateList() {
		JSONArray array = getArray("GetUpdateList");
		if (array == null) {
			return null;
		}
		List<Version> list = new ArrayList<Version>();
		// Elements are kept in reply order, so the newest-first order comes from the server.
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			Version version = new Version();
			version.setVersionCode(EncryptUtils.getJsonObjectEscape(object, "versionCode"));
			version.setVersionName(EncryptUtils.getJsonObjectEscape(object, "versionName"));
			version.setVersonDetails(EncryptUtils.getJsonObjectEscape(object, "details"));
			version.setPublishDate(EncryptUtils.getJsonObjectEscape(object, "publishDate"));
			version.setApkName(EncryptUtils.getJsonObjectEscape(object, "apkName"));
			list.add(version);
		}
		return list;
	}

	/**
	 * 上报一次模块使用
	 */
	public boolean doUpLoadUseRecord(String position, String imei, String orgId) {
		// The use counts as recorded only when the reply is exactly "1".
		return "1".equals(getData("AddUseRecord", "position", position, "imei", StringUtils.null2Empty(imei), "orgid", orgId));
	}
}
