/*
 * Wraps two web-service queries for the matter statistics screens. Each query goes through the
 * ShowQgptDataApplyHelpor instance bound to the given preferences and turns the JSON array answer
 * into entry objects. getYB_sjly parses a text answer and lets a parse failure escape to the
 * caller, while getSXFCList takes an array answer and reports its absence as null.
 */
package cn.brirador.dmmwsutils;

import android.content.SharedPreferences;

import cn.brirador.dmmwsa.sxtj.sjly.YBSjlyEntry;
import cn.brirador.dmmwsentry.FYXXdataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事项统计数据辅助类：通过群工WebService查询涉及领域统计与反查事项
 */
public class SthDataHelpor {

	/**
	 * Passed to ShowQgptDataApplyHelpor.getInstall on every query.
	 */
	private SharedPreferences shared;

	public SthDataHelpor(SharedPreferences shared) {
		this.shared = shared;
	}

	/**
	 * 涉及领域统计：合计、本级与下级单位各领域(g1..g15)的事项数
	 * @param type "1"为全部年份，否则为year年
	 * @throws JSONException 加载失败
	 */
	public List<YBSjlyEntry> getYB_sjly(String areaId, String type, String year) throws JSONException {
		// The answer must be JSON array text; any other text makes the constructor throw
		// JSONException to the caller.
		JSONArray array = new JSONArray(ShowQgptDataApplyHelpor.getInstall(shared).getData("GetYBSjly", "areaid",
				areaId, "type", type, "year", year));
		List<YBSjlyEntry> list = new ArrayList<YBSjlyEntry>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			// Fields g1 to g15 land at indexes 0 to 14, so for example g3 goes to g[2].
			String[] g = new String[15];
			for (int j = 0; j < g.length; j++) {
				g[j] = EncryptUtils.getJsonObjectEscape(object, "g" + (j + 1));
			}
			list.add(new YBSjlyEntry(EncryptUtils.getJsonObjectEscape(object, "dw"),
					EncryptUtils.getJsonObjectEscape(object, "areaid"), g));
		}
		return list;
	}

	/**
	 * 事项反查：单位某一领域的事项
	 * @param isxj "0"只查本级，否则含下级
	 * @param quanbu "全部"为全部年份，否则为yy年
	 * @return 失败时返回null
	 */
	public List<FYXXdataInfo> getSXFCList(String areaId, String typefl, String yy, String quanbu, String isxj) {
		JSONArray array = ShowQgptDataApplyHelpor.getInstall(shared).getArray("GetSXFCList", "areaid", areaId,
				"typefl", typefl, "yy", yy, "quanbu", quanbu, "isxj", isxj);
		// A missing array gives null rather than an empty list, so callers must tell the two
		// apart.
		if (array == null) {
			return null;
		}
		List<FYXXdataInfo> list = new ArrayList<FYXXdataInfo>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject yields null for an element that is not an object, and that null is
			// passed on to toEntry as is.
			list.add(ShowDataApplyHelpor.toEntry(array.optJSONObject(i)));
		}
		return list;
	}
}
