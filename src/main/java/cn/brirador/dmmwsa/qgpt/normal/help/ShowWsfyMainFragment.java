/*
 * Collects a citizen's report in a form: accepting unit, name, sex, ID number, phone, address,
 * matter type, area, population type, urgency, content, attachments and an SMS verification code.
 * On submit it checks the fields, packs them into an FYXXdataInfo and opens a confirmation
 * activity. When the view is torn down it posts the same entry to the host handler, and
 * setInitEntry can fill the form back from one. The host must call setHandler first, because
 * buttons, the code countdown and onDestroyView all post negative message codes to it. It should
 * call setShared before the unit chooser or the code request is used. Background threads fetch
 * codes and choice lists and pass results back through handlers.
 */
package cn.brirador.dmmwsa.qgpt.normal.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.Image;
import cn.brirador.dmmwsa.ImageGridAdapter;
import cn.brirador.dmmwsa.MultiImageSelector;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfyOrgChoiceActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfySureActivity;
import cn.brirador.dmmwsa.speech.SpeechUnity;
import cn.brirador.dmmwsa.sxsl.ChoiceAdapter;
import cn.brirador.dmmwsa.widget.XGridView;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsentry.TypeEntry;
import cn.brirador.dmmwsutils.IDCardUtils;
import cn.brirador.dmmwsutils.SXSLGetJsonData;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;
import cn.brirador.dmmwsutils.StringUtils;

import com.iflytek.cloud.SpeechUtility;

import java.util.ArrayList;
import java.util.List;

public class ShowWsfyMainFragment extends Fragment {
	private Handler handler;
	private ViewSwitcher viewSwitcher;
	private ShowWsfyHelpor helpor = null;
	/**
	 * Attachment kind set by setFj_path; getFYXXdataInfoEntry writes it into the entry's id slot
	 * as "true" or "false", and doSetInitData parses it back.
	 */
	private boolean isImage=true;
	/**
	 * Set by setInitEntry; while it is still false when the view is built, onCreateView moves the
	 * switcher to its second child.
	 */
	private boolean isShowNext=false;
	/**
	 * Set by the submit and reset buttons and cleared by the code button and the entry button;
	 * while true, the next countdown tick stops the countdown and re-enables the code button
	 * instead of scheduling another tick.
	 */
	private boolean isSubmit=false;
	/**
	 * Read from the arguments in initViews; when true, the entry button refills the form with the
	 * person's data instead of clearing it.
	 */
	private boolean isShowPerson=false;
	/* 所有需要显示的信息 */
	private EditText show_wsfy_xm,show_wsfy_sfzh,show_wsfy_sjhm,show_wsfy_czdz,show_wsfy_fysx, show_wsfy_dxyzm;
	private TextView show_wsfy_fjzl, show_wsfy_sxlx, show_wsfy_rklx, show_wsfy_jjqk, show_wsfy_xb, show_wsfy_sjly,
			show_wsfy_hqyzm, show_wsfy_sldw, show_wsfy_ddjr;
	private Button btn_send;
	private RelativeLayout rLayout;
	private LinearLayout speeklay;
	private ImageView chatting_mode_btn;
	/**
	 * Flipped by the mode icon and set to true by the touch listener; it picks which branch the
	 * next mode-icon click takes.
	 */
	private boolean btn_vocie;
	/**
	 * Field that receives speech text; only the touch listener sets it, so it stays null until one
	 * of the six editable fields is touched.
	 */
	private EditText choseEditText;
	/**
	 * Every code received while this view lives is kept here and doSubmit accepts any of them;
	 * initViews replaces it with an empty list on each view creation.
	 */
	private List<String> yzmList;
	private LinearLayout show_wsfy_fjzl_content, show_wsfy_ddjr_layout;
	private List<Image> images;
	/**
	 * Stays 1 until setShared runs; it is sent to the unit chooser as a string.
	 */
	private int upperOrgRole = 1;
	private Bitmap bitmaps = null;

	private String fj_path = null;
	private String sxlx_id,sjly_id;
	private ProgressDialog pdialog;
	private SharedPreferences shared;
	private String dw_id, dw_name, upperOrgId, upperOrgName;
	/* 是否是登录用户 */
	private boolean isShowDldj = false;
	/* 登陆用户的有关信息 */
	private String ddjrName, ddjrId, ddjr_orgid;
	/**
	 * Shared by choiceDialog's loader thread and its item-click listener; the listener indexes
	 * into whichever list was loaded last.
	 */
	private List<TypeEntry> list;
	/* 附件图片适配器 */
	private ImageGridAdapter adapter;
	private XGridView fjxg;
	/**
	 * Attachment paths, given to the image picker as the preselected set and copied into the
	 * entry; onCreateView replaces it with an empty list each time.
	 */
	private ArrayList<String> fjs;
	private SpeechUnity sUnity;
	private String name_str,sex_str,sfzh_str,phone_str,czdz_str,jjqk_str,rklx_str,fysx_str;
	/**
	 * Builds the fragment with its argument bundle. Operator fields are stored only when
	 * isShowDldj is true and person fields only when isPersonRegist is true. Both branches write
	 * the same unit id and name keys from the same parameters, so setting both flags changes
	 * nothing for the unit. sex is stored as an int.
	 */
	public static ShowWsfyMainFragment getInstalls(boolean isShowDldj,String ddjrName, String ddjrId, String ddjr_orgid,String sldw_orgid,String sldw_name,
			boolean isPersonRegist,String userName, String address, String phone, int sex, String idNumber) {
		ShowWsfyMainFragment fragment = new ShowWsfyMainFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(ShowFlagHelper.FLAG_WSFY_DLDJ_TAG, isShowDldj);
		if(isShowDldj){
			bundle.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG, ddjrName);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ID_TAG, ddjrId);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ORG_ID_TAG, ddjr_orgid);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG, sldw_orgid);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG, sldw_name);
		}
		bundle.putBoolean(ShowFlagHelper.FLAG_WSFY_PERSON_LOGIN_TAG, isPersonRegist);
		if(isPersonRegist){
			bundle.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG, sldw_orgid);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG, sldw_name);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_PERSON_USERNAME_TAG, userName);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_PERSON_ADDRESS_TAG, address);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_PERSON_PHONE_TAG, phone);
			bundle.putInt(ShowFlagHelper.FLAG_WSFY_PERSON_SEX_TAG, sex);
			bundle.putString(ShowFlagHelper.FLAG_WSFY_PERSON_IDNUMBER_TAG, idNumber);
		}
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	
	
	/**
	 * In operator mode this puts dw_name back into the unit text and shows the operator row;
	 * otherwise it hides that row. doResit calls it last, so the unit survives a reset in operator
	 * mode.
	 */
	private void setShowDldj(){
		if(isShowDldj){
			show_wsfy_sldw.setText(""+dw_name);
			show_wsfy_ddjr.setText(ddjrName);
			show_wsfy_ddjr_layout.setVisibility(View.VISIBLE);
			
		}else{
			show_wsfy_ddjr_layout.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Loads the upper organization that the unit chooser starts from, falling back to fixed
	 * defaults (role 2) when the keys are missing.
	 */
	public void setShared(SharedPreferences shared) {
		this.shared = shared;
		this.upperOrgId = shared.getString(ShowFlagHelper.FLAG_UPPER_ORGID_TAG, "15115");
		this.upperOrgName = shared.getString(ShowFlagHelper.FLAG_UPPER_ORGNAME_TAG, "示例地区");
		this.upperOrgRole = shared.getInt(ShowFlagHelper.FLAG_UPPER_ORG_ROLE_TAG, 2);
	}

	/**
	 * Same as above, but the organization is passed in directly and the role is fixed at 2.
	 */
	public void setShared(SharedPreferences shared, String upperOrgId, String upperOrgName) {
		this.shared = shared;
		this.upperOrgId = upperOrgId;
		this.upperOrgName = upperOrgName;
		this.upperOrgRole = 2;
	}

	/**
	 * Null until onCreateView creates the helper.
	 */
	public ShowWsfyHelpor getHelpor() {
		return helpor;
	}

	/**
	 * The flag keeps the switcher on its first child at the next view creation. The entry is
	 * applied only when the view already exists; before that, only the flag is recorded.
	 */
	public void setInitEntry(FYXXdataInfo entry) {
		if (entry != null) {
			isShowNext=true;
			if (viewSwitcher != null) {
				doSetInitData(entry);
			}
		}
	}

	/**
	 * Records one attachment path and its kind, shows the path in the attachment label and hides
	 * the attachment content layout.
	 */
	public void setFj_path(String fj_path,boolean isImage) {
		this.fj_path = fj_path;
		show_wsfy_fjzl.setText(fj_path);
		this.isImage=isImage;
		show_wsfy_fjzl_content.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the grid from the paths: each one becomes an Image with an empty name and time 0,
	 * so three paths give three tiles and null gives an empty grid. The adapter comes from
	 * initViews, so the view must exist first.
	 */
	public void setFjs(ArrayList<String> fjs) {
		this.fjs = fjs;
		int size=fjs==null?0:fjs.size();
		images =  new ArrayList<Image>();
		for (int i = 0; i < size; i++) {
			images.add(new Image(fjs.get(i), "", 0L));
		}
		adapter.setData(images);
	}

	/**
	 * Every message this fragment emits (-2, -5, -20, -22, -23, -88) goes to this handler.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * dw_name is the value the code request and submit test for emptiness, so setting it here
	 * unlocks both.
	 */
	public void setSldwInfor(String dwid, String dwname) {
		dw_id = dwid;
		dw_name = dwname;
		show_wsfy_sldw.setText(""+dwname);
	}

	/*
	 * 设置当前 倒数秒
	 * 
	 * @param currentSecond
	 */
	public void setCurrentSecond(int currentSecond) {
		// One countdown tick. With 60 it shows "( 60秒 )" and, unless isSubmit is set, posts -23
		// with arg1 59 one second later. A set isSubmit ends the chain at once and restores
		// "再次获取". At 0 or below the button is re-enabled.
		if (currentSecond > 0) {
			show_wsfy_hqyzm.setText("( "+ currentSecond + "秒 )");
			if(isSubmit){
				isSubmit=false;
				show_wsfy_hqyzm.setText("再次获取");
				show_wsfy_hqyzm.setEnabled(true);
			}else{
				Message msg=new Message();
				msg.what= -23;
				msg.arg1=currentSecond - 1;
				handler.sendMessageDelayed(msg, 1000L);
			}
		} else {
			show_wsfy_hqyzm.setText("再次获取");
			show_wsfy_hqyzm.setEnabled(true);
		}
	}
	
	/**
	 * Sets only view text: sex "0" shows 女, "1" shows 男 and anything else is blank. The sex view's
	 * tag is not touched, so doSubmit still reads the old tag or "0".
	 */
	public void setUserNameAndCard(String orgName,String userName,String phone,String cardStr,String sex,String address){
		show_wsfy_sldw.setText(orgName);
		show_wsfy_xm.setText(userName);
		show_wsfy_sfzh.setText(cardStr);
		show_wsfy_czdz.setText(address);
		show_wsfy_sjhm.setText(phone);
		String sex_strs="";
		if("0".equals(sex)){
			sex_strs="女";
		}else if("1".equals(sex)){
			sex_strs="男";
		}
		show_wsfy_xb.setText(sex_strs);
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so the handler, preferences and
		// organization values carry over while onCreateView rebuilds the views.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets up the speech library for the host activity before speech() creates the
		// SpeechUnity.
		SpeechUtility.createUtility(getActivity(), "appid=YOUR_APP_ID");
		View view= inflater.inflate(R.layout.normal_show_wsfy_fragment, container, false);
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
		// With no restored entry pending, the second child is shown; the entry button later
		// returns with showPrevious.
		if(!isShowNext){
			viewSwitcher.showNext();
		}
		view.findViewById(R.id.show_wsfy_submit_entry).setOnClickListener(clickListener);
		view.findViewById(R.id.show_wsfy_resit_entry).setOnClickListener(clickListener);
		fjs=new ArrayList<String>();
		helpor = new ShowWsfyHelpor(getActivity());
		// initViews must run before speech(), which attaches touch listeners to the EditTexts
		// found there.
		initViews(view);
		view.findViewById(R.id.show_wsfy_submit).setOnClickListener(clickListener);
		view.findViewById(R.id.show_wsfy_resit).setOnClickListener(clickListener);
		speech(view);
		return view;
	}

	/*
	 * 初始化控件及传入参数
	 */
	private void initViews(View view) {
		// 图片
		fjxg = (XGridView) view.findViewById(R.id.show_wsfy_fjs);
		adapter = new ImageGridAdapter(getActivity(),false,5);
		//不显示多选按钮
		adapter.showSelectIndicator(false);
		fjxg.setAdapter(adapter);
		// 受理单位
		show_wsfy_sldw=getTextView(view, R.id.show_wsfy_sldw);
		show_wsfy_xm = getEditTextView(view, R.id.show_wsfy_xm);
		show_wsfy_xb=getTextView(view, R.id.show_wsfy_xb);
		show_wsfy_sfzh = getEditTextView(view, R.id.show_wsfy_sfzh);
		show_wsfy_sjhm = getEditTextView(view, R.id.show_wsfy_sjhm);
		show_wsfy_sxlx = getTextView(view, R.id.show_wsfy_sxlx);
		show_wsfy_sjly = getTextView(view, R.id.show_wsfy_sjly);
		show_wsfy_rklx = getTextView(view, R.id.show_wsfy_rklx);
		show_wsfy_czdz = getEditTextView(view, R.id.show_wsfy_czdz);
		show_wsfy_jjqk = getTextView(view, R.id.show_wsfy_jjqk);
		show_wsfy_fysx = getEditTextView(view, R.id.show_wsfy_fysx);
		
		show_wsfy_fjzl = getTextView(view, R.id.show_wsfy_fjzl);
		show_wsfy_fjzl_content = (LinearLayout) view.findViewById(R.id.show_wsfy_fjzl_content);
		show_wsfy_sldw.setOnClickListener(clickListener);
		show_wsfy_xb.setOnClickListener(clickListener);
		show_wsfy_sxlx.setOnClickListener(clickListener);
		show_wsfy_sjly.setOnClickListener(clickListener);
		show_wsfy_rklx.setOnClickListener(clickListener);
		show_wsfy_jjqk.setOnClickListener(clickListener);
		show_wsfy_fjzl.setOnClickListener(clickListener);
		show_wsfy_hqyzm = getTextView(view, R.id.show_wsfy_hqyzm); 
		show_wsfy_hqyzm.setEnabled(true);
		show_wsfy_hqyzm.setOnClickListener(clickListener);
		show_wsfy_dxyzm = getEditTextView(view, R.id.show_wsfy_dxyzm); 
		show_wsfy_ddjr=getTextView(view, R.id.show_wsfy_ddjr); 
		show_wsfy_ddjr_layout = (LinearLayout) view.findViewById(R.id.show_wsfy_ddjr_layout);
		 
		/*
		 * 登陆部门信息
		 */
		isShowDldj = getArguments().getBoolean(ShowFlagHelper.FLAG_WSFY_DLDJ_TAG);
		// Operator mode takes the unit from the arguments, so setShowDldj can show it later.
		if(isShowDldj){
			ddjrName = getArguments().getString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG);
			ddjrId = getArguments().getString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ID_TAG);
			ddjr_orgid = getArguments().getString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ORG_ID_TAG);
		
			dw_id = getArguments().getString(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG);
			dw_name = getArguments().getString(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG);
		}
		/*
		 * 个人信息
		 */
		isShowPerson = getArguments().getBoolean(ShowFlagHelper.FLAG_WSFY_PERSON_LOGIN_TAG);
		// Person mode also writes dw_id and dw_name and caches the person's data, which the entry
		// button passes to setUserNameAndCard.
		if(isShowPerson){
			dw_id = getArguments().getString(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG);
			dw_name = getArguments().getString(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG);
			name_str = getArguments().getString(ShowFlagHelper.FLAG_WSFY_PERSON_USERNAME_TAG);
			phone_str = getArguments().getString(ShowFlagHelper.FLAG_WSFY_PERSON_PHONE_TAG);
			sfzh_str = getArguments().getString(ShowFlagHelper.FLAG_WSFY_PERSON_IDNUMBER_TAG);
			// getInt gives 0 when the key is absent; a stored 1 becomes "1" and later shows as 男.
			sex_str=getArguments().getInt(ShowFlagHelper.FLAG_WSFY_PERSON_SEX_TAG)+"";
			czdz_str = getArguments().getString(ShowFlagHelper.FLAG_WSFY_PERSON_ADDRESS_TAG);
		}
		yzmList=new ArrayList<String>(); 
	}

	/*
	 * 获取短信验证码
	 */
 
	private void doAcceptDXYZM(){
		// Requests an SMS code for the chosen unit and the phone number as typed now. A missing
		// unit or a phone that fails the shared check shows a dialog and sends nothing.
		if(StringUtils.empty(dw_name)){
			ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请选择受理单位！");
		}else{
			//获取最新的手机号码
			phone_str=getEditTextStr(show_wsfy_sjhm);
			if (!ShowFlagHelper.doAdjustPhoneIsLagel(phone_str)) {
				ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请输入正确的手机号码");
			} else {
				// Not cancelable by the user; doCloseProgressDialog closes it.
				pdialog = new ProgressDialog(getActivity(), R.style.dialog);
				pdialog.setMessage("获取其短信验证码中,请稍等...");
				pdialog.setCancelable(false);
				pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pdialog.setIndeterminate(false);
				pdialog.show();
				//调用短信接口
				new Thread() {
					@Override
					public void run() {
						//获取短信验证码
						String acceptDXYZMStr=ShowQgptDataApplyHelpor.getInstall(shared).getRandomStr(dw_id, phone_str);
						if(StringUtils.empty(acceptDXYZMStr)||"RN4Ky03lUInCEQW4RzZG79JyHRpYWq9J".equals(acceptDXYZMStr)){
							handler.sendEmptyMessage(-20);
						}else{
							yzmList.add(acceptDXYZMStr);
							handler.sendEmptyMessage(-22);
						}
					}
				}.start();
				// Disabled right after the request starts; setCurrentSecond enables it again when
				// the countdown ends or is stopped.
				show_wsfy_hqyzm.setEnabled(false);
			}
			
		}
	}

 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and only the unit-choice request is handled, using the
		// "name" and "id" extras.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ShowFlagHelper.WSFY_SLDW_ACTIVITY_RESULT_CODE:
			// These locals shadow the fields; setSldwInfor is what stores them.
			String  dw_name=data.getStringExtra("name");
			String  dw_id=data.getStringExtra("id");
			setSldwInfor(dw_id,dw_name);
			break;
		}
	}
	
	/*
	 * 提交
	 */

	private void doSubmit() {
		// Checks run in a fixed order and stop at the first failure, each with its own dialog:
		// code, unit, name, ID number, phone, content. Passing all of them opens the confirmation
		// screen. Urgency and the default ids are read before any check.
		jjqk_str = getEditTextTagStr(show_wsfy_jjqk); 
		//默认事项类型
		if(StringUtils.empty(sxlx_id)){
			// With no matter type chosen, a fixed default id is used while the label text stays
			// empty; the area id below works the same way.
			sxlx_id="19";
		}
		//默认涉及领域
		if(StringUtils.empty(sjly_id)){
			sjly_id="17";
		}
		String yzmStr=getEditTextStr(show_wsfy_dxyzm);
		// Any code received during this view's lifetime is accepted, not only the latest, and a
		// used code stays in the list.
		if (StringUtils.notEmpty(yzmStr)&&yzmList.contains(yzmStr)) {
			if(StringUtils.empty(dw_name)){
				ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请选择受理单位！");
			}else{
				name_str=getEditTextStr(show_wsfy_xm);
				sex_str=getEditTextTagStr(show_wsfy_xb);
				if (StringUtils.empty(name_str)) {
					ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请输入反映人姓名！");
				} else {
					phone_str=getEditTextStr(show_wsfy_sjhm);
					sfzh_str=getEditTextStr(show_wsfy_sfzh);
					// The ID number is optional: it is only validated when filled in, and
					// IDCardValidate returning a non-empty message means invalid.
					if(StringUtils.notEmpty(sfzh_str)){
						String erro=new IDCardUtils().IDCardValidate(sfzh_str);
						if(StringUtils.notEmpty(erro)){
							ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请输入正确的身份证号码");
							return;
						}
					}
					if (!ShowFlagHelper.doAdjustPhoneIsLagel(phone_str)) {
						ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请输入正确的手机号码");
					} else {
							// The population-type tag becomes "0" when none was chosen.
							rklx_str = getEditTextTagStr(show_wsfy_rklx);
							czdz_str = getEditTextStr(show_wsfy_czdz);
							fysx_str = getEditTextStr(show_wsfy_fysx);
							if (StringUtils.empty(fysx_str)) {
								ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请输入反映内容！");
							} else {
								doSureApllyEntry();
							}
					}
				}
			}
		} else {
			ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请输入获取的正确验证码！");
		}
	}

	/**
	 * Clears every input and the three choice tags, so they read "0" again, and forgets the type
	 * and area ids. dw_id and yzmList are kept. dw_name is cleared only outside operator mode; in
	 * operator mode setShowDldj refills the unit and operator name.
	 */
	public void doResit(){
		show_wsfy_sldw.setText("");
		show_wsfy_xm.setText("");
		show_wsfy_xb.setText("");
		show_wsfy_sfzh.setText("");
		show_wsfy_sjhm.setText("");
		show_wsfy_sxlx.setText("");
		show_wsfy_sjly.setText("");
		show_wsfy_rklx.setText("");
		show_wsfy_czdz.setText("");
		show_wsfy_jjqk.setText("");
		show_wsfy_fysx.setText("");
		show_wsfy_dxyzm.setText("");
		fj_path="";
		show_wsfy_fjzl.setText("");
		show_wsfy_xb.setTag(null);
		show_wsfy_rklx.setTag(null);
		show_wsfy_jjqk.setTag(null);
		sxlx_id=null;
		sjly_id=null;
		if(!isShowDldj){
			dw_name=null;
		}
		setShowDldj();
	}

	/**
	 * Requires doAcceptDXYZM to have created pdialog first.
	 */
	public void doCloseProgressDialog() {
		pdialog.dismiss();
	}

	private EditText getEditTextView(View view, int id) {
		return (EditText) view.findViewById(id);
	}

	private TextView getTextView(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	/**
	 * Removes spaces only: "138 0013 8000" becomes "13800138000", while tabs or newlines stay.
	 */
	private String getEditTextStr(EditText et) {
		return et.getText().toString().replace(" ", "");
	}

	/**
	 * Returns the view's tag as text, or "0" when the tag is null or empty; a tag "2" gives "2",
	 * and a tag "" gives "0".
	 */
	private String getEditTextTagStr(TextView et) {
		String tag = "0";
		if (et.getTag() == null) {
			tag = "0";
		} else {
			tag = et.getTag().toString();
			tag=StringUtils.empty(tag)?"0":tag;
		}
		return tag;
	}
	
	/**
	 * Only non-empty values overwrite, so a missing value leaves earlier text on the view.
	 */
	private void setTextShow(String param,TextView textView){
		if(!StringUtils.empty(param)){
			textView.setText(param);
		}
	}

	/*
	 * 按钮控制器
	 */
	private OnClickListener clickListener = new OnClickListener() {
		// Dispatches on view id; every chooser posts -2 to the host handler before opening its
		// dialog.
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.show_wsfy_submit_entry) {// 确认提交按钮
				// Returns to the switcher's first child and clears isSubmit, so a running
				// countdown continues; the form is then refilled from the person's data in person
				// mode, or cleared otherwise.
				viewSwitcher.showPrevious();
				isSubmit=false;
				if(isShowPerson){
					setUserNameAndCard(dw_name, name_str, phone_str, sfzh_str, sex_str, czdz_str);
				}else{
					doResit();
				}
				
			} else if (v.getId() == R.id.show_wsfy_resit_entry) {// 返回重新填写
				handler.sendEmptyMessage(-5);
			} else if (v.getId() == R.id.show_wsfy_submit) {// 提交按钮
				// Setting isSubmit makes the next countdown tick end the countdown.
				isSubmit=true;
				doSubmit(); 
			} else if (v.getId() == R.id.show_wsfy_resit) {// 重填按钮
				isSubmit=true;
				doResit();
			} else if (v.getId() == R.id.show_wsfy_sldw) {
				handler.sendEmptyMessage(-2);
				show_wsfy_sldw.setFocusable(true);
				show_wsfy_sldw.setFocusableInTouchMode(true);
				// The unit chooser starts at the upper organization and is launched from the host
				// activity with the unit request code that onActivityResult handles.
				Intent intent1=new Intent(getActivity(), ShowNormalWsfyOrgChoiceActivity.class);
				intent1.putExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_UN_CQUNITS, true);
				intent1.putExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_ID, upperOrgId);
				intent1.putExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_TYPE, upperOrgRole+"");
				intent1.putExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_NAME, upperOrgName);
				getActivity().startActivityForResult(intent1, ShowFlagHelper.WSFY_SLDW_ACTIVITY_RESULT_CODE);
			} else if (v.getId() == R.id.show_wsfy_xb) {
				handler.sendEmptyMessage(-2);
				helpor.choiceDialog("请选择性别:", R.array.array_sex, show_wsfy_xb);
			} else if (v.getId() == R.id.show_wsfy_sxlx) {
				handler.sendEmptyMessage(-2);
				choiceDialog(getActivity(), "请选择事项类型",SXSLGetJsonData.getInstall(shared), show_wsfy_sxlx);
			} else if (v.getId() == R.id.show_wsfy_sjly) {
				handler.sendEmptyMessage(-2);
				choiceDialog(getActivity(), "请选择涉及领域",SXSLGetJsonData.getInstall(shared), show_wsfy_sjly);
			} else if (v.getId() == R.id.show_wsfy_rklx) {
				handler.sendEmptyMessage(-2);
				helpor.choiceDialog("请选择人口类型:", R.array.array_rklx, show_wsfy_rklx);
			} else if (v.getId() == R.id.show_wsfy_jjqk) {
				handler.sendEmptyMessage(-2);
				helpor.choiceDialog("请选择紧急情况:", R.array.array_jjqk, show_wsfy_jjqk);
			} else if (v.getId() == R.id.show_wsfy_fjzl) {
				handler.sendEmptyMessage(-2);
				// Allows up to 9 images with the camera, preselects the current fjs, and launches
				// from the host activity with request 101.
				MultiImageSelector.create(getActivity()).count(9).showCamera(true).origin(fjs)
				.start(getActivity(), 101);
			} else if (v.getId() == R.id.show_wsfy_hqyzm) {
				isSubmit=false;
				doAcceptDXYZM();
			}  else if (v.getId() == R.id.btn_send) {
				speeklay.setVisibility(View.GONE);
			} else if (v.getId() == R.id.btn_rcd) {
				// Puts recognized speech into the last touched field.
				sUnity.getSpeechText(choseEditText);
				handler.sendEmptyMessage(-2);
			} else if (v.getId() == R.id.ivPopUp) {
				// Toggles the input bar: from voice state it shows the record layout and send
				// button and switches the icon; otherwise it opens the soft keyboard for the
				// chosen field and hides both.
				if (btn_vocie) {
					handler.sendEmptyMessage(-2);
					rLayout.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.VISIBLE);
					btn_vocie = false;
					chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_voice_btn);
				} else {
					((ShowModelQgptActivity) getActivity()).showSoftInputView(choseEditText);
					rLayout.setVisibility(View.GONE);
					btn_send.setVisibility(View.GONE);
					chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_msg_btn);
					btn_vocie = true;
				}
			}
		}
	};

	/*
	 * 多条目信息选择器
	 */
	private void choiceDialog(Context context, String title, final SXSLGetJsonData helper, final TextView et) {
		// The dialog opens at once with an empty list. A background thread loads matter types when
		// et is the matter-type field and areas otherwise, then message 0 fills the adapter.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		View view = LayoutInflater.from(context).inflate(R.layout.choice_dialog_layout, null);
		builder.setView(view);
		final ListView lv = (ListView) view.findViewById(R.id.choice_dialog_list);
		final ChoiceAdapter adapter = new ChoiceAdapter(context);
		lv.setAdapter(adapter);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Created on the calling main thread, so handleMessage runs there and may update the
		// adapter.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				list=new ArrayList<TypeEntry>(); 
				if(et.getId() ==R.id.show_wsfy_sxlx){
					list=helper.getSXTypeList();
				}else{
					list=helper.getLYTypeList();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Puts the name in the view and the id in sxlx_id or sjly_id, which doSubmit and
				// getFYXXdataInfoEntry read.
				et.setText(list.get(position).getName());
				if(et.getId() ==R.id.show_wsfy_sxlx){
					sxlx_id=list.get(position).getId();
				}else{
					sjly_id=list.get(position).getId();
				}
				dialog.dismiss();
			}
		});

	}

	/*
	 * 选择相片方式：系统相机 或者 系统图片浏览
	 */
	private void doSetFjDialog(Context context, String title, String message, final ShowWsfyHelpor helpor) {
		// Asks how to pick an attachment: the submit button requests a local image and the reset
		// button the camera, each through helpor with its result code. The third button is hidden,
		// and either choice cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		View view = LayoutInflater.from(context).inflate(R.layout.normal_show_wsfy_fj, null);
		builder.setView(view);
		((TextView) view.findViewById(R.id.show_wsfy_dialog_content)).setText(message);
		final AlertDialog dialog = builder.create();
		view.findViewById(R.id.show_wsfy_dialog_submit).setOnClickListener(new OnClickListener() {@Override
			public void onClick(View v) {
				helpor.doChoiceFiles(ShowFlagHelper.WSFY_LOCAL_IMAGE_ACTIVITY_RESULT_CODE);
				dialog.cancel();
			}
		});
		((Button) view.findViewById(R.id.show_wsfy_dialog_other)).setVisibility(View.GONE);
		view.findViewById(R.id.show_wsfy_dialog_resit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpor.doChoiceFiles(ShowFlagHelper.WSFY_CAMERA_ACTIVITY_RESULT_CODE);
				dialog.cancel();
			}
		});
		dialog.show();
	}
	 

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs once when the retained instance is finally destroyed, not on every view rebuild.
		doBitmapClear();
	}

	/*
	 * 收集提交数据 ，封装对象，并创建进入到反映确认页面的事件
	 */

	private void doSureApllyEntry() {
		// Opens the confirmation activity with a snapshot of the form under
		// "SHOW_FLAG_WSFY_ENTRY".
		Intent intent = new Intent(getActivity(), ShowNormalWsfySureActivity.class);
		intent.putExtra("SHOW_FLAG_WSFY_ENTRY", getFYXXdataInfoEntry());
		startActivity(intent);
	}
	
	/**
	 * Combines cached strings, refreshed only in doSubmit, with the type and area labels read live
	 * from the views. fj_path and the isImage flag go into fujian and id, and ddjrId is stored as
	 * the operator phone; doSetInitData reads the same slots back.
	 */
	private FYXXdataInfo getFYXXdataInfoEntry(){
		FYXXdataInfo entry = new FYXXdataInfo();
		entry.setOrgid(dw_id);
		entry.setAccept_units(dw_name);
		entry.setName(name_str);
		entry.setSex(sex_str);
		entry.setCard_infor(sfzh_str);
		entry.setPhone(phone_str);
		entry.setSxlx_name(show_wsfy_sxlx.getText().toString());
		entry.setSxlx(sxlx_id);
		entry.setSjly_name(show_wsfy_sjly.getText().toString());
		entry.setSjly(sjly_id);
		entry.setRk_leixing(rklx_str);
		entry.setHome_address(czdz_str);
		entry.setJj_chengdu(jjqk_str);
		entry.setFy_shixinag(fysx_str);
		entry.setFujian(fj_path);
		entry.setId(isImage+"");
		entry.setOpterName(ddjrName);
		entry.setOpterPhone(ddjrId);
		entry.setDdjrFlag(isShowDldj);
		entry.setOpterOrgId(ddjr_orgid);
		entry.setFjs(fjs);
		return entry;
	}

	/*
	 * 设置初始化数据
	 */
	private void doSetInitData(FYXXdataInfo entry) {
		// Reverses getFYXXdataInfoEntry. Sex "0"/"1" becomes 女/男, population type "0"/"1" becomes
		// 常住人口/流动人口 and any other value is blank. Urgency "0" becomes 一般 and any other value, null
		// included, becomes 紧急. Only non-empty values are shown, and the choice tags are not
		// restored.
		dw_id = entry.getOrgid();
		dw_name = entry.getAccept_units();
		name_str = entry.getName();
		sex_str = entry.getSex();
		String sex_strs = "";
		if ("0".equals(sex_str)) {
			sex_strs = "女";
		} else if ("1".equals(sex_str)) {
			sex_strs = "男";
		}
		sfzh_str = entry.getCard_infor();
		phone_str = entry.getPhone();
		String sxlx_name= entry.getSxlx_name();
		sxlx_id = entry.getSxlx();
		String sjly_name= entry.getSjly_name();
		sjly_id = entry.getSjly();
		rklx_str = entry.getRk_leixing();
		String rklx_strs = "";
		if ("0".equals(rklx_str)) {
			rklx_strs = "常住人口";
		} else if ("1".equals(rklx_str)) {
			rklx_strs = "流动人口";
		}
		czdz_str = entry.getHome_address();
		jjqk_str= entry.getJj_chengdu();
		String jjqk_strs = "";
		if ("0".equals(jjqk_str)) {
			jjqk_strs = "一般";
		} else {
			jjqk_strs = "紧急";
		}
		fysx_str = entry.getFy_shixinag();
		fj_path = entry.getFujian();
		// Only the exact string "true" marks an image; null or anything else gives false.
		if("true".equals(entry.getId())){
			isImage=true;
		}else{
			isImage=false;
		}
		setTextShow(dw_name, show_wsfy_sldw);
		setTextShow(name_str, show_wsfy_xm);
		setTextShow(sex_strs, show_wsfy_xb);
		setTextShow(sfzh_str, show_wsfy_sfzh);
		setTextShow(phone_str, show_wsfy_sjhm);
		setTextShow(sxlx_name, show_wsfy_sxlx);
		setTextShow(sjly_name, show_wsfy_sjly);
		setTextShow(rklx_strs, show_wsfy_rklx);
		setTextShow(czdz_str, show_wsfy_czdz);
		setTextShow(jjqk_strs, show_wsfy_jjqk); 
		setTextShow(fysx_str, show_wsfy_fysx);
		setTextShow(fj_path, show_wsfy_fjzl);
		 
		// Operator mode and details from the entry overwrite those from the arguments; the
		// visibility of the operator row is not changed here.
		isShowDldj=entry.isDdjrFlag();
		ddjrName=entry.getOpterName();
		ddjrId=entry.getOpterPhone();
		ddjr_orgid=entry.getOpterOrgId();
		if(isShowDldj){
			setTextShow(ddjrName, show_wsfy_ddjr);
		}
	}

	private void doBitmapClear() {
		if (bitmaps != null) {
			bitmaps.recycle();
			bitmaps = null;
		}
	}
	@Override
	public void onDestroyView() {
		// Each view teardown posts -88 with the current form packed as obj. The view fields still
		// point at the old views at this point.
		super.onDestroyView();
		Message msg=new Message();
		msg.what=-88;
		msg.obj=getFYXXdataInfoEntry();
		handler.sendMessage(msg);
	}

	/**
	 * Wires the speech bar: send hides it, record fills the chosen field, and the mode icon
	 * switches between voice and text.
	 */
	private void speech(View view) {
		sUnity = new SpeechUnity(getActivity());
		speeklay = (LinearLayout) view.findViewById(R.id.speeklay);
		rLayout = (RelativeLayout) view.findViewById(R.id.btn_rcd_lay);
		speeklay = (LinearLayout) view.findViewById(R.id.speeklay);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(clickListener);
		view.findViewById(R.id.btn_rcd).setOnClickListener(clickListener);
		chatting_mode_btn = (ImageView) view.findViewById(R.id.ivPopUp);
		chatting_mode_btn.setOnClickListener(clickListener);
		//判断点击文本框弹出键盘
		show_wsfy_xm.setOnTouchListener(speechonClickListener);
		show_wsfy_sfzh.setOnTouchListener(speechonClickListener);
		show_wsfy_sjhm.setOnTouchListener(speechonClickListener);
		show_wsfy_czdz.setOnTouchListener(speechonClickListener);
		show_wsfy_fysx.setOnTouchListener(speechonClickListener);
		show_wsfy_dxyzm.setOnTouchListener(speechonClickListener);
	}

	/**
	 * Marks the touched field as the speech target and shows the speech bar in text state.
	 * Returning false lets the touch still reach the EditText for focus and the keyboard.
	 */
	private OnTouchListener speechonClickListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			choseEditText = (EditText) arg0;
			speeklay.setVisibility(View.VISIBLE);
			rLayout.setVisibility(View.GONE);
			btn_send.setVisibility(View.GONE);
			chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_msg_btn);
			btn_vocie = true;
			return false;
		}
	};
}
