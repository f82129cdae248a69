/*
 * Home page fragment with an auto-rotating three-image banner, a horizontally scrolling ticker of
 * notices, an auto-scrolling policy list and shortcut buttons that open other screens. Worker
 * threads fill fields and then post a message to the main-thread handler, which updates the views:
 * message 10 for the policy list, and 0 for the ticker and unread badge. Three timed loops run on
 * handlers: the banner (message -110 every 1.5 s), the ticker scroll (runnable every 200 ms) and
 * the list scroll (runnable2 every 3 s). onPause removes the queued callbacks, and onResume
 * restarts the loops and reloads the ticker.
 */
package cn.brirador.dmmwsa.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.ShowDmPartMainActivity;
import cn.brirador.dmmwsa.ShowQgptHomeMainActivity;
import cn.brirador.dmmwsa.ShowQgptLoginActivity;
import cn.brirador.dmmwsa.ShowUpLoadService;
import cn.brirador.dmmwsa.qgpt.hmzc.ShowQgptHmzcDetailsPageActivity;
import cn.brirador.dmmwsa.qgpt.hmzc.ShowQgptHmzcListPageActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfyMainActivity;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbDetailsActivity;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbHomeMainActivity;
import cn.brirador.dmmwsadapter.ShowQgptHmzcAdapter;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;
import cn.brirador.dmmwsentry.ShowQgptYqfbEntry;
import cn.brirador.dmmwsutils.NoDoubleClickListener;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.mwsview.BadgeView;

import java.util.List;

public class DqfwFragment extends Fragment{

	public static DqfwFragment getInstance(){
		DqfwFragment fragment = new DqfwFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dm_new_home_dqfw_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These preferences are read here and by the worker threads for login state, role and user
		// id.
		shared = getActivity().getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, Activity.MODE_PRIVATE);
		scrollView = (HorizontalScrollView) view.findViewById(R.id.qgpt_show_home_tag_scroll);
		layout = (LinearLayout) view.findViewById(R.id.qgpt_show_home_tag_layout);
		tzxdTextView = view.findViewById(R.id.qgpt_home_main_tzxd);
		// Badge on the notice button; message 0 sets its text to the unread count.
		badgeView=new BadgeView(getActivity(), tzxdTextView);
		badgeView.setBadgePosition(0);
		adapter=new ShowQgptHmzcAdapter(getActivity(), true);
		lv = (ListView)view.findViewById(R.id.hmzc_lv);
		lv.setAdapter(adapter);
		view.findViewById(R.id.qgpt_home_main_sxfy).setOnClickListener(listener);
		view.findViewById(R.id.qgpt_home_main_gzcx).setOnClickListener(listener);
		view.findViewById(R.id.qgpt_home_main_zczx).setOnClickListener(listener);
		view.findViewById(R.id.qgpt_home_main_tzxd).setOnClickListener(listener);
		view.findViewById(R.id.qgpt_home_main_help).setOnClickListener(listener);
		lv.setOnItemClickListener(lstener);
		Intent intent = new Intent(getActivity(), ShowUpLoadService.class);
		intent.putExtra("FLAG_CHOICE_POSITION", 2);
		// Starts ShowUpLoadService each time the view is created, passing 2 as
		// FLAG_CHOICE_POSITION.
		getActivity().startService(intent);
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		adater = new ImageViewPagerAdater();
		viewPager.setAdapter(adater);
		imageView1 = (ImageView)view.findViewById(R.id.imageView1);
		imageView2 = (ImageView)view.findViewById(R.id.imageView2);
		imageView3 = (ImageView)view.findViewById(R.id.imageView3);
		// isLiving starts true, so the first page and dot are shown at once and the -110 loop
		// begins.
		doCrycleEvent();
		// The policy list loads once per view, while the ticker loads on every onResume.
		loadingMoreData();
	}
	@Override
	public void onResume() {
		super.onResume();
		// After onPause, isLiving is false and the banner loop has stopped, so it restarts here;
		// on the first resume it is still true and the loop begun in onViewCreated carries on.
		if(!isLiving){
			isLiving = true;
			doCrycleEvent();
		}
		// Reposts the list scroll that onPause removed; size stays 0 until message 10 stores a
		// non-empty list.
		if(size>0){
			handler.postDelayed(runnable2, 3000);
		}
		loadDatas();
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		isLiving = false;
		// The queued banner tick is dropped too, so that onResume starts the only loop.
		handler.removeMessages(-110);
		mHandler.removeCallbacks(runnable);
		// Matches the condition under which runnable2 was posted.
		if(size>0){
			handler.removeCallbacks(runnable2);
		}
	}
	
	private HorizontalScrollView scrollView;
	private LinearLayout layout;
	private View tzxdTextView ;
	private ShowQgptHmzcAdapter adapter;
	private ListView lv;
	private List<ShowQgptHmzcEntry> hmlist;
	private BadgeView badgeView;
	/**
	 * Kept as text; message 0 hides the badge when it equals "0".
	 */
	private String noticeCountStr = "0";
	private boolean isLogin = false;
	private SharedPreferences shared;
	/**人员种类标志*/
	private int roleFlag;
	private ImageViewPagerAdater adater;
	
	/**
	 * Used only for the ticker scroll loop, apart from handler.
	 */
	Handler mHandler=new Handler();
	/**
	 * Current horizontal offset of the ticker, in pixels.
	 */
	int scrollx=0;
	
	/**水平滚动条滚动*/
	Runnable runnable=new Runnable() {  
		@Override  
		public void run() { 
			// Moves 10 px per 200 ms tick and wraps once past width. E.g. with width 990 the
			// offsets go 0, 10, …, 990; then 1000 > 990 resets it to 0.
			scrollx +=10; 
			if(scrollx >width){  
				scrollx = 0;  
			}  
			scrollView.scrollTo(scrollx, 0);  
			// Reposts itself until onPause removes it.
			mHandler.postDelayed(this, 200);  
		}  
	}; 
	
	/**
	 * index is the list row the auto-scroll targets; size is the row count loaded by message 10.
	 */
	private int index = 0;
	private int size = 0;
	Runnable runnable2 = new Runnable(){
		@Override
		public void run() {
			// Cycles through rows 0..size-1. E.g. with size 3 the targets run 1, 2, 0, 1, …
			if(index<size-1){
				index++;
			}
			else{
				index = 0;
			}
			lv.smoothScrollToPosition(index);
			handler.postDelayed(runnable2, 3000);
		}
	};

	/**
	 * Row positions index hmlist directly, the same list handed to the adapter in message 10.
	 */
	AdapterView.OnItemClickListener lstener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(),ShowQgptHmzcDetailsPageActivity.class);

			intent.putExtra("ENTRY_ID", hmlist.get(position).getId());
			intent.putExtra("ENTRY_FROM", hmlist.get(position).getFrom());
			intent.putExtra("FLAG_IS_FROM_TYPE", hmlist.get(position).getType());
			startActivity(intent);
		}
	};


	/**
	 * One handler for the shortcut buttons registered in onViewCreated, dispatching on view id.
	 */
	private View.OnClickListener listener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
                case R.id.dmdj_view_layout:
                    startActivity(new Intent(getActivity(),ShowDmPartMainActivity.class));
                    break;
				case R.id.qgpt_home_main_sxfy:
					Intent wsfyIntent = new Intent(getActivity(),ShowNormalWsfyMainActivity.class);
					wsfyIntent.putExtra("FLAG_IS_HAS_ORG_TAG", true);
					wsfyIntent.putExtra("FLAG_WSFY_SHOW_TITLENAME", "网上反映");
					// Uses the same org id as the policy-list query in loadingMoreData.
					wsfyIntent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG,"15115");
					wsfyIntent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG,"东明县");
					startActivity(wsfyIntent);
					break;
				case R.id.qgpt_home_main_gzcx://工作查询
					startActivity(new Intent(getActivity(), ShowNormalSxcxMainActivity.class));
					break;
				case R.id.qgpt_home_main_zczx://政策咨询
					startActivity(new Intent(getActivity(), ShowQgptHmzcListPageActivity.class));
					break;
				case R.id.qgpt_home_main_tzxd://通知详单
					startActivity(new Intent(getActivity(), ShowQgptYqfbHomeMainActivity.class));
					break;
				case R.id.qgpt_home_main_help://帮助
					startActivity(new Intent(getActivity(), ShowSystemSettingSysmActivity.class));
					break;
				// These ids hit empty cases and do nothing; an id with no case falls to the
				// default toast.
				case R.id.qgpt_home_main_fpbk://扶贫板块
					break;
				case R.id.qgpt_home_main_cjgk://乡镇概况
					break;
				case R.id.qgpt_home_main_msdb:
					break;
				case R.id.qgpt_home_main_gldl://分管登录
					// Login state is read from preferences again on every tap.
					isLogin = shared.getBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false);
					if(isLogin){
						//跳转到相应界面
						roleFlag = shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, -1);
						// Leader accounts go to the leader screen whatever their role value is.
						boolean isLeaderInfos = shared.getBoolean(ShowFlagHelper.FLAG_IS_LEADER_ROLES_TAG, false);
						if(isLeaderInfos){
							startActivity(new Intent(getActivity(),ShowQgptLeaderMainActivity.class));
						}else {
							if(roleFlag == 7){
								//信访
								startActivity(new Intent(getActivity(),ShowSxblMainActivity.class));
							}else if(roleFlag == 12 || roleFlag == 11){
								//企业
								startActivity(new Intent(getActivity(),ShowQgptCompanyMainActivity.class));
							}else if(roleFlag == 0){
								//单位
								startActivity(new Intent(getActivity(),ShowQgptDepartMainActivity.class));
							} else if (roleFlag == -2) {
								//派出机构立案
								startActivity(new Intent(getActivity(),ShowQgptPartRepresentMainActivity.class));
							} else if (roleFlag == -1) {
								// A login flag with no stored role (the -1 default) counts as
								// logged out, so the flag is cleared before the login screen
								// opens.
								shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false).commit();
								startActivity(new Intent(getActivity(),ShowQgptLoginActivity.class));
							} else {
								//群工
								startActivity(new Intent(getActivity(),ShowQgptQgglMainActivity.class));
							}
						}
					}else{
						startActivity(new Intent(getActivity(),ShowQgptLoginActivity.class));
					}
					break;
				default:
					// Any id without a case shows a "module under development" toast.
					ShowFlagHelper.shortToast(getActivity(), "模块正在开发中，请等待...");
					break;
			}
		}
	};
	
	/**
	 * Adds one ticker row to layout. With isEmp it is a blank spacer as wide as the scroll view,
	 * and entry can be null. Otherwise it shows sender, date and title, and a tap opens that
	 * notice's details.
	 */
	private void addScrollElement(final ShowQgptYqfbEntry entry,boolean isEmp){
		TextView v=(TextView) View.inflate(getActivity(), R.layout.qgpt_show_scroll_layout, null);
		if(isEmp){
			// scrollw is read in message 0 just before the rows are added, so the spacer gets the
			// current viewport width.
			v.setWidth(scrollw);
		}else{
			String str = entry.getSendOrgName()+" 于 "+entry.getSendDateStr()+" 发布 "+entry.getTitle();
			v.setText(str);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(),ShowQgptYqfbDetailsActivity.class);
					mIntent.putExtra("FLAG_MESSAGE_ENTRY", entry);
					mIntent.putExtra("FLAG_IS_NEED_SCAN",false);//不是待阅状态
					mIntent.putExtra("FLAG_IS_CAN_REMEND",false);
					mIntent.putExtra("FLAG_IS_MAIN",true);
					startActivity(mIntent);
				}
			});
		}
		layout.addView(v);
	}

	private List<ShowQgptYqfbEntry> flowingList;
	private int scrollw;//每个控件宽度
	private int width;//界面滚动长度
	/**
	 * Loads the policy list on a worker thread with fixed query arguments, then posts message 10
	 * so the handler binds it on the main thread.
	 */
	private void loadingMoreData(){
		new Thread(){
			public void run() {
				// hmlist is written here and read by the handler only after message 10 is
				// delivered.
				hmlist = ShowQgptDataApplyHelpor.getInstall(shared).getQgptHmzcListData("15115", "0", "", 1, 15);
				handler.sendEmptyMessage(10);
			};
		}.start();
	}
	
	/**
	 * Fetches ticker entries, plus the unread count when a login id is stored, on a worker thread,
	 * then posts message 0.
	 */
	public void loadDatas(){
		new Thread(){
			public void run() {
				flowingList = ShowQgptDataApplyHelpor.getInstall(shared).getHomeMainScList();
				String loginOrgId = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "");
				// With no stored login id, the count keeps its earlier value (at first "0"), so
				// the badge stays hidden.
				if(StringUtils.notEmpty(loginOrgId)){
					noticeCountStr = ShowQgptDataApplyHelpor.getInstall(shared).getNoScanMessageCount(loginOrgId);
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				badgeView.setText(noticeCountStr);
				if(noticeCountStr.equals("0")){
					badgeView.hide();
				}else{
					badgeView.show();
				}
				// An empty or null ticker list leaves any earlier rows in place and starts no
				// scroll loop.
				if(flowingList == null || flowingList.size() ==0 ){
					return;
				}
				//循环添加跑马灯信息
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Read on the main thread; it sets each spacer's width and is subtracted
						// to get width.
						scrollw = scrollView.getWidth();
						// A reload (each onResume) replaces the rows instead of adding them again.
						layout.removeAllViews();
						// A spacer at each end lets offset 0 show blank space, so text scrolls in
						// from the right, and lets the largest offset scroll the last entry out on
						// the left.
						addScrollElement(null,true);
						for(ShowQgptYqfbEntry entry : flowingList){
							addScrollElement(entry,false);
						}
						addScrollElement(null,true);
						//滚动控件
						handler.post(new Runnable() {
							@Override
							public void run() {
								// width is the largest scroll offset, content width minus one
								// viewport; e.g. 1500 − 500 = 1000.
								width = layout.getMeasuredWidth() - scrollw;
								// Not while paused: onPause has removed it, and onResume loads again.
								if(isLiving){
									mHandler.postDelayed(runnable, 200);
								}
							}
						});
					}
				});
			}else if(msg.what == -1){

			}else if(msg.what == -100){
				// -100 opens the login screen for a result, with request code 0.
				Intent loginIntent = new Intent(getActivity(), ShowQgptLoginActivity.class);
				loginIntent.putExtra("FLAG_NEED_RESULT_TAG", true);
				startActivityForResult(loginIntent, 0);
			}else if(msg.what == -101){
			}else if(msg.what == 100){
				// 100 opens the home activity in a new task.
				Intent intent = new Intent(getActivity(),ShowQgptHomeMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else if(msg.what == -110){
				// -110 is the banner tick that doCrycleEvent schedules for itself.
				doCrycleEvent();
			}else if(msg.what == 10){
				// A null result counts as 0 rows. size drives both runnable2's wrap-around and the
				// pause and resume checks.
				size = hmlist!= null?hmlist.size():0;
				adapter.setList(hmlist);
				adapter.notifyDataSetChanged();
				if(size>0){
					handler.postDelayed(runnable2, 3000);
				}
			}
		};
	};

	/**
	 * Grows by one per banner tick and is taken modulo 3 for both the page and the dot.
	 */
	private int currentPositionFlow = 0;
	private ImageView imageView1;//第一个圆点
	private ImageView imageView2;//第二个圆点
	private ImageView imageView3;//第三个圆点
	private ViewPager viewPager;
	/**
	 * Cleared in onPause and set again in onResume; it gates both the banner loop and the start of
	 * the ticker scroll.
	 */
	private boolean isLiving = true;
	/**轮播处理*/
	private void doCrycleEvent(){
		// An exception ends the loop quietly, since the next tick is scheduled only after the
		// views update.
		try {
			// onPause clears isLiving and drops the queued -110 message, so the banner loop stops;
			// onResume restarts it only when it had stopped.
			if(isLiving){
				// E.g. currentPositionFlow 4 selects page 1 and dot 1, then becomes 5, and message
				// -110 brings the next tick 1.5 s later.
				viewPager.setCurrentItem((currentPositionFlow)%3);
				doShowDotChoice(currentPositionFlow%3);
				currentPositionFlow ++;
				handler.sendEmptyMessageDelayed(-110, 1500);
			}
		} catch (Exception e) {
		}
	}
	/**实现轮播圆点*/
	private void doShowDotChoice(int position){
        // Exactly one dot is selected; any position other than 0 or 1 selects the third.
        if(position == 0){
            imageView1.setSelected(true);
            imageView2.setSelected(false);
            imageView3.setSelected(false);

        }else if(position == 1){
            imageView1.setSelected(false);
            imageView2.setSelected(true);
            imageView3.setSelected(false);

        }else{
            imageView1.setSelected(false);
            imageView2.setSelected(false);
            imageView3.setSelected(true);
        }
	}
	/**轮播适配*/
	private class ImageViewPagerAdater extends PagerAdapter{

		public ImageViewPagerAdater() {}

		/**
		 * Three banners; the % 3 in doCrycleEvent and the three dots assume this count.
		 */
		private Integer[] images = {R.drawable.banner1,R.drawable.banner2,R.drawable.banner3};
		@Override
		public void destroyItem(ViewGroup container,int position,Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = getActivity().getLayoutInflater().inflate(R.layout.home_ads_view, view, false);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.ads_view);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The modulo keeps the index inside the array for any position.
			imageView.setImageResource(images[position%images.length]);
			ViewPager pager = (ViewPager) view;
			// The page is added to the pager and returned as its key, which isViewFromObject
			// compares with equals.
			pager.addView(imageLayout, 0);
			return imageLayout;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}
}
