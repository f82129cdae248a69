// Stand-in for the app's web services (PhoneWebService.asmx): the party-building logins.
package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DM_PM_Denglu (party members) and DM_Man_Denglu (administrators), checked against the seed key
 * "partyAccounts". A good account gets a new WxVauthhm token; every reply is DES-encrypted.
 */
public class PartyMethods {

	private final JSONArray accounts;
	private int tokens = 0;

	public PartyMethods(JSONObject seed) {
		accounts = seed.optJSONArray("partyAccounts");
	}

	public void registerAll(PhoneWebServiceServer server) {
		server.register(login("DM_PM_Denglu", "member", "PmID", "PmName"));
		server.register(login("DM_Man_Denglu", "manager", "OpterID", "OpterName"));
	}

	private SoapMethod login(final String method, final String kind, final String idField, final String nameField) {
		return new SoapMethod() {
			@Override
			public String name() {
				return method;
			}

			@Override
			public String call(Map<String, String> p) throws JSONException {
				for (int i = 0; accounts != null && i < accounts.length(); i++) {
					JSONObject a = accounts.getJSONObject(i);
					if (kind.equals(a.getString("kind")) && a.getString("Name").equals(p.get("Name"))) {
						if (!a.getString("pwd").equals(p.get("pwd"))) {
							return DesLock.encrypt("-1:密码错误，请重新输入!");
						}
						JSONObject reply = new JSONObject();
						reply.put("WxVauthhm", "WX" + a.getString("id") + "-" + (++tokens));
						reply.put(idField, a.getString("id"));
						reply.put(nameField, a.getString("name"));
						return DesLock.encrypt(reply.toString());
					}
				}
				return DesLock.encrypt("-1:该账号不存在!");
			}
		};
	}
}
