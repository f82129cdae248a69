/*
 * Wraps remote SOAP operations for login, course columns, course lists, study progress and
 * credits. Each public method builds an array of alternating parameter names and values and passes
 * it, with an operation name, to the shared ZxWebServiceHelpor. The reply is decrypted with
 * DesLockHelper and parsed from JSON into TypeEntry or Study objects, a score map or a boolean.
 * The two login methods report through the caller's Handler (what 0 on success, -1 with a message
 * on failure) and save the user id, name, WxVauthhm and a login type in ZxSharedUtils'
 * preferences, so ZxSharedUtils.init must run first. List methods return an empty or partly filled
 * list when parsing fails, while the detail and score methods return null.
 */
package cn.brirador.dmmwsutils;

import android.os.Handler;
import android.os.Message;

import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsentry.TypeEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程辅助类
 */
public class ZxDataHelper {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ZxDataHelper helper = null;

	/**
	 * Uses its default endpoint and serves every request made through this instance.
	 */
	private ZxWebServiceHelpor service = new ZxWebServiceHelpor();

	private ZxDataHelper() {
	}

	public static ZxDataHelper getInstance() {
		if (helper == null) {
			helper = new ZxDataHelper();
		}
		return helper;
	}

	/**
	 * 登录(DM_PM_Denglu)，结果通过handler返回
	 * 
	 * @param zh
	 * @param psw
	 */
	public void dyLogins(Handler handler, String zh, String psw, String WxVauthhm) {
		// Names and values alternate, and getwebservice pairs element i with i+1, so the array
		// length must stay even.
		String[] arrays = new String[]{"Name", zh, "pwd", psw, "WxVauthhm", WxVauthhm,
				"DecrtyPasswrod", "YOUR_DES_PASSWORD"};
		// getwebservice returns an empty string when the request or the XML parsing fails.
		Object resultJson = service.getwebservice("DM_PM_Denglu", arrays);
		// null2Empty maps a null decryption result to an empty string, so the next check treats it
		// like a failed call.
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(resultJson.toString()));
		if (StringUtils.empty(json)) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = "网络异常，请稍候再试!";
			handler.sendMessage(msg);
		} else if (json.contains("-1:")) {
			Message msg = new Message();
			msg.what = -1;
			// A reply holding the "-1:" marker is an error, and substring(3) drops its first three
			// characters, so "-1:bad name" is passed on as "bad name".
			msg.obj = json.substring(3);
			handler.sendMessage(msg);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String wx = jsonObject.getString("WxVauthhm");
				String id = jsonObject.getString("PmID");
				String name = jsonObject.getString("PmName");
				WALog.e("debug", "id>>" + id);
				// ZxSharedUtils.getInstance returns null until init has been called. commit writes
				// synchronously, and login type 1 marks this login path.
				ZxSharedUtils.getInstance().getSharedPreferences().edit()
						.putString(ShowFlagHelper.USER_ID, id)
						.putString(ShowFlagHelper.ZX_WxVauthhm,wx)
						.putInt(ShowFlagHelper.ZX_LOGIN_TYPE, 1)
						.putString(ShowFlagHelper.USER_LOGIN_NAME, name).commit();
				// Success carries no payload, so receivers read the user data back from the
				// preferences saved just above.
				handler.sendEmptyMessage(0);
			} catch (JSONException e) {
				// A malformed reply or a missing key ends up here and is reported as what -1.
				Message msg = new Message();
				msg.what = -1;
				msg.obj = "数据异常,请更新应用!";
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 登录(DM_Man_Denglu)，结果通过handler返回
	 * 
	 * @param zh
	 * @param psw
	 */
	public void dlyLogins(Handler handler, String zh, String psw, String WxVauthhm) {
		// Follows the same flow as dyLogins but calls DM_Man_Denglu, reads OpterID and OpterName
		// instead of PmID and PmName, and stores login type 2.
		String[] arrays = new String[]{"Name", zh, "pwd", psw, "WxVauthhm", WxVauthhm,
				"DecrtyPasswrod", "YOUR_DES_PASSWORD"};
		Object resultJson = service.getwebservice("DM_Man_Denglu", arrays);
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(resultJson.toString()));
		if (StringUtils.empty(json)) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = "网络异常，请稍候再试!";
			handler.sendMessage(msg);
		} else if (json.contains("-1:")) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = json.substring(3);
			handler.sendMessage(msg);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String wx = jsonObject.getString("WxVauthhm");
				String id = jsonObject.getString("OpterID");
				String name = jsonObject.getString("OpterName");
				WALog.e("debug", "id>>" + id);
				ZxSharedUtils.getInstance().getSharedPreferences().edit()
						.putString(ShowFlagHelper.ZX_WxVauthhm,wx)
						.putString(ShowFlagHelper.USER_ID, id)
						.putInt(ShowFlagHelper.ZX_LOGIN_TYPE, 2)
						.putString(ShowFlagHelper.USER_LOGIN_NAME, name).commit();
				handler.sendEmptyMessage(0);
			} catch (JSONException e) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = "数据异常,请更新应用!";
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据栏目编码得到子栏目编码
	 * 
	 * @param ctype
	 *            栏目编码
	 * @return
	 */
	public List<TypeEntry> getKcLmList(String ctype) {
		// Returned even when the call or parsing fails, so callers get an empty list rather than
		// null.
		List<TypeEntry> list = new ArrayList<TypeEntry>();
		String[] arrays = new String[]{"ctype", ctype, "DecrtyPasswrod",
				FlagHelpor.DES_PASSWORD_KEYS};
		Object resultJson = service.getwebservice("Zx_V_GetColumnListTypeByFcode", arrays);
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(resultJson.toString()));
		WALog.e("debug", "members:" + json);
		try {
			// An empty reply makes the JSONArray constructor throw, which leads to the catch and
			// the empty list.
			JSONArray array = new JSONArray(json);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = (JSONObject) array.get(i);
				TypeEntry p = new TypeEntry();
				// cCode is read with getString, so a missing cCode throws and ends the loop,
				// keeping the entries built so far.
				p.setId(object.getString("cCode"));
				p.setName(EncryptUtils.getJsonObjectEscape(object, "className"));
				list.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据栏目编码得到课程列表
	 * 
	 * @param fcode
	 *            栏目编码
	 * @param isBx
	 *            是否必修
	 * @param pageindex
	 *            起始页
	 * @param pagesize
	 *            数据长度
	 * @return
	 */
	public List<Study> getKcList(String fcode, String isBx, int pageindex, int pagesize) {
		List<Study> list = new ArrayList<Study>();
		// pageindex and pagesize are sent as decimal strings, for example 1 and 20 become "1" and
		// "20".
		String[] arrays = new String[]{"fcode", fcode, "isBx", isBx,
				"pageindex", String.valueOf(pageindex),
				"pagesize", String.valueOf(pagesize),
				"DecrtyPasswrod", FlagHelpor.DES_PASSWORD_KEYS};
		Object resultJson = service.getwebservice("Zx_V_GetVideoListByCodeBx", arrays);
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(resultJson.toString()));
		WALog.e("debug", "members:" + json);
		try {
			JSONArray array = new JSONArray(json);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Study p = new Study();
				// vId is required, and a missing vId stops parsing with the earlier items kept.
				p.setId(object.getString("vId"));
				p.setTitle(EncryptUtils.getJsonObjectEscape(object, "title"));
				p.setDate(EncryptUtils.getJsonObjectEscape(object, "addtime"));
				p.setScore(EncryptUtils.getJsonObjectEscape(object, "videoCredit"));
				p.setUrl(EncryptUtils.getJsonObjectEscape(object, "imgUrl"));
				p.setTyped(EncryptUtils.getJsonObjectEscape(object, "typed"));
				p.setOtherlink(EncryptUtils.getJsonObjectEscape(object, "otherlink"));
				list.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据参数得到课程学习进度列表
	 * 
	 * @param pmid
	 *            用户ID
	 * @param pageindex
	 *            起始页
	 * @param pagesize
	 *            数据长度
	 * @return
	 */
	public  List<Study> getStudyList(String pmid, int pageindex, int pagesize) {
		List<Study> list = new ArrayList<Study>();
		WALog.e("debug", "pmid:"+pmid);
		String[] arrays = new String[]{"pmid", pmid,
				"pageindex",String.valueOf(pageindex),
				"pagesize", String.valueOf(pagesize),
				"DecrtyPasswrod", FlagHelpor.DES_PASSWORD_KEYS};
		Object resultJson = service.getwebservice("Zx_V_GetPmStudyRecord", arrays);
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(resultJson.toString()));
		WALog.e("debug", "members:" + json);
		try {
			JSONArray array = new JSONArray(json);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Study p = new Study();
				p.setId(object.getString("vId"));
				p.setTitle(EncryptUtils.getJsonObjectEscape(object, "title"));
				p.setUrl(EncryptUtils.getJsonObjectEscape(object, "imgUrl"));
				// The status code comes from the studied time stutime and the total seconds, and
				// both keys must be present.
				p.setStatus(getStatus(object.getString("stutime"),object.getString("seconds")));
				p.setType(object.getString("isBx"));
				p.setTyped(object.getString("typed"));
				p.setOtherlink(EncryptUtils.getJsonObjectEscape(object, "otherlink"));
				list.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取课程状态：0 未学习，2 学习中，1 已学完
	 * @param xx 已学习时间
	 * @param count 课程时间
	 * @return
	 */
	private String getStatus(String xx, String count){
		// Stays "0" (not studied) when either value is empty or xx is exactly "0".
		String status = "0";
		if (StringUtils.notEmpty(xx) && StringUtils.notEmpty(count)) {
			//已学习时间
			if ("0".equals(xx)) {
				status = "0";
			}else{
				// Text that is not a number becomes 0. For example, xx "abc" with count "120"
				// gives 0 against 120 and so "2".
				int mxx = getString2Integer(xx);
				int mcount = getString2Integer(count);
				// With xx "120" and count "120" or "100" the result is "1" (finished), and with xx
				// "90" and count "120" it is "2". The else-if is reached only when mxx is less
				// than mcount.
				if (mxx == mcount || mxx > mcount) {
					status = "1";
				} else if (mxx <= mcount) {
					status = "2";
				} 
			}
		}
		return status;
	}

	/**
	 * 根据参数得到课程内容
	 * 
	 * @param pmid
	 *            用户ID
	 * @param vid
	 *            课程ID
	 * @return 解析失败时返回null
	 */
	public  Study getStudyDetail(String pmid, String vid) {
		// Stays null for an empty reply, a missing field or an empty array.
		Study p = null;
		String[] arrays = new String[]{"pmid", pmid,
				"vid", vid,
				"DecrtyPasswrod", FlagHelpor.DES_PASSWORD_KEYS};
		Object resultJson = service.getwebservice("Zx_V_GetVideoById", arrays);
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(resultJson.toString()));
		WALog.e("debug", "members:" + json);
		try {
			JSONArray array = new JSONArray(json);
			// Only the first element is used, and an empty array makes get(0) throw JSONException,
			// which returns null.
			JSONObject object = (JSONObject) array.get(0);
			p = new Study();
			p.setId(object.getString("vId"));
			p.setSid(object.getString("prid"));
			p.setTitle(EncryptUtils.getJsonObjectEscape(object, "title"));
			p.setVedio(EncryptUtils.getJsonObjectEscape(object, "VideoUrl"));
			p.setSource(EncryptUtils.getJsonObjectEscape(object, "newsSource"));
			p.setContent(EncryptUtils.getJsonObjectEscape(object, "content"));
			p.setDetial(EncryptUtils.getJsonObjectEscape(object, "intro"));
			p.setTyped(EncryptUtils.getJsonObjectEscape(object, "typed"));
			p.setOtherlink(EncryptUtils.getJsonObjectEscape(object, "otherlink"));
		} catch (JSONException e) {
			e.printStackTrace();
			p = null;
		}
		return p;
	}
	
	/**
	 * 更新课程学习时间
	 * @param prid id
	 * @param seconds 学习时间
	 * @return
	 */
	public boolean updateStudyTime(String prid, long seconds) {
		boolean flag = false;
		String[] arrays = new String[]{"prid", prid,
				"seconds", String.valueOf(seconds),
				"DecrtyPasswrod", FlagHelpor.DES_PASSWORD_KEYS};
		Object resultJson = service.getwebservice("Zx_V_UpdateStudyTime", arrays);
		// Unlike the other methods this one does not call null2Empty, and success means the
		// decrypted reply equals "1" exactly. A failed call returns "", so it yields false without
		// any decryption.
		String result = resultJson.toString();
		if (!StringUtils.empty(result)) {
			String json = DesLockHelper.decryptString(result);
			if ("1".equals(json)) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 根据pmid获取学分
	 * @param pmid 用户ID
	 * @return 0:总学分 1:sumBx 2:sumXx，解析失败时返回null
	 */
	public  Map<Integer, String> getScoreByPmid(String pmid) {
		// Key 0 holds the total, key 1 sumBx and key 2 sumXx, and the map is null if the reply
		// cannot be parsed.
		Map<Integer, String> map = null;
		String[] arrays = new String[]{"pmid", pmid,
				"DecrtyPasswrod", FlagHelpor.DES_PASSWORD_KEYS};
		Object resultJson = service.getwebservice("Zx_V_GetScoreByPm", arrays);
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(resultJson.toString()));
		WALog.e("debug", "members:" + json);
		try {
			JSONArray array = new JSONArray(json);
			JSONObject object = array.getJSONObject(0);
			String sumBx = object.getString("sumBx");
			String sumXx = object.getString("sumXx");
			map = new HashMap<Integer, String>();
			float sum = getString2Float(sumBx) + getString2Float(sumXx);
			// A whole total drops its fraction, so "3.5" plus "1.5" gives 5.0 and is stored as
			// "5", while "3.5" plus "1" gives "4.5". Text that is not a number counts as 0.
			map.put(0, sum == (int) sum ? String.valueOf((int) sum) : String.valueOf(sum));
			map.put(1, sumBx);
			map.put(2, sumXx);
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
	
	/**
	 * Parses a decimal int and returns 0 for null, empty, non-numeric or out-of-range input, since
	 * every exception is swallowed.
	 */
	private Integer getString2Integer(String param) {
		int line = 0;
		try {
			line = Integer.parseInt(param);
		} catch (Exception e) {
		}
		return line;
	}
	
	/**
	 * Returns 0 for any input that fails to parse, including null.
	 */
	private float getString2Float(String param) {
		float line = 0;
		try {
			line = Float.parseFloat(param);
		} catch (Exception e) {
		}
		return line;
	}

	/**
	 * 根据参数得到课程学习记录列表
	 * 
	 * @param pmid 用户id
	 * @param isBx
	 *            是否必修
	 * @param pageindex
	 *            起始页
	 * @param pagesize
	 *            数据长度
	 * @return
	 */
	public List<Study> getStudyRecordList(String pmid, String isBx,
			int pageindex, int pagesize) {
		List<Study> list = new ArrayList<Study>();
		String[] arrays = new String[]{"pmid", pmid,
				"isBx", isBx,
				"pageindex",String.valueOf(pageindex),
				"pagesize",String.valueOf(pagesize),
				"DecrtyPasswrod", FlagHelpor.DES_PASSWORD_KEYS};
		// Logs the request parameters joined by "||", for example "p1||1||1||20".
		WALog.e("debug", "学习记录参数:" + pmid+"||"+isBx+"||"+pageindex+"||"+pagesize);
		Object resultJson = service.getwebservice("Zx_V_GetScoreListByPm", arrays);
		String json = StringUtils.null2Empty(DesLockHelper.decryptString(resultJson.toString()));
		WALog.e("debug", "members:" + json);
		try {
			JSONArray array = new JSONArray(json);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Study p = new Study();
				p.setId(object.getString("vId"));
				p.setTitle(EncryptUtils.getJsonObjectEscape(object, "title"));
				p.setUrl(EncryptUtils.getJsonObjectEscape(object, "imgUrl"));
				p.setStudyTime(EncryptUtils.getJsonObjectEscape(object, "stutime"));
				p.setOtherlink(EncryptUtils.getJsonObjectEscape(object,"otherlink"));
				p.setTyped(EncryptUtils.getJsonObjectEscape(object, "typed"));
				p.setType(object.getString("isBx"));
				// videoCredit, score and isBx are read with getString, so each must be present for
				// the entry to be added.
				p.setScore(object.getString("videoCredit"));
				p.setMyscore(object.getString("score"));
				list.add(p);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
