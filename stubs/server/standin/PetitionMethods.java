// Stand-in for the app's web services (PhoneWebService.asmx): online petitions and livelihood agency.
package standin;

import static standin.QgptMethods.find;
import static standin.QgptMethods.list;
import static standin.QgptMethods.paged;
import static standin.StudyMethods.fields;
import static standin.StudyMethods.value;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网上反映 (online petitions), 事项查询 (work query) and 民生代办 (livelihood agency), from the seed
 * keys "orgs", "matterTypes", "domains", "petitions", "agencyTypes", "agencyMatters" and
 * "agencyCases". Every method checks DecrtyPasswrod and every reply is DES-encrypted. SMS codes,
 * uploaded images and new petitions are kept in memory.
 */
public class PetitionMethods extends DesMethods {

	private static final String[] NAMES = {"GetSxlxList", "GetSjlyList", "GetRandomStr", "UpLoadImage",
			"addGroupregisterWSFYMore", "addGroupregisterWSFYdldjMore", "SelectRegister", "Peo_QcdlgroupGz2",
			"GetSxcxDetails", "GetQcdlDetails", "GetQcdlTypeList"};

	private final List<JSONObject> orgs;
	private final List<JSONObject> matterTypes;
	private final List<JSONObject> domains;
	/** Seeded and new petitions, newest first. */
	private final List<JSONObject> petitions;
	private final List<JSONObject> stored = new ArrayList<JSONObject>();
	private final List<JSONObject> agencyTypes;
	private final List<JSONObject> agencyMatters;
	private final List<JSONObject> cases;
	private final Map<String, String> codes = new HashMap<String, String>();
	/** Uploaded images by file name (the last segment of their path). */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();

	public PetitionMethods(JSONObject seed) throws JSONException {
		orgs = list(seed, "orgs", null);
		matterTypes = list(seed, "matterTypes", null);
		domains = list(seed, "domains", null);
		petitions = list(seed, "petitions", "time");
		agencyTypes = list(seed, "agencyTypes", null);
		agencyMatters = list(seed, "agencyMatters", null);
		cases = list(seed, "agencyCases", "time");
	}

	public void registerAll(PhoneWebServiceServer server) {
		registerAll(server, NAMES);
	}

	/** The last SMS code sent to the phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public synchronized int uploadCount() {
		return uploads.size();
	}

	/** The petitions stored by the addGroupregister methods, oldest first. */
	public synchronized List<JSONObject> petitions() {
		return new ArrayList<JSONObject>(stored);
	}

	/** The seeded and submitted petitions, newest first (for the statistics). */
	synchronized List<JSONObject> all() {
		return new ArrayList<JSONObject>(petitions);
	}

	/** The bytes of an uploaded image by file name, or null (served by plain GET). */
	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	@Override
	String answer(String method, Map<String, String> p) throws JSONException {
		String org = value(p, "orgid");
		String phone = value(p, "phone");
		boolean agency = method.equals("Peo_QcdlgroupGz2") || method.equals("GetQcdlDetails");
		JSONArray out = new JSONArray();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		switch (method) {
		case "GetSxlxList":
		case "GetSjlyList":
			for (JSONObject x : method.equals("GetSxlxList") ? matterTypes : domains) {
				out.put(fields(x, "id", "name"));
			}
			return out.toString();
		case "GetRandomStr":
			if (find(orgs, org) == null) {
				return "-1:受理单位不存在";
			}
			if (!phone.matches("1[0-9]{10}")) {
				return "-1:手机号码错误";
			}
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return codes.get(phone);
		case "UpLoadImage":
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(value(p, "image").replaceAll("\\s", ""));
			} catch (IllegalArgumentException e) {
				bytes = new byte[0];
			}
			if (bytes.length == 0) {
				return "-1:图片数据错误";
			}
			String path = "/UpLoadFiles/Wsfy/" + (uploads.size() + 1) + "_" + value(p, "name");
			uploads.put(path.substring(path.lastIndexOf('/') + 1), bytes);
			return path;
		case "addGroupregisterWSFYMore":
		case "addGroupregisterWSFYdldjMore":
			JSONObject unit = find(orgs, org);
			if (unit == null) {
				return "-1:受理单位不存在";
			}
			if (value(p, "name").length() == 0 || value(p, "content").length() == 0) {
				return "-1:姓名和反映内容不能为空";
			}
			if (!phone.matches("1[0-9]{10}")) {
				return "-1:手机号码错误";
			}
			if (method.contains("dldj") && find(orgs, value(p, "opterOrgId")) == null) {
				return "-1:登记单位不存在";
			}
			JSONObject x = new JSONObject();
			for (String key : p.keySet()) {
				if (!key.equals("DecrtyPasswrod")) {
					x.put(key, value(p, key));
				}
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			String serial = "WSFY" + new SimpleDateFormat("yyyyMMdd").format(new Date())
					+ String.format("%03d", stored.size() + 1);
			x.put("id", String.valueOf(601 + stored.size())).put("serial", serial).put("time", now)
					.put("state", "待受理")
					.put("progress", new JSONArray().put(now + " " + unit.optString("name") + ": 已提交，等待受理"));
			stored.add(x);
			petitions.add(0, x);
			return "1:" + serial;
		case "SelectRegister":
		case "Peo_QcdlgroupGz2":
			String card = value(p, "card");
			for (JSONObject c : agency ? cases : petitions) {
				if (card.length() > 0 && phone.length() > 0 && card.equals(c.optString("card"))
						&& phone.equals(c.optString("phone"))) {
					rows.add(row(c, agency, false));
				}
			}
			return paged(p, rows);
		case "GetSxcxDetails":
		case "GetQcdlDetails":
			JSONObject c = find(agency ? cases : petitions, value(p, "id"));
			return c == null ? "[]" : out.put(row(c, agency, true)).toString();
		default: // GetQcdlTypeList: the types, or the matters of a type
			String type = value(p, "typeid");
			for (JSONObject t : type.length() == 0 ? agencyTypes : agencyMatters) {
				if (type.length() == 0 || type.equals(t.optString("typeId"))) {
					out.put(fields(t, "id", "name", "content"));
				}
			}
			return out.toString();
		}
	}

	/** A petition or agency case as the lists answer it; details add the progress lines. */
	private JSONObject row(JSONObject x, boolean agency, boolean details) throws JSONException {
		JSONObject r = fields(x, "id", "orgid", "name", "phone", "sxlx", "content", "time", "state");
		r.put("orgname", name(orgs, x.optString("orgid")));
		r.put("sxlxname", name(agency ? agencyMatters : matterTypes, x.optString("sxlx")));
		if (agency) {
			r.put("orgid", "5"); // the app opens agency cases by this tag
		}
		if (details) {
			StringBuilder sb = new StringBuilder();
			JSONArray lines = x.optJSONArray("progress");
			for (int i = 0; lines != null && i < lines.length(); i++) {
				sb.append(i == 0 ? "" : "\n").append(lines.optString(i));
			}
			r.put("progress", sb.toString());
		}
		return r;
	}

	private static String name(List<JSONObject> list, String id) {
		JSONObject x = find(list, id);
		return x == null ? "" : x.optString("name");
	}
}
