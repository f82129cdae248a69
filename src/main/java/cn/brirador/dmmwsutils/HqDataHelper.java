/*
 * Calls the market-information web service through HqUtil and loads local code tables from the
 * app's assets. The list and detail requests build a signature by joining SHA hashes of each
 * argument and of a fixed secret, then hashing that again. They send the result with the arguments
 * as alternating name/value pairs and hand the reply to HqUtil for parsing. The asset reader turns
 * tab-separated lines into TypeEntry objects, and isLoadPz2scEvent copies two such tables into
 * SharedPreferences and marks them loaded.
 */
package cn.brirador.dmmwsutils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brirador.dmmwsentry.HqGoods;
import cn.brirador.dmmwsentry.HqNews;
import cn.brirador.dmmwsentry.TypeEntry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HqDataHelper {


    private static HqDataHelper helper=null;
    /**
     * Appended, hashed, to the hashed arguments when signing; it is never sent as a parameter
     * itself.
     */
    private final   String password = "YOUR_SIGNATURE_SECRET";
    private HqDataHelper(){}

    /**
     * The first call creates the single instance; later calls return it.
     */
    public static HqDataHelper getInstalls(){
        if(helper==null){
            helper = new HqDataHelper();
        }
        return helper;
    }


    /**
     * 获取信息列表
     * @param columnId
     *            int 频道ID
     * @param startRowIndex
     *            int 查询第几项
     * @param maximumRows
     *            int 要获取多少项
     * @param ticks
     *            int 一个格式为 “yyyyMMddhhmmssms”的数字日期格式, 系统通过比较ticks来确定得到的是否最新数据
     *            如果相同则表示没有新信息, 返回空
     * @return List<HqNews>
     *         JSON
     * @throws Exception
     */
    public  List<HqNews>   getList(String columnId, String startRowIndex, String maximumRows, String ticks) throws Exception{

        // 签名前处理
        String signature = HqUtil.shaEncode(columnId) + HqUtil.shaEncode(startRowIndex)
                + HqUtil.shaEncode(maximumRows) + HqUtil.shaEncode(ticks)
                + HqUtil.shaEncode(password);
        //参数
        String params[] = {"columnId", columnId, "startRowIndex", startRowIndex,
                "maximumRows", maximumRows, "ticks", ticks, "signature",
                HqUtil.shaEncode(signature)};
        //返回的数据
        String data = HqUtil.getwebservices("GetList", params).toString();
        //解析返回的数据
        List<HqNews> lists = HqUtil.getList(data);
        return lists;
    }

    /**
     * 获取信息内容
     * @param topicId
     *            int
     * @param ticks
     *            int
     * @return HqNews Object
     *         JSON
     * @throws Exception
     */
    public HqNews  getProperties(String topicId,String ticks) throws Exception{
        // 签名前处理
        String signature = HqUtil.shaEncode(topicId) + HqUtil.shaEncode(ticks)
                + HqUtil.shaEncode(password);
        // 参数
        String params[] = { "topicId", topicId, "ticks", ticks, "signature", HqUtil.shaEncode(signature) };
        //返回的数据
        String data = HqUtil.getwebservices("GetProperties", params).toString();
        //解析返回的数据
        HqNews news = HqUtil.getProperties(data);
        return news;
    }

    /**
     * 得到区域农产品价格
     * @param varietyId
     * @param marketId
     * @param startGatherTime
     * @param endGatherTime
     * @param saleTypeId
     * @return list<HqGoods>
     * @throws Exception
     */
    public List<HqGoods> getPrice(String varietyId,String   marketId,String startGatherTime,String endGatherTime,String   saleTypeId) throws Exception{

        //返回的数据
        String data = HqUtil.getPrice(varietyId,marketId,startGatherTime,endGatherTime,saleTypeId);
        //解析返回的数据
        List<HqGoods> hgList = HqUtil.getPrice(data);

        return hgList;
    }

    /**读取本地Asset目录下的文件*/
    public   List<TypeEntry> getType(Context context,String filename){
        // Reads the asset as GBK text; each line is an id, a tab, then a name, and anything after
        // a second tab is ignored.
        List<TypeEntry> list = new ArrayList<TypeEntry>();
        try {
            InputStream in = context.getAssets().open(filename);
            BufferedReader br = new BufferedReader(new InputStreamReader(in,"gbk"));
            String filesL="";
            while((filesL=br.readLine())!=null){
                TypeEntry type = new TypeEntry();
                String[] splitStr = filesL.split("\\t");
                type.setId(splitStr[0]);
                // A line with no tab makes splitStr[1] throw; the catch below then stops reading,
                // and the entries parsed so far are returned.
                type.setName(splitStr[1]);
                list.add(type);
            }
            br.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty when the asset cannot be opened.
        return list;
    }


    public boolean isLoadPz2scEvent(Context context,SharedPreferences shared){
        // Both tables are read before anything is written, so nothing is stored unless both are
        // non-empty.
        List<TypeEntry> pzList = getType(context, "data/pzdata.txt");
        List<TypeEntry> scList = getType(context, "data/scdata.txt");
        if(pzList.size()!=0&&scList.size()!=0){
            SharedPreferences.Editor edits = shared.edit();
            for (TypeEntry type : pzList) {
               // Keys are the prefix plus the id, so a repeated id keeps the last name read.
               edits.putString("pz_" + type.getId(), type.getName());
            }
            for (TypeEntry types : scList) {
                edits.putString("sc_" + types.getId(), types.getName());
            }
            // The flag goes into the same commit as the entries, so it is stored only alongside
            // them.
            edits.putBoolean("FLAG_SCHQ_SCJG_PZ2SC_LOAD",true);
            // commit writes synchronously, so the data is saved before true is returned.
            edits.commit();
            return true;
        }else{
            return false;
        }
    }





}
