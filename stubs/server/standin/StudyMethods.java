// Stand-in for the app's web services (PhoneWebService.asmx): the study (online course) methods.
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Zx_V_* study methods and their state, read from the seed keys "users", "courseTypes",
 * "courses" and "studyRecords". Every reply is the DES encryption of a JSON text, "1" or
 * "-1:message". A user's studied seconds for a course (stutime) are the seeded seconds plus the
 * seconds of every session opened by Zx_V_GetVideoById; Zx_V_UpdateStudyTime sets a session's
 * cumulative seconds.
 */
public class StudyMethods extends DesMethods {

	static final String WRONG_PASSWORD = "-1:接口密码错误";
	static final String PAGE_ERROR = "-1:分页参数错误";
	static final String NO_RECORD = "-1:学习记录不存在";
	static final String PARAM_ERROR = "-1:参数错误";

	private final Set<String> users = new LinkedHashSet<String>();
	private final List<JSONObject> types = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> courses = new LinkedHashMap<String, JSONObject>();
	/** Key pmid + "/" + vId. */
	private final Map<String, Record> records = new LinkedHashMap<String, Record>();
	private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private int nextPrid = 1001;

	/** A user's progress on one course. */
	private static class Record {
		String pmid;
		String vId;
		long seededSeconds;
		String lastTime;
		List<Session> sessions = new ArrayList<Session>();

		long stutime() {
			long total = seededSeconds;
			for (Session s : sessions) {
				total += s.seconds;
			}
			return total;
		}
	}

	/** One opening of a course (prid). */
	private static class Session {
		String prid;
		Record record;
		long seconds;
	}

	public StudyMethods(JSONObject seed) throws JSONException {
		JSONArray a = seed.optJSONArray("users");
		for (int i = 0; a != null && i < a.length(); i++) {
			users.add(a.getJSONObject(i).getString("pmid"));
		}
		a = seed.optJSONArray("courseTypes");
		for (int i = 0; a != null && i < a.length(); i++) {
			types.add(a.getJSONObject(i));
		}
		a = seed.optJSONArray("courses");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			courses.put(c.getString("vId"), c);
		}
		a = seed.optJSONArray("studyRecords");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject r = a.getJSONObject(i);
			Record record = record(r.getString("pmid"), r.getString("vId"), r.optString("lasttime", ""));
			record.seededSeconds += toLong(r.optString("stutime"), 0);
		}
	}

	public void registerAll(PhoneWebServiceServer server) {
		registerAll(server, "Zx_V_GetColumnListTypeByFcode", "Zx_V_GetVideoListByCodeBx", "Zx_V_GetPmStudyRecord",
				"Zx_V_GetVideoById", "Zx_V_UpdateStudyTime", "Zx_V_GetScoreByPm", "Zx_V_GetScoreListByPm");
	}

	@Override
	String answer(String method, Map<String, String> p) throws JSONException {
		if ("Zx_V_GetColumnListTypeByFcode".equals(method)) {
			return columnList(p);
		} else if ("Zx_V_GetVideoListByCodeBx".equals(method)) {
			return videoList(p);
		} else if ("Zx_V_GetPmStudyRecord".equals(method)) {
			return studyRecord(p);
		} else if ("Zx_V_GetVideoById".equals(method)) {
			return videoById(p);
		} else if ("Zx_V_UpdateStudyTime".equals(method)) {
			return updateStudyTime(p);
		} else if ("Zx_V_GetScoreByPm".equals(method)) {
			return scoreByPm(p);
		}
		return scoreListByPm(p);
	}

	// ---- read access for tests ----

	/** The user's studied seconds (stutime) for a course; 0 without a record. */
	public synchronized long studiedSeconds(String pmid, String vId) {
		Record r = records.get(pmid + "/" + vId);
		return r == null ? 0 : r.stutime();
	}

	/** The prids of the sessions opened by the user on the course, oldest first. */
	public synchronized List<String> sessionIds(String pmid, String vId) {
		List<String> ids = new ArrayList<String>();
		Record r = records.get(pmid + "/" + vId);
		if (r != null) {
			for (Session s : r.sessions) {
				ids.add(s.prid);
			}
		}
		return ids;
	}

	/** The seconds last recorded for a session; -1 for an unknown prid. */
	public synchronized long sessionSeconds(String prid) {
		Session s = sessions.get(prid);
		return s == null ? -1 : s.seconds;
	}

	/** The credits earned so far, as Zx_V_GetScoreByPm answers them: isBx "1" or "0". */
	public synchronized String credits(String pmid, String isBx) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Record r : records.values()) {
			JSONObject c = courses.get(r.vId);
			if (r.pmid.equals(pmid) && c != null && isBx.equals(c.optString("isBx")) && finished(r)) {
				sum = sum.add(credit(c));
			}
		}
		return format(sum);
	}

	// ---- the methods ----

	private String columnList(Map<String, String> p) {
		String ctype = value(p, "ctype");
		JSONArray out = new JSONArray();
		for (JSONObject t : types) {
			if (ctype.equals(t.optString("ctype"))) {
				out.put(fields(t, "cCode", "className"));
			}
		}
		return out.toString();
	}

	private String videoList(Map<String, String> p) {
		long[] page = page(p);
		if (page == null) {
			return PAGE_ERROR;
		}
		String fcode = value(p, "fcode");
		String isBx = value(p, "isBx");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : courses.values()) {
			if ((fcode.length() == 0 || fcode.equals(c.optString("fcode")))
					&& (isBx.length() == 0 || isBx.equals(c.optString("isBx")))) {
				rows.add(fields(c, "vId", "title", "addtime", "videoCredit", "imgUrl", "typed", "otherlink"));
			}
		}
		return pageOf(rows, page);
	}

	private String studyRecord(Map<String, String> p) throws JSONException {
		long[] page = page(p);
		if (page == null) {
			return PAGE_ERROR;
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Record r : recordsOf(value(p, "pmid"))) {
			JSONObject c = courses.get(r.vId);
			JSONObject row = fields(c, "vId", "title", "imgUrl");
			row.put("stutime", String.valueOf(r.stutime()));
			row.put("seconds", c.optString("seconds"));
			row.put("isBx", c.optString("isBx"));
			row.put("typed", c.optString("typed"));
			row.put("otherlink", c.optString("otherlink"));
			rows.add(row);
		}
		return pageOf(rows, page);
	}

	private String videoById(Map<String, String> p) throws JSONException {
		String pmid = value(p, "pmid");
		JSONObject c = courses.get(value(p, "vid"));
		if (c == null) {
			return "[]";
		}
		String prid = "0";
		if (users.contains(pmid)) {
			Record record = record(pmid, c.optString("vId"), now());
			record.lastTime = now();
			Session s = new Session();
			s.prid = String.valueOf(nextPrid++);
			s.record = record;
			record.sessions.add(s);
			sessions.put(s.prid, s);
			prid = s.prid;
		}
		JSONObject row = new JSONObject();
		row.put("vId", c.optString("vId"));
		row.put("prid", prid);
		for (String key : new String[] {"title", "VideoUrl", "newsSource", "content", "intro", "typed", "otherlink"}) {
			row.put(key, c.optString(key, ""));
		}
		return new JSONArray().put(row).toString();
	}

	private String updateStudyTime(Map<String, String> p) {
		Session s = sessions.get(value(p, "prid"));
		if (s == null) {
			return NO_RECORD;
		}
		String seconds = value(p, "seconds");
		if (!seconds.matches("[0-9]{1,12}")) {
			return PARAM_ERROR;
		}
		s.seconds = Long.parseLong(seconds);
		s.record.lastTime = now();
		return "1";
	}

	private String scoreByPm(Map<String, String> p) throws JSONException {
		String pmid = value(p, "pmid");
		JSONObject row = new JSONObject();
		row.put("sumBx", credits(pmid, "1"));
		row.put("sumXx", credits(pmid, "0"));
		return new JSONArray().put(row).toString();
	}

	private String scoreListByPm(Map<String, String> p) throws JSONException {
		long[] page = page(p);
		if (page == null) {
			return PAGE_ERROR;
		}
		String isBx = value(p, "isBx");
		if (!isBx.equals("3") && !isBx.equals("1") && !isBx.equals("0")) {
			return PARAM_ERROR;
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Record r : recordsOf(value(p, "pmid"))) {
			JSONObject c = courses.get(r.vId);
			if (r.stutime() <= 0 || (!isBx.equals("3") && !isBx.equals(c.optString("isBx")))) {
				continue;
			}
			JSONObject row = fields(c, "vId", "title", "imgUrl");
			row.put("stutime", r.lastTime);
			row.put("otherlink", c.optString("otherlink"));
			row.put("typed", c.optString("typed"));
			row.put("isBx", c.optString("isBx"));
			row.put("videoCredit", c.optString("videoCredit"));
			row.put("score", finished(r) ? format(credit(c)) : "0");
			rows.add(row);
		}
		return pageOf(rows, page);
	}

	// ---- helpers ----

	/** The record of the user for the course, created when absent. */
	private Record record(String pmid, String vId, String time) {
		Record r = records.get(pmid + "/" + vId);
		if (r == null) {
			r = new Record();
			r.pmid = pmid;
			r.vId = vId;
			r.lastTime = time;
			records.put(pmid + "/" + vId, r);
		}
		return r;
	}

	/** The user's records of known courses, last studied first. */
	private List<Record> recordsOf(String pmid) {
		List<Record> list = new ArrayList<Record>();
		for (Record r : records.values()) {
			if (r.pmid.equals(pmid) && courses.containsKey(r.vId)) {
				list.add(r);
			}
		}
		Collections.sort(list, new Comparator<Record>() {
			@Override
			public int compare(Record a, Record b) {
				return b.lastTime.compareTo(a.lastTime);
			}
		});
		return list;
	}

	private boolean finished(Record r) {
		return r.stutime() >= toLong(courses.get(r.vId).optString("seconds"), 0);
	}

	private static BigDecimal credit(JSONObject course) {
		try {
			return new BigDecimal(course.optString("videoCredit").trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** "0" for none, else without trailing zeros: "2", "3.5". */
	static String format(BigDecimal value) {
		if (value.signum() == 0) {
			return "0";
		}
		return value.stripTrailingZeros().toPlainString();
	}

	/** A parameter's value; absent, nil and "null" read as "". */
	static String value(Map<String, String> p, String name) {
		String v = p.get(name);
		v = v == null ? "" : v.trim();
		return "null".equals(v) ? "" : v;
	}

	/** {pageindex, pagesize}, or null when either is not a whole number >= 1. */
	static long[] page(Map<String, String> p) {
		long index = toLong(value(p, "pageindex"), -1);
		long size = toLong(value(p, "pagesize"), -1);
		if (index < 1 || size < 1) {
			return null;
		}
		return new long[] {index, size};
	}

	/** The rows of page {pageindex, pagesize} (pageindex from 1); "[]" past the end. */
	static String pageOf(List<JSONObject> rows, long[] page) {
		JSONArray out = new JSONArray();
		long first = (page[0] - 1) * page[1];
		if (page[0] - 1 > Integer.MAX_VALUE / page[1]) {
			first = Long.MAX_VALUE;
		}
		for (long i = first; i < rows.size() && i < first + page[1]; i++) {
			out.put(rows.get((int) i));
		}
		return out.toString();
	}

	/** A new object with the given fields of the source, all as strings ("" when absent). */
	static JSONObject fields(JSONObject source, String... names) {
		JSONObject out = new JSONObject();
		for (String name : names) {
			try {
				out.put(name, source.optString(name, ""));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return out;
	}

	private static long toLong(String text, long fallback) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
