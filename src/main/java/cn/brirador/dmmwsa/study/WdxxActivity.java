/*
 * Runs a screen with three tab layouts over a pager of three course fragments, and keeps the
 * highlighted tab and the pager page in step through setChoice, whether the user taps a tab or
 * swipes. Tapping the first or second tab again while it is already selected loads a category list
 * on a worker thread, then shows a choice dialog on the UI thread. The dialog reports the choice
 * to handler, which passes the chosen category id to that tab's fragment through doReflushShow.
 * choicePosition decides both which message code the dialog uses and which saved index it starts
 * from.
 */
package cn.brirador.dmmwsa.study;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.TitleBarInitHelper;
import cn.brirador.dmmwsa.widget.ContrlScrollViewPager;
import cn.brirador.dmmwsadapter.FragmentAdapter;
import cn.brirador.dmmwsentry.TypeEntry;
import cn.brirador.dmmwsutils.TypeDialog;
import cn.brirador.dmmwsutils.ZxDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:我的学习主Activity
 */
	public class WdxxActivity extends FragmentActivity {

	private TitleBarInitHelper helper;
	//定义三个按钮和Fragment
	private RelativeLayout[] tabs;
	private ContrlScrollViewPager pager;
	private List<Fragment> list;	
	private FragmentAdapter adapter;
	//当前主序的位置
	private int choicePosition=0;
	private Context context=this;
	/**
	 * 功能描述: <br>
	 * 设置ViewPager的切换效果
	 */
	private ViewPager.OnPageChangeListener listener=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// A swipe lands here, so the tab highlight follows the page; setChoice then sets the
			// same page again, which leaves the pager where it is.
			setChoice(position);
		}
				
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	private ProgressDialog dialog=null;
	private List<TypeEntry> types=null;
	/**
	 * Index last chosen in the dialog for the first tab, shown as the preselected item the next
	 * time that dialog opens.
	 */
	private int oldChoiceType=0;
	/**
	 * Same as oldChoiceType, but for the second tab's dialog.
	 */
	private int oldChoiceXxType=0;
	private TypeDialog typeDialogHelpor=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cloud_wdxx_layout);
		helper=new TitleBarInitHelper(context);
		helper.setTitleBarStyle("教育培训", true, false);
		initUI();		
		addEvent();
	}

	/**
	 * 功能描述: <br>
	 * 初始化界面信息
	 */
	private void initUI() {
		// Tab index i must match fragment index i in list, because setChoice and the handler both
		// use one index for both.
		tabs=new RelativeLayout[3];
		tabs[0]=(RelativeLayout) this.findViewById(R.id.wdxx_bxkc);
		tabs[1]=(RelativeLayout) this.findViewById(R.id.wdxx_xxkc);
		tabs[2]=(RelativeLayout) this.findViewById(R.id.wdxx_yxkc);
		pager=(ContrlScrollViewPager) this.findViewById(R.id.pager);
		list = new ArrayList<Fragment>();
		list.add(BxkcFragment.getInstance());
		list.add(XxkcFragment.getInstance());
		list.add(YxkcFragment.getInstance());
		adapter=new FragmentAdapter(getSupportFragmentManager(), list);
		pager.setAdapter(adapter);
		setChoice(0);
	}

	/**
	 * 功能描述: <br>
	 * 添加事件处理
	 */
	private void addEvent() {
		for (int i = 0; i < tabs.length; i++) {
			final int k = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// k<2 leaves the third tab out, so tapping it again only selects it again; the
					// type sent is k+1, so the first tab asks for "1" and the second for "2".
					if(k<2 && k==choicePosition){
						getTypeList(String.valueOf(k+1));
					}else
						setChoice(k);
				}
			});
		}
		pager.addOnPageChangeListener(listener);
	} 
	/**
	 * 功能描述: <br>
	 * 设置选择那一个
	 */
	private void setChoice(int index){
		choicePosition=index;
		for (int i = 0; i < tabs.length; i++) {
			if (i == index)
				tabs[i].setSelected(true);
			else
				tabs[i].setSelected(false);
		}
		// false switches page without the scroll animation.
		pager.setCurrentItem(index, false);
	}
	/**
	 * 功能描述: <br>
	 * 从服务器获取课程类型
	 */
	private void getTypeList(final String type) {
		dialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
		dialog.setMessage("数据加载中,请稍等...");
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; a leading entry with an empty id is put at index 0, so
				// picking index 0 passes an empty id to the fragment.
				types = ZxDataHelper.getInstance().getKcLmList(type);
				types.add(0, new TypeEntry("", "全部"));
				// Dismissing the progress dialog and opening the choice dialog touch views, so
				// they are posted back to the UI thread.
				WdxxActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						doShowChoiceType();
					}
				});	
			}
		}).start();
	}

	/**
	 * 功能描述: <br>
	 * 选择课程Type
	 */
	private void doShowChoiceType() {
		if(typeDialogHelpor==null)
			typeDialogHelpor=new TypeDialog(context);
		// Only getTypeList calls this, after adding the leading entry, so count is at least one on
		// that path.
		int count=types==null?0:types.size();
		if(count>0){
			// Position 0 uses message code 3 and oldChoiceType; position 1 uses 4 and
			// oldChoiceXxType; other positions show nothing.
			if(choicePosition==0)
				typeDialogHelpor.showNorDialog(handler,3,oldChoiceType,"请选择课程类型", types);
			else if(choicePosition==1)
				typeDialogHelpor.showNorDialog(handler,4,oldChoiceXxType,"请选择课程类型", types);
		}
	}

	/**
	 * 类描述：Handler<br>
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the chosen index into types; the bounds check skips an index past the end,
			// and index 0 sends the leading entry's empty id.
			if(msg.what==3){
				oldChoiceType=msg.arg1;
				if(oldChoiceType<types.size()){
					// The casts rely on the fragment order set up in initUI.
					BxkcFragment bx=(BxkcFragment) list.get(0);
					bx.doReflushShow(types.get(oldChoiceType).getId());
				}
			}else if(msg.what==4){
				oldChoiceXxType=msg.arg1;
				if(oldChoiceXxType<types.size()){
					XxkcFragment xx=(XxkcFragment) list.get(1);
					xx.doReflushShow(types.get(oldChoiceXxType).getId());
				}
			}
		}		
	};
	
}
