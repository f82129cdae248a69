/*
 * Loads the item-type and domain lists through ShowQgptDataApplyHelpor.getArray, and maps each
 * element to a TypeEntry built from its id and name.
 */
package cn.brirador.dmmwsutils;

import android.content.SharedPreferences;

import cn.brirador.dmmwsentry.TypeEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事项受理的类型数据：事项类型与涉及领域
 */
public class SXSLGetJsonData {

	private static SXSLGetJsonData data;

	private SharedPreferences shared;

	public static SXSLGetJsonData getInstall(SharedPreferences shared) {
		// There is one shared instance. Every call swaps in the given SharedPreferences, so the
		// latest caller's preferences decide which service URL is used.
		if (data == null) {
			data = new SXSLGetJsonData();
		}
		data.shared = shared;
		return data;
	}

	/**
	 * 事项类型
	 */
	public List<TypeEntry> getSXTypeList() {
		return getTypeList("GetSxlxList");
	}

	/**
	 * 涉及领域
	 */
	public List<TypeEntry> getLYTypeList() {
		return getTypeList("GetSjlyList");
	}

	/**
	 * @return 失败时返回空列表
	 */
	private List<TypeEntry> getTypeList(String method) {
		List<TypeEntry> list = new ArrayList<TypeEntry>();
		JSONArray array = ShowQgptDataApplyHelpor.getInstall(shared).getArray(method);
		// A failed request gives a null array, and so an empty list. An element that is not an
		// object becomes an entry with an empty id and name.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			list.add(new TypeEntry(EncryptUtils.getJsonObjectEscape(object, "id"),
					EncryptUtils.getJsonObjectEscape(object, "name")));
		}
		return list;
	}
}
