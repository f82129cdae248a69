/*
 * Shows a read-only confirmation of a complaint record passed in the intent as an FYXXdataInfo,
 * then submits it when the user asks. The submit button starts a worker thread. That thread
 * compresses and uploads each attachment that has no URL yet, builds a JSON array of name/url
 * pairs, and sends the record through ShowDataApplyHelpor; the ddjr flag on the record selects the
 * registrar variant. The thread reports to the main-thread handler with codes 0, -1 or -2. On
 * success the submitter's details are saved to shared preferences, and closing the notice posts
 * -110, which returns to ShowNormalWsfyMainActivity.
 */
package cn.brirador.dmmwsa.qgpt.normal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brirador.dmmwsa.Image;
import cn.brirador.dmmwsa.ImageGridAdapter;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.qgpt.normal.help.ShowWsfyHelpor;
import cn.brirador.dmmwsa.sxsl.CompressedImage;
import cn.brirador.dmmwsa.widget.XGridView;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.ShowDataApplyHelpor;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowNormalWsfySureActivity extends ShowModelQgptActivity {

	private Context context=this;
	private ShowWsfyHelpor helpor=null;
	private boolean isImage=true;
	private Bitmap bitmaps=null;
	
	private Button show_wsfy_submit;
	private String fj_path=null;
	private FYXXdataInfo entry=null;
	
	
	private String name_str;
	private String sex_str;
	private String sfzh_str;
	private String phone_str;
	private String rklx_str;
	private String czdz_str;
	private String sxlx_name;
	private String sxlx_id;
	private String sjly_name;
	private String sjly_id;
	private String jjqk_str;
	private String fysx_str;
	private String dw_id;
	private String dw_name;
	//督导登记人员
	private String ddjr_id;
	private String ddjr_name;
	private String ddjr_orgid;
	/**
	 * Read from the entry. It selects the registrar layout, the title, the submit call and the
	 * extras passed back on exit.
	 */
	private boolean isShowDdjr=false;
	
	/**
	 * Maps each attachment path to its uploaded URL. An empty string means the path is not
	 * uploaded yet, so a retry after a failure uploads only those paths.
	 */
	private Map<String, String> uploads=null;
	private ArrayList<String> fjs;
	private XGridView fjxg;
	private ImageGridAdapter adapter;
	private List<Image> images;
	private ProgressDialog pdialog;
	//投诉成都:0为一般，1为紧急
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Handles the codes posted by the worker thread, which never touches views itself: 0
			// is success, -1 a refused submission, -2 a failed attachment upload, and -110 a
			// closed success notice.
			if(msg.what==0){
				doCloseProgressDialog();
				doSavaWsfyBasicInfor();
				doColsedDialog(context, "提示", "您所反映的事项已经成功提交，我们将尽快与您进行核实，请保持通讯畅通。欢迎使用'事项查询'随时跟踪办理进度！",handler);
			}else if(msg.what==-1){
				doCloseProgressDialog();
				ShowFlagHelper.doColsedDialog(context, "提示", "网上反映提交失败，请稍后重试！");
				// Re-enabled because onClick disabled it. The user may submit again, and URLs
				// already stored in uploads are kept.
				show_wsfy_submit.setEnabled(true);
			}else if(msg.what==-2){
				doCloseProgressDialog();
				ShowFlagHelper.doColsedDialog(context, "提示", "附件上传失败，请重试！");
				show_wsfy_submit.setEnabled(true);
			}else if(msg.what==-110){
				// Clears the stack above the main screen and finishes this one, so Back cannot
				// return to a record already submitted. In ddjr mode the unit and registrar
				// details are passed back.
				Intent intent=new Intent(context,ShowNormalWsfyMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(isShowDdjr){
					intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_TAG, isShowDdjr);
					intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG, dw_id);
					intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG, dw_name);
					intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG, ddjr_name);
					intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ID_TAG, ddjr_id);
					intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ORG_ID_TAG, ddjr_orgid);
					
				}
				startActivity(intent);
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.normal_show_wsfy_sure);
		initView();
		addEvent();
	}
	private void initView(){
		fjxg=(XGridView) findViewById(R.id.show_wsfy_fjs);
		adapter = new ImageGridAdapter(context,false,5);
		adapter.showSelectIndicator(false);
		fjxg.setAdapter(adapter);
		
		helpor=new ShowWsfyHelpor(context);
		// Null when the extra is missing; addEvent checks for this before any field of the entry
		// is read.
		entry=(FYXXdataInfo) getIntent().getSerializableExtra("SHOW_FLAG_WSFY_ENTRY");
	}
	private void addEvent(){
		// With no entry only a notice is shown and the submit button is never bound, so no upload
		// can start.
		if(entry==null){
			ShowFlagHelper.doColsedDialog(context, "提示", " 数据传输出错，请卸载改版本后重新安装！");
		}else{
			isShowDdjr=entry.isDdjrFlag();
			if(isShowDdjr){
				findViewById(R.id.show_wsfy_ddjr_layout).setVisibility(View.VISIBLE);
				ddjr_id=entry.getOpterPhone();
				ddjr_name=entry.getOpterName();
				ddjr_orgid=entry.getOpterOrgId();
				
				setTextShow(ddjr_name, R.id.show_wsfy_ddjr);
				doSetTitleBar(true, "您事项登记的详情", false);
			}else{
				doSetTitleBar(true, "您反映事项的详情", false);
				findViewById(R.id.show_wsfy_ddjr_layout).setVisibility(View.GONE);
			}
			setContentStr();
			show_wsfy_submit=(Button) findViewById(R.id.show_wsfy_submit);
			show_wsfy_submit.setOnClickListener(clickListener);
			
			show_wsfy_submit.setEnabled(true);
			
			findViewById(R.id.show_wsfy_resit).setOnClickListener(clickListener);
		}
	}
	private void setContentStr(){
		uploads=new HashMap<String, String>();
		dw_id=entry.getOrgid();
		dw_name=entry.getAccept_units();
		
		name_str=entry.getName();
		sex_str=entry.getSex();
		String sex_strs="";
		// "0" maps to 女 and "1" to 男. Any other code leaves the label empty, and setTextShow then
		// skips it.
		if("0".equals(sex_str)){
			sex_strs="女";
		}else if("1".equals(sex_str)){
			sex_strs="男";
		}
		sfzh_str=entry.getCard_infor();
		phone_str=entry.getPhone();
		
		sxlx_name=entry.getSxlx_name();
		sxlx_id=entry.getSxlx();
		sjly_name=entry.getSjly_name();
		sjly_id=entry.getSjly();
		
		rklx_str=entry.getRk_leixing();
		String rklx_strs="";
		if("0".equals(rklx_str)){
			rklx_strs="常住人口";
		}else if("1".equals(rklx_str)){
			rklx_strs="流动人口";
		}
		
		czdz_str=entry.getHome_address();
		jjqk_str=entry.getJj_chengdu();
		String jjqk_strs="";
		if("0".equals(jjqk_str)){
			jjqk_strs="一般";
		}else if("1".equals(jjqk_str)){
			jjqk_strs="紧急";
		}
		fysx_str=entry.getFy_shixinag();
		fj_path=entry.getFujian();
		// True only when the entry's id holds exactly the string "true".
		if("true".equals(entry.getId())){
			isImage=true;
		}else{
			isImage=false;
		}
		fjs=entry.getFjs();
		
		setTextShow(dw_name, R.id.show_wsfy_sldw);
		setTextShow(name_str, R.id.show_wsfy_xm);
		setTextShow(sex_strs, R.id.show_wsfy_xb);
		setTextShow(sfzh_str, R.id.show_wsfy_sfzh);
		setTextShow(phone_str, R.id.show_wsfy_sjhm);
		setTextShow(sxlx_name, R.id.show_wsfy_sxlx);
		setTextShow(sjly_name, R.id.show_wsfy_sjly);
		
		setTextShow(rklx_strs, R.id.show_wsfy_rklx);
		setTextShow(czdz_str, R.id.show_wsfy_czdz);
		setTextShow(jjqk_strs, R.id.show_wsfy_jjqk);
		setTextShow(fysx_str, R.id.show_wsfy_fysx);
		if(StringUtils.notEmpty(fj_path)){
			setTextShow(fj_path, R.id.show_wsfy_fjzl);
		}else{
			setTextShow("", R.id.show_wsfy_fjzl);
		}
		int size=0;
		if(fjs!=null){
			size=fjs.size();
		}
		images=new ArrayList<Image>();
		
		// Each attachment starts with an empty URL in uploads and gets a grid tile built from its
		// path.
		for (int i = 0; i < size; i++) {
			uploads.put(fjs.get(i), "");
			images.add(new Image(fjs.get(i),"",0));
		}
		adapter.setData(images);
	}
	private void addSxfyDialog(){
		pdialog=new ProgressDialog(context,R.style.dialog);
		pdialog.setMessage("数据上传中,请稍等...");
		pdialog.setCancelable(false);
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdialog.setIndeterminate(false);
		pdialog.show();
		
		// The thread keeps its own helper, as onDestroy drops the activity's.
		final ShowWsfyHelpor helpor=this.helpor;
		new Thread(new Runnable() {
			public void run() {
				int len=0;
				// Null is treated as no attachments.
				if(fjs==null){
					len=0;
				}else{
					len=fjs.size();
				}
				
				boolean ishavefail=false;
				for (int i = 0; i < len; i++) {
					String path=fjs.get(i);
					// Skips paths that already have a URL from an earlier attempt. Example: with
					// two files where only the second failed last time, only the second is
					// compressed and uploaded again.
					if(StringUtils.empty(uploads.get(path))){
						CompressedImage compressedImage=new CompressedImage();
						Bitmap bitmap=compressedImage.getimage(path);
						
						String result=helpor.doImageUpLoad(bitmap);
						String url=ShowDataApplyHelpor.getInstall(shared).WcviceAddHeader(result);
						// A failed upload stores an empty URL, so that path stays pending for the
						// next submit. The loop still tries every pending path before the flag
						// stops the submission with -2.
						ishavefail|=StringUtils.empty(url);
						bitmap=null;
						uploads.put(path, url);
					}
				}
				
				if(ishavefail){//如果有上传失败的
					handler.sendEmptyMessage(-2);
				}else{
					// Builds the JSON array by hand. Two files give
					// [{"name":"a.jpg","url":"u1"},{"name":"b.jpg","url":"u2"}]; with no
					// attachments an empty string is sent.
					StringBuffer sb=new StringBuffer();
					int size=0;
					if(fjs==null){
						size=0;
					}else{
						size=fjs.size();
					}
					if(size>0){
						sb.append("[");
						for (int i = 0; i < size; i++) {
							String path=fjs.get(i);
							String name=helpor.getFileName(path);
							String url=uploads.get(path);
							if(i==0){
								sb.append("{\"name\":\""+name+"\",\"url\":\""+url+"\"}");
							}else{
								sb.append(",{\"name\":\""+name+"\",\"url\":\""+url+"\"}");
							}
						}
						sb.append("]");
					}
					String result="";
					// The ddjr variant also sends the registrar's org id and id. Otherwise both
					// calls take the same record fields in the same order.
					if(isShowDdjr){
						result=ShowDataApplyHelpor.getInstall(shared).addGroupregisterWSFYdldjMore(dw_id, name_str, sex_str, phone_str, rklx_str, sfzh_str, czdz_str, sxlx_id, fysx_str, jjqk_str, sjly_id, ddjr_orgid, ddjr_id, sb.toString());
					}else{
					result=ShowDataApplyHelpor.getInstall(shared).addGroupregisterWSFYMore(dw_id, name_str, sex_str, phone_str, rklx_str, sfzh_str, czdz_str, sxlx_id, fysx_str, jjqk_str, sjly_id, sb.toString());
					
					}
					// The reply counts as success when it starts with "1:" ("-1:..." is a refusal), and
					// the part after the first colon is taken as the serial number, e.g. "1:57" gives "57".
					if(result.startsWith("1:")){
						String liuishui=result.split(":", -1)[1];
						Message msg=new Message();
						msg.what=0;
						msg.obj=liuishui;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}).start();
		
	}
	/**
	 * pdialog exists only once addSxfyDialog has run, and only its thread posts the codes that
	 * call this.
	 */
	private void doCloseProgressDialog(){
		pdialog.dismiss();
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.show_wsfy_submit){
				// Disabled before the thread starts, so a second tap cannot launch a parallel
				// upload over the same uploads map.
				show_wsfy_submit.setEnabled(false);
				addSxfyDialog();
				
			}else if(v.getId()==R.id.show_wsfy_resit){
				finish();
			}
		}
	};
	private TextView getTextView(int id){
		return (TextView) findViewById(id);
	}
	/**
	 * Skips empty values, leaving whatever text the layout already holds.
	 */
	private void setTextShow(String param,int id){
		if(!StringUtils.empty(param)){
			getTextView(id).setText(param);;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		doBitmapClear();
		helpor=null;
	}
	/**
	 * Frees the bitmap field when the activity is destroyed; the upload thread keeps each compressed
	 * attachment in its own variable, so a bitmap it still uses is never recycled here.
	 */
	private void doBitmapClear(){
		if(bitmaps!=null){
			bitmaps.recycle();
			bitmaps=null;
		}
	}
	
	public void doColsedDialog(Context context,String title,String message,final Handler handler){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(" 关    闭 ", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogs, int which) {
						// Posting -110 lets the handler leave this screen once the notice is
						// closed with the button.
						handler.sendEmptyMessage(-110);
						dialogs.cancel();
					}
				}
		);
		AlertDialog dialogs=builder.create();
		// Touching outside cancels the notice without posting -110, so the user stays on this
		// screen.
		dialogs.setCanceledOnTouchOutside(true);
		dialogs.show();
	}
	public void doSavaWsfyBasicInfor(){
		// Writes the submitter's unit, identity, contact, address and residence type under
		// ShowFlagHelper keys in the inherited preferences. commit runs synchronously on the main
		// thread.
		SharedPreferences.Editor editor=shared.edit();
		editor.putString(ShowFlagHelper.FLAG_WSFY_HIT_UNIT_ID, dw_id);
		editor.putString(ShowFlagHelper.FLAG_WSFY_HIT_UNIT_NAME, dw_name);
		editor.putString(ShowFlagHelper.FLAG_WSFY_HIT_NAME, name_str);
		editor.putString(ShowFlagHelper.FLAG_WSFY_HIT_SEX, sex_str);
		editor.putString(ShowFlagHelper.FLAG_WSFY_HIT_SFZH, sfzh_str);
		editor.putString(ShowFlagHelper.FLAG_WSFY_HIT_SJHM, phone_str);
		editor.putString(ShowFlagHelper.FLAG_WSFY_HIT_ADDRESS, czdz_str);
		editor.putString(ShowFlagHelper.FLAG_WSFY_HIT_RKLX, rklx_str);
		editor.commit();
	}
	
}
