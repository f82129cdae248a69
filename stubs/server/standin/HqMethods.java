// Stand-in for the app's market service (行情): news by SOAP and prices by a plain GET.
package standin;

import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GetList (by column, empty when ticks is not older than the column's newest item) and
 * GetProperties answer plain JSON (not encrypted) from the seed key "hqNews" after
 * checking the request's signature: SHA-1 of the joined SHA-1s of each argument and of the shared
 * secret. HqPrice.ashx answers the seed "hqPrices" matching its query.
 */
public class HqMethods {

	static final String SECRET = "YOUR_SIGNATURE_SECRET";

	private final JSONArray news;
	private final JSONArray prices;

	public HqMethods(JSONObject seed) {
		news = seed.optJSONArray("hqNews");
		prices = seed.optJSONArray("hqPrices");
	}

	public void registerAll(PhoneWebServiceServer server) {
		server.register(method("GetList", "columnId", "startRowIndex", "maximumRows", "ticks"));
		server.register(method("GetProperties", "topicId", "ticks"));
	}

	private SoapMethod method(final String name, final String... args) {
		return new SoapMethod() {
			@Override
			public String name() {
				return name;
			}

			@Override
			public String call(Map<String, String> p) throws Exception {
				StringBuilder joined = new StringBuilder();
				for (String arg : args) {
					joined.append(sha(p.get(arg)));
				}
				if (!sha(joined.append(sha(SECRET)).toString()).equals(p.get("signature"))) {
					return "-1:签名错误";
				}
				if ("GetProperties".equals(name)) {
					for (int i = 0; i < news.length(); i++) {
						if (news.getJSONObject(i).getString("id").equals(p.get("topicId"))) {
							return news.getJSONObject(i).toString();
						}
					}
					return "{}";
				}
				// The column's news; ticks (yyyyMMdd...) not older than its newest day: the caller has it.
				JSONArray column = new JSONArray();
				String newest = "";
				for (int i = 0; i < news.length(); i++) {
					JSONObject n = news.getJSONObject(i);
					if (n.getString("columnId").equals(p.get("columnId"))) {
						column.put(n);
						String day = n.getString("date").replace("-", "");
						newest = day.compareTo(newest) > 0 ? day : newest;
					}
				}
				String ticks = String.valueOf(p.get("ticks"));
				JSONArray page = new JSONArray();
				if (ticks.length() >= 8 && ticks.substring(0, 8).compareTo(newest) >= 0) {
					return page.toString();
				}
				int from = Integer.parseInt(p.get("startRowIndex"));
				for (int i = from; i < column.length() && i < from + Integer.parseInt(p.get("maximumRows")); i++) {
					page.put(column.getJSONObject(i));
				}
				return page.toString();
			}
		};
	}

	/** The prices of a variety at a market and sale type between two dates (yyyy-MM-dd). */
	String prices(Map<String, String> q) throws Exception {
		JSONArray found = new JSONArray();
		for (int i = 0; i < prices.length(); i++) {
			JSONObject p = prices.getJSONObject(i);
			String day = p.getString("gatherTime");
			if (p.getString("varietyId").equals(q.get("varietyId")) && p.getString("marketId").equals(q.get("marketId"))
					&& p.getString("saleTypeId").equals(q.get("saleTypeId"))
					&& day.compareTo(String.valueOf(q.get("startGatherTime"))) >= 0
					&& day.compareTo(String.valueOf(q.get("endGatherTime"))) <= 0) {
				found.put(p);
			}
		}
		return found.toString();
	}

	static String sha(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(String.valueOf(text).getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
