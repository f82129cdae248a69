/*
 * Talks to a market service. getwebservices calls the fixed WebService endpoint through
 * ZxWebServiceHelpor, and getPrice with five strings downloads price JSON over HTTP through
 * HttpDownloader. The parsing methods turn JSON array text into lists of HqNews or HqGoods. Every
 * field is read through EncryptUtils.getJsonObjectEscape, so a missing or null field becomes an
 * empty string instead of failing.
 */
package cn.brirador.dmmwsutils;

import cn.brirador.dmmwsentry.HqGoods;
import cn.brirador.dmmwsentry.HqNews;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 市场行情服务：信息(WebService)与价格(HTTP)的请求和解析
 */
public class HqUtil {

	private static final String HQ_SERVICE_URL = "http://www.market.example/HqService.asmx";
	private static final String HQ_PRICE_URL = "http://www.market.example/HqPrice.ashx";

	/**
	 * @return SHA-1摘要(小写十六进制)
	 */
	public static String shaEncode(String str) throws Exception {
		StringBuilder sb = new StringBuilder();
		// SHA-1 gives 20 bytes. Masking with 0xff stops sign extension, so each byte prints as
		// exactly two hex digits, 40 characters in all.
		for (byte b : MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 调用行情WebService
	 * @param params 参数，按 名称,值 成对排列
	 */
	public static Object getwebservices(String method, String[] params) {
		return new ZxWebServiceHelpor(HQ_SERVICE_URL).getwebservice(method, params);
	}

	public static List<HqNews> getList(String data) throws Exception {
		List<HqNews> list = new ArrayList<HqNews>();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			// Each element is written back to text because getProperties parses from a String. An
			// element that is not an object makes getJSONObject throw, and that aborts the whole
			// list.
			list.add(getProperties(array.getJSONObject(i).toString()));
		}
		return list;
	}

	public static HqNews getProperties(String data) throws Exception {
		JSONObject object = new JSONObject(data);
		HqNews news = new HqNews();
		news.setId(EncryptUtils.getJsonObjectEscape(object, "id"));
		news.setTitle(EncryptUtils.getJsonObjectEscape(object, "title"));
		news.setContent(EncryptUtils.getJsonObjectEscape(object, "content"));
		news.setDate(EncryptUtils.getJsonObjectEscape(object, "date"));
		return news;
	}

	/**
	 * 请求区域农产品价格
	 * @return 返回的JSON文本
	 */
	public static String getPrice(String varietyId, String marketId, String startGatherTime, String endGatherTime,
			String saleTypeId) throws Exception {
		// Parameters are appended exactly as given, so callers must pass values that are already
		// valid inside a URL query.
		return new HttpDownloader().download(HQ_PRICE_URL + "?varietyId=" + varietyId + "&marketId=" + marketId
				+ "&startGatherTime=" + startGatherTime + "&endGatherTime=" + endGatherTime + "&saleTypeId=" + saleTypeId);
	}

	/**
	 * Same name as the request method, but this overload takes the downloaded JSON text; the
	 * compiler picks between them by argument count.
	 */
	public static List<HqGoods> getPrice(String data) throws Exception {
		List<HqGoods> list = new ArrayList<HqGoods>();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			HqGoods goods = new HqGoods();
			goods.setVariety(EncryptUtils.getJsonObjectEscape(object, "varietyId"));
			goods.setMarket(EncryptUtils.getJsonObjectEscape(object, "marketId"));
			goods.setGatherTime(EncryptUtils.getJsonObjectEscape(object, "gatherTime"));
			goods.setSaleType(EncryptUtils.getJsonObjectEscape(object, "saleTypeId"));
			goods.setPrice(EncryptUtils.getJsonObjectEscape(object, "price"));
			list.add(goods);
		}
		return list;
	}
}
