/*
 * Handles broadcasts from the JPush push service. Receiving a notification does nothing. Opening
 * one reads the id and type from the push's JSON extra. It then starts the message details screen
 * with that entry, flagged so the screen cannot remind, needs no scan, and is marked as main. Both
 * parsed values are kept in instance fields, and every opened path sets them before they are used.
 */
package cn.brirador.dmmwsa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbDetailsActivity;
import cn.brirador.dmmwsentry.ShowQgptYqfbEntry;
import cn.brirador.dmmwsutils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *自定义推送接收器，点击通知时打开对应的详情页面
 */
public class MyReceiver extends BroadcastReceiver {
  /**
   * Reset to "" whenever the extra is empty or its JSON cannot be read, so the details entry never
   * receives a stale or null id.
   */
  private String receiverId;
  private String orgName;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
      // The extra is a JSON text; a null or empty value falls through to the branch that resets
      // both fields.
      String result=bundle.getString("cn.jpush.android.EXTRA");
      if(StringUtils.notEmpty(result)){
        try {
          JSONObject object=new JSONObject(result);
          // getString throws JSONException when a key is absent. If "id" parses but "Idtype" is
          // missing, the catch still clears receiverId as well, so both values stay consistent.
          receiverId=object.getString("id");
          orgName=object.getString("Idtype");
        } catch (JSONException e) {
          receiverId="";
          orgName="";
        }
      }else{
        receiverId="";
        orgName="";
      }
      ShowQgptYqfbEntry entry=new ShowQgptYqfbEntry();
      entry.setId(receiverId);
      entry.setSendOrgName(orgName);
      Intent detailsIntent=new Intent(context, ShowQgptYqfbDetailsActivity.class);
      detailsIntent.putExtra("FLAG_MESSAGE_ENTRY", entry);
      detailsIntent.putExtra("FLAG_IS_CAN_REMEND", false);
      detailsIntent.putExtra("FLAG_IS_NEED_SCAN", false);
      detailsIntent.putExtra("FLAG_IS_MAIN", true);
      // NEW_TASK is needed because the start comes from a receiver context, not an Activity.
      // CLEAR_TOP drops any activities above an existing details screen in its task.
      detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(detailsIntent);
		}
	}
}
