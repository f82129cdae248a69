// Stand-in for the app's web services (PhoneWebService.asmx): the mass-work (群工) methods.
package standin;

import static standin.StudyMethods.fields;
import static standin.StudyMethods.value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 群工 methods: notices (通知) and who has read them, policies (惠民政策), affairs (三务公开),
 * help records (困难帮扶) and the organisation tree, from the seed keys "orgs", "notices",
 * "policies", "affairs" and "helpRecords". Every method checks DecrtyPasswrod and every reply is
 * DES-encrypted. Lists are newest first.
 */
public class QgptMethods extends DesMethods {

	private static final String[] NAMES = {"GetNewMessageList", "GetNoScanMessageCount", "GetReceiveMessageList",
			"GetSendMessageList", "GetMessageDetails", "SetMessageScan", "GetHmzcList", "GetHmzcDetails",
			"GetCwgkList", "GetCwgkDetails", "GetCwgkMoneyDetails", "GetKnbfList", "XzGetAllOrgChage",
			"SqGetAllOrgChageNew123", "SqGetAllOrgChageNew"};

	private final Map<String, JSONObject> orgs = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> notices;
	private final List<JSONObject> policies;
	private final List<JSONObject> affairs;
	private final List<JSONObject> helps;
	/** Notice id -> the org ids that have read it. */
	private final Map<String, Set<String>> read = new HashMap<String, Set<String>>();

	public QgptMethods(JSONObject seed) throws JSONException {
		for (JSONObject o : list(seed, "orgs", null)) {
			orgs.put(o.getString("id"), o);
		}
		notices = list(seed, "notices", "sendDate");
		policies = list(seed, "policies", "date");
		affairs = list(seed, "affairs", "date");
		helps = list(seed, "helpRecords", "date");
		for (JSONObject n : notices) {
			read.put(n.getString("id"), new HashSet<String>(strings(n.optJSONArray("readBy"))));
		}
	}

	public void registerAll(PhoneWebServiceServer server) {
		registerAll(server, NAMES);
	}

	/** True when the org has read the notice (seeded readBy or SetMessageScan). */
	public synchronized boolean hasRead(String noticeId, String orgId) {
		Set<String> s = read.get(noticeId);
		return s != null && s.contains(orgId);
	}

	@Override
	String answer(String method, Map<String, String> p) throws JSONException {
		String org = value(p, "orgid");
		String id = value(p, "id");
		String type = value(p, "type");
		JSONArray out = new JSONArray();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONObject n;
		switch (method) {
		case "GetNewMessageList":
			for (int i = 0; i < notices.size() && i < 5; i++) {
				out.put(notice(notices.get(i), "id", "title", "sendDate"));
			}
			return out.toString();
		case "GetNoScanMessageCount":
			int count = 0;
			for (JSONObject x : notices) {
				if (receives(x, org) && !hasRead(x.optString("id"), org)) {
					count++;
				}
			}
			return String.valueOf(count);
		case "GetReceiveMessageList":
			for (JSONObject x : notices) {
				if (receives(x, org)) {
					out.put(notice(x, "id", "title", "content", "sendDate", "endDate")
							.put("isScan", hasRead(x.optString("id"), org) ? "1" : "0"));
				}
			}
			return out.toString();
		case "GetSendMessageList":
			for (JSONObject x : notices) {
				if (org.equals(x.optString("sendOrgId"))) {
					List<String> to = strings(x.optJSONArray("receivers"));
					int seen = 0;
					for (String r : to) {
						seen += hasRead(x.optString("id"), r) ? 1 : 0;
					}
					out.put(notice(x, "id", "title", "content", "sendDate", "endDate", "sendType")
							.put("receiveState", "已查看" + seen + "/" + to.size()));
				}
			}
			return out.toString();
		case "GetMessageDetails":
			n = find(notices, id);
			return n == null ? "[]" : out.put(notice(n, "id", "title", "content", "sendDate", "endDate", "sendType")).toString();
		case "SetMessageScan":
			n = find(notices, id);
			if (n == null) {
				return "-1:通知不存在";
			}
			if (!receives(n, org)) {
				return "-1:该单位不是接收单位";
			}
			read.get(n.optString("id")).add(org);
			return "1";
		case "GetHmzcList":
			// every policy is the county's: the same list for any orgid
			String key = value(p, "key");
			for (JSONObject x : policies) {
				if ((type.length() == 0 || type.equals("0") || type.equals(x.optString("typeCode")))
						&& x.optString("title").contains(key)) {
					rows.add(fields(x, "id", "title", "from", "type", "date"));
				}
			}
			return paged(p, rows);
		case "GetCwgkList":
			for (JSONObject x : affairs) {
				if (org.equals(x.optString("orgId")) && type.equals(x.optString("type"))) {
					rows.add(fields(x, "id", "title", "from", "type", "date"));
				}
			}
			return paged(p, rows);
		case "GetHmzcDetails":
		case "GetCwgkDetails":
			n = find(method.equals("GetHmzcDetails") ? policies : affairs, id);
			return n == null ? "[]" : out.put(fields(n, "id", "title", "content", "from", "type", "date")).toString();
		case "GetCwgkMoneyDetails":
			n = find(affairs, id);
			return n == null ? "" : n.optString("bills", "");
		case "GetKnbfList":
			for (JSONObject x : helps) {
				if (within(x.optString("orgId"), org)) {
					out.put(fields(x, "id", "title", "content", "from", "type", "date"));
				}
			}
			return out.toString();
		default: // XzGetAllOrgChage, SqGetAllOrgChageNew123, SqGetAllOrgChageNew: the direct children
			for (JSONObject o : orgs.values()) {
				if (orgs.containsKey(org) && org.equals(o.optString("parent"))) {
					out.put(fields(o, "id", "name", "type"));
				}
			}
			return out.toString();
		}
	}

	/** The given fields of a notice plus sendOrgName, the name of its sendOrgId. */
	private JSONObject notice(JSONObject n, String... names) throws JSONException {
		JSONObject from = orgs.get(n.optString("sendOrgId"));
		return fields(n, names).put("sendOrgName", from == null ? "" : from.optString("name"));
	}

	private static boolean receives(JSONObject notice, String org) {
		return strings(notice.optJSONArray("receivers")).contains(org);
	}

	/** True when org is top or lies below it in the tree. */
	private boolean within(String org, String top) {
		for (int i = 0; org.length() > 0 && i <= orgs.size(); i++) {
			if (org.equals(top)) {
				return true;
			}
			JSONObject o = orgs.get(org);
			org = o == null ? "" : o.optString("parent");
		}
		return false;
	}

	static String paged(Map<String, String> p, List<JSONObject> rows) {
		long[] page = StudyMethods.page(p);
		return page == null ? StudyMethods.PAGE_ERROR : StudyMethods.pageOf(rows, page);
	}

	static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject x : list) {
			if (id.equals(x.optString("id"))) {
				return x;
			}
		}
		return null;
	}

	private static List<String> strings(JSONArray a) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optString(i));
		}
		return list;
	}

	/** The seed's records under key; sorted by the date field, newest first, unless it is null. */
	static List<JSONObject> list(JSONObject seed, String key, final String date) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = seed.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		if (date != null) {
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject x, JSONObject y) {
					return y.optString(date).compareTo(x.optString(date));
				}
			});
		}
		return list;
	}
}
