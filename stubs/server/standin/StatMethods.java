// Stand-in for the app's web services (PhoneWebService.asmx): statistics, mass-work login, versions, use records.
package standin;

import static standin.QgptMethods.find;
import static standin.QgptMethods.list;
import static standin.StudyMethods.fields;
import static standin.StudyMethods.value;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 群工 statistics (涉及领域: every petition, seeded or submitted, counted by its sjly and
 * unit), the mass-work login ("qgAccounts"), the published versions ("versions") and the module
 * use records, from the seed keys named and "orgs", "matterTypes". Every method checks
 * DecrtyPasswrod and every reply is DES-encrypted.
 */
public class StatMethods extends DesMethods {

	private static final String[] NAMES = {"GetYBSjly", "GetSXFCList", "QgLogin", "GetUpdateList", "AddUseRecord"};
	/** The domain codes (typefl) of the columns g1..g15, in the app's order. */
	private static final List<String> CODES = Arrays.asList("2", "4", "1", "9", "22", "6", "10", "8", "3", "7",
			"11", "12", "20", "19", "0");

	private final List<JSONObject> orgs;
	private final List<JSONObject> matterTypes;
	/** Holds the petitions, seeded and submitted. */
	private final PetitionMethods petition;
	private final List<JSONObject> accounts;
	/** Newest first, as seeded. */
	private final List<JSONObject> versions;
	private final Map<String, Integer> uses = new HashMap<String, Integer>();

	public StatMethods(JSONObject seed, PetitionMethods petition) throws JSONException {
		orgs = list(seed, "orgs", null);
		matterTypes = list(seed, "matterTypes", null);
		this.petition = petition;
		accounts = list(seed, "qgAccounts", null);
		versions = list(seed, "versions", null);
	}

	public void registerAll(PhoneWebServiceServer server) {
		registerAll(server, NAMES);
	}

	/** Adds a version newer than all others, published today (for update checks). */
	public synchronized void publish(String versionCode, String versionName, String apkName) throws JSONException {
		versions.add(0, new JSONObject().put("versionCode", versionCode).put("versionName", versionName)
				.put("details", "").put("publishDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
				.put("apkName", apkName));
	}

	/** The number of AddUseRecord calls for the module position. */
	public synchronized int useCount(String position) {
		Integer n = uses.get(position);
		return n == null ? 0 : n;
	}

	@Override
	String answer(String method, Map<String, String> p) throws JSONException {
		String area = value(p, "areaid");
		JSONObject unit = find(orgs, area);
		JSONArray out = new JSONArray();
		switch (method) {
		case "GetYBSjly":
			if (unit == null) {
				return "[]";
			}
			boolean all = "1".equals(value(p, "type"));
			String year = value(p, "year");
			out.put(row(area, "合计", true, all, year));
			if (!"1".equals(unit.optString("type"))) {
				out.put(row(area, unit.optString("name") + "指挥中心", false, all, year));
			}
			for (JSONObject o : orgs) {
				if (area.equals(o.optString("parent"))) {
					out.put(row(o.optString("id"), o.optString("name"), true, all, year));
				}
			}
			return out.toString();
		case "GetSXFCList":
			for (JSONObject x : matters(area, !"0".equals(value(p, "isxj")), "全部".equals(value(p, "quanbu")),
					value(p, "yy"))) {
				if (value(p, "typefl").equals(x.optString("sjly"))) {
					out.put(fields(x, "id", "content", "time", "state").put("orgname", name(orgs, x.optString("orgid")))
							.put("sxlxname", name(matterTypes, x.optString("sxlx"))));
				}
			}
			return out.toString();
		case "QgLogin":
			for (JSONObject a : accounts) {
				if (a.optString("phone").equals(value(p, "phone"))) {
					if (!a.optString("pwd").equals(value(p, "pwd"))) {
						return "-1:密码错误，请重新输入!";
					}
					return fields(a, "isLeader", "role", "orgid", "opterid", "optername")
							.put("orgname", name(orgs, a.optString("orgid"))).toString();
				}
			}
			return "-12";
		case "GetUpdateList":
			for (JSONObject v : versions) {
				out.put(fields(v, "versionCode", "versionName", "details", "publishDate", "apkName"));
			}
			return out.toString();
		default: // AddUseRecord
			uses.put(value(p, "position"), useCount(value(p, "position")) + 1);
			return "1";
		}
	}

	/** A table row: the unit's matters counted by domain, g1..g15. */
	private JSONObject row(String area, String name, boolean below, boolean all, String year) throws JSONException {
		int[] g = new int[CODES.size()];
		for (JSONObject x : matters(area, below, all, year)) {
			g[CODES.indexOf(x.optString("sjly"))]++;
		}
		JSONObject r = new JSONObject().put("areaid", area).put("dw", name);
		for (int i = 0; i < g.length; i++) {
			r.put("g" + (i + 1), String.valueOf(g[i]));
		}
		return r;
	}

	/** The petitions with a column's domain of the area (and, when below, of the units under it), of the year unless all. */
	private List<JSONObject> matters(String area, boolean below, boolean all, String year) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject x : petition.all()) {
			String org = x.optString("orgid");
			if (CODES.contains(x.optString("sjly")) && (below ? within(org, area) : org.equals(area))
					&& (all || x.optString("time").startsWith(year + "-"))) {
				rows.add(x);
			}
		}
		return rows;
	}

	private boolean within(String org, String top) {
		for (JSONObject o = find(orgs, org); o != null; o = find(orgs, o.optString("parent"))) {
			if (top.equals(o.optString("id"))) {
				return true;
			}
		}
		return false;
	}

	private static String name(List<JSONObject> list, String id) {
		JSONObject x = find(list, id);
		return x == null ? "" : x.optString("name");
	}
}
