package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.dmmwsa.pages.ShowNormalSxcxMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptCompanyMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptDepartMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptLeaderMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptPartRepresentMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptQcdlHomeMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptQgglMainActivity;
import cn.brirador.dmmwsa.pages.ShowSxblMainActivity;
import cn.brirador.dmmwsa.pages.ShowSystemSettingSysmActivity;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkMainActivity;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkRegisterActivity;
import cn.brirador.dmmwsa.qgpt.fpgj.ShowQgptFpgjMainActivity;
import cn.brirador.dmmwsa.qgpt.fpgj.ShowQgptFpgjOrgListActivity;
import cn.brirador.dmmwsa.qgpt.hmzc.ShowQgptHmzcListPageActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfyMainActivity;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbDetailsActivity;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbHomeMainActivity;
import cn.brirador.dmmwsentry.ShowQgptYqfbEntry;
import cn.brirador.dmmwsutils.NoDoubleClickListener;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.mwsview.BadgeView;

import java.util.List;

/*****************************************************
 * 乡镇区县主页
 ******************************************************/
public class ShowQgptHomeMainActivity extends ShowModelQgptActivity {
	private Context context = this;
	private HorizontalScrollView scrollView;
	private LinearLayout layout;

	private ViewPager viewPager;
	private ImageViewPagerAdater adater;

	private ImageView imageView1, imageView2, imageView3;
	private View tzxdTextView;

	private BadgeView badgeView;
	private String noticeCountStr = "0";

	// 判断自己是否已经登陆
	private boolean isLogin = false;
	private int roleFlag;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Sent by loadDatas once its background thread has filled flowingList and
			// noticeCountStr.
			if (msg.what == 0) {
				badgeView.setText(noticeCountStr);
				if (noticeCountStr.equals("0")) {
					badgeView.hide();
				} else {
					badgeView.show();
				}
				if (flowingList != null && flowingList.size() != 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {// 获得组件宽度
							// Posted rather than run directly so the scroll view has been laid out
							// and getWidth() does not return 0.
							scrollw = scrollView.getWidth();
							// 第一个元素设置为空
							addScrollElement(null, true);
							for (ShowQgptYqfbEntry entry : flowingList) {
								addScrollElement(entry, false);
							}
							// 最后一个元素设置为空
							addScrollElement(null, true);
							// Posted a second time so the width is read on a later message-queue
							// pass, after the elements just added have been measured.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// 可滚动的最大距离
									width = layout.getMeasuredWidth()
											- scrollw;
									// Starts the ticker only after width is known. Otherwise the
									// first tick would compare against 0 and wrap straight away.
									// Not once the screen is destroyed: nothing would remove it.
									if (isLiving) {
										mHandler.postDelayed(runnable, 200);
									}
								}
							});
						}
					});
				}
			} else if (msg.what == -1) {
			} else if (msg.what == -100) {
				// Opened for a result. onActivityResult picks up request code 0 and routes by the
				// role saved during login.
				Intent intent = new Intent(context, ShowQgptLoginActivity.class);
				intent.putExtra("FLAG_NEED_RESULT_TAG", true);
				startActivityForResult(intent, 0);
			} else if (msg.what == -101) {
			} else if (msg.what == 100) {
				Intent intent = new Intent(context,
						ShowQgptHomeMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (msg.what == -110) {
				// Each -110 message is one banner tick, and doCrycleEvent schedules the next one.
				doCrycleEvent();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_home_main);
		initView();
		addEvent();
	}

	private void initView() {
		model = (ApplicationModel) getApplication();
		model.addActivity(this);
		scrollView = (HorizontalScrollView) findViewById(R.id.qgpt_show_home_tag_scroll);
		layout = (LinearLayout) findViewById(R.id.qgpt_show_home_tag_layout);
		tzxdTextView = findViewById(R.id.qgpt_home_main_tzxd);
		badgeView = new BadgeView(context, tzxdTextView);
		badgeView.setBadgePosition(0);
	}

	private void addEvent() {
		findViewById(R.id.qgpt_home_main_sxfy).setOnClickListener(listener);
		findViewById(R.id.qgpt_home_main_gzcx).setOnClickListener(listener);
		findViewById(R.id.qgpt_home_main_zczx).setOnClickListener(listener);
		findViewById(R.id.qgpt_home_main_msdb).setOnClickListener(listener);
		findViewById(R.id.qgpt_home_main_cjgk).setOnClickListener(listener);
		findViewById(R.id.qgpt_home_main_fpbk).setOnClickListener(listener);
		findViewById(R.id.qgpt_home_main_tzxd).setOnClickListener(listener);
		findViewById(R.id.qgpt_home_main_gldl).setOnClickListener(listener);
		findViewById(R.id.qgpt_home_main_help).setOnClickListener(listener);
		findViewById(R.id.dmdj_view_layout).setOnClickListener(listener);

		// 启动上传服务
		Intent startIntent = new Intent(context, ShowUpLoadService.class);
		startIntent.putExtra("FLAG_CHOICE_POSITION", 2);
		startService(startIntent);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adater = new ImageViewPagerAdater();
		viewPager.setAdapter(adater);

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);

		doCrycleEvent();
		loadDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only onDestroy clears isLiving, so the banner loop restarts here only after it has been
		// stopped.
		if (!isLiving) {
			isLiving = true;
			doCrycleEvent();
		}
	}

	// 添加滚动项目元素
	private void addScrollElement(final ShowQgptYqfbEntry entry, boolean isEmp) {
		TextView v = (TextView) View.inflate(context,
				R.layout.qgpt_show_scroll_layout, null);
		if (isEmp) {
			v.setWidth(scrollw);
		} else {
			String entryText = entry.getSendOrgName() + " 于 "
					+ entry.getSendDateStr() + " 发布 " + entry.getTitle();
			v.setText(entryText);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShowQgptYqfbDetailsActivity.class);
					intent.putExtra("FLAG_MESSAGE_ENTRY", entry);
					intent.putExtra("FLAG_IS_NEED_SCAN", false);
					intent.putExtra("FLAG_IS_CAN_REMEND", false);
					intent.putExtra("FLAG_IS_MAIN",
							true);
					startActivity(intent);
				}
			});
		}
		layout.addView(v);
	}

	// 滚屏代码
	Handler mHandler = new Handler();
	int scrollx = 0;
	private int width;
	private int scrollw;

	Runnable runnable = new Runnable() {
		public void run() {
			// Moves 10 px every 200 ms, i.e. 50 px per second, and jumps back to 0 once past the
			// last offset.
			scrollx = scrollx + 10;
			if (scrollx > width) {
				scrollx = 0;
			}
			scrollView.scrollTo(scrollx, 0);
			// Reposts itself indefinitely; only the removeCallbacks in onDestroy stops it.
			mHandler.postDelayed(this, 200);
		}
	};
	private List<ShowQgptYqfbEntry> flowingList;

	// 滚屏代码--end

	public void loadDatas() {
		new Thread() {
			public void run() {
				// Runs off the main thread. The results reach the UI only through message 0, so
				// nothing here touches views.
				flowingList = ShowQgptDataApplyHelpor.getInstall(shared)
						.getHomeMainScList();
				String loginOrgId = shared.getString(
						ShowFlagHelper.USER_LOGIN_ID, "");
				// Without a login id the count stays "0", and the handler then hides the badge.
				if (StringUtils.notEmpty(loginOrgId)) {
					noticeCountStr = ShowQgptDataApplyHelpor.getInstall(shared)
							.getNoScanMessageCount(loginOrgId);
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the app was entered from elsewhere, back ends all activities tracked by the
			// model, not just this one.
			boolean isFromOther = shared.getBoolean(
					ShowFlagHelper.FLAG_IS_FROM_OTHER, false);
			if (isFromOther) {
				model.exit();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);// 是其他的按键执行
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isLiving ends the banner loop at its next -110 tick. Removing the runnable
		// stops the ticker.
		isLiving = false;
		mHandler.removeCallbacks(runnable);
	}

	private View.OnClickListener listener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.qgpt_home_main_sxfy:
				intent = new Intent(context,ShowNormalWsfyMainActivity.class);
				intent.putExtra("FLAG_IS_HAS_ORG_TAG", true);
				intent.putExtra("FLAG_WSFY_SHOW_TITLENAME", "网上反映");
				intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG, "15115");
				intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG, "东明县");
				goActivity(intent);
				break;
			case R.id.qgpt_home_main_gzcx:
				goActivity(ShowNormalSxcxMainActivity.class);
				break;

			case R.id.qgpt_home_main_zczx:
				goActivity(ShowQgptHmzcListPageActivity.class);
				break;
				
	         case R.id.dmdj_view_layout:
	           startActivity(new Intent(context,
	                 ShowDmPartMainActivity.class));
	            break;
			case R.id.qgpt_home_main_msdb:
				goActivity(ShowQgptQcdlHomeMainActivity.class);
				break;
			case R.id.qgpt_home_main_cjgk:
				intent = new Intent(context, ShowUpLoadService.class);
				intent.putExtra("FLAG_CHOICE_POSITION", 3);
				startService(intent);
				// Role flag 1 copies the stored organisation id and name into the login keys with
				// role 5. This happens before the main page opens.
				if (shared.getInt(ShowFlagHelper.FLAG_CWGK_PERSON_ROLE_FLAG, -1) == 1) {
					SharedPreferences.Editor editor = shared.edit();
					editor.putInt(ShowFlagHelper.FLAG_ROLE_USER, 5);
					editor.putString(ShowFlagHelper.USER_LOGIN_ID, shared
							.getString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_ID,
									""));
					editor.putString(ShowFlagHelper.USER_LOGIN_NAME, shared
							.getString(
									ShowFlagHelper.FLAG_CWGK_PERSON_ORG_NAME,
									""));
					// commit() writes synchronously, so the next activity reads the updated login
					// keys.
					editor.commit();
					goActivity(ShowQgptCwgkMainActivity.class);
				} else {
					goActivity(ShowQgptCwgkRegisterActivity.class);
				}
				break;
			case R.id.qgpt_home_main_fpbk:
				if (shared.getInt(ShowFlagHelper.FLAG_CWGK_PERSON_ROLE_FLAG, -1) == 1) {
					intent = new Intent(context, ShowQgptFpgjMainActivity.class);
					intent.putExtra("id", shared.getString(
							ShowFlagHelper.FLAG_CWGK_PERSON_ORG_ID, ""));
					intent.putExtra("shortName", shared.getString(
							ShowFlagHelper.FLAG_CWGK_PERSON_ORG_NAME, ""));
					goActivity(intent);
				} else {
					// Read again on each click because other screens may have changed the login
					// state since the last click.
					isLogin = shared.getBoolean(ShowFlagHelper.FLAG_IS_LOGIN,
							false);
					if (isLogin) {
						roleFlag = shared.getInt(ShowFlagHelper.FLAG_ROLE_USER,
								-1);
						if (roleFlag == 1
								|| roleFlag == 2
								|| roleFlag == 4) {
							goActivity(ShowQgptFpgjOrgListActivity.class);
						} else if (roleFlag == 5
								|| roleFlag == 6) {
							goActivity(ShowQgptFpgjMainActivity.class);
						} else if (roleFlag == -1) {
							// A login flag with no stored role is treated as logged out. The flag
							// is cleared before asking the user to log in again.
							shared.edit()
									.putBoolean(ShowFlagHelper.FLAG_IS_LOGIN,
											false).commit();
							ShowFlagHelper
									.doSureDialog(
											context,
											"提示",
											"您还没有登陆，不能确定您所在单位！是否立即登录？",
											handler);
						} else {
							ShowFlagHelper
									.doColsedDialog(
											context,
											"提示",
											"您当前登录的账号没有困难帮扶权限！困难帮扶模块仅支持东明县、区县、乡镇、村社区这四类用户！");
						}
					} else {
						ShowFlagHelper.doSureDialog(context, "提示",
								"您还没有登陆，不能确定您所在单位！是否立即登录？", handler);
					}
				}
				break;
			case R.id.qgpt_home_main_gldl:
				isLogin = shared.getBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false);
				if (isLogin) {
					roleFlag = shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, -1);
					boolean isLeader = shared.getBoolean(
							ShowFlagHelper.FLAG_IS_LEADER_ROLES_TAG, false);
					// The leader flag is checked before roleFlag, so it wins over any role value.
					if (isLeader) {
						goActivity(ShowQgptLeaderMainActivity.class);
					} else if (roleFlag == 7) {
						goActivity(ShowSxblMainActivity.class);
					} else if (roleFlag == 12||roleFlag == 11) {
						goActivity(ShowQgptCompanyMainActivity.class);
					}else if (roleFlag == 0) {
						goActivity(ShowQgptDepartMainActivity.class);
					} else if (roleFlag == -2) {
						goActivity(ShowQgptPartRepresentMainActivity.class);
					} else if (roleFlag == -1) {
						shared.edit()
								.putBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false)
								.commit();
						goActivity(ShowQgptLoginActivity.class);
					}else {
						goActivity(ShowQgptQgglMainActivity.class);
					}
				} else {
					goActivity(ShowQgptLoginActivity.class);
				}
				break;
			case R.id.qgpt_home_main_tzxd:
				goActivity(ShowQgptYqfbHomeMainActivity.class);
				break;
			case R.id.qgpt_home_main_help:
				goActivity(ShowSystemSettingSysmActivity.class);
				break;

			default:
				ShowFlagHelper.shortToast(context, "模块正在开发中，请等待...");
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resp, Intent data) {
		super.onActivityResult(requestCode, resp, data);
		// Only request code 0 from the -100 login prompt is handled. The role checks repeat those
		// of the assistance tile.
		if (resp == RESULT_OK && requestCode == 0) {
			// 权限判断
			roleFlag = shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, -1);
			if (roleFlag == 1
					|| roleFlag == 2
					|| roleFlag == 4) {
				goActivity(ShowQgptFpgjOrgListActivity.class);
			} else if (roleFlag == 5
					|| roleFlag == 6) {
				goActivity(ShowQgptFpgjMainActivity.class);
			} else {
				ShowFlagHelper.doColsedDialog(context, "提示",
						"您当前登录的账号没有困难帮扶权限！困难帮扶模块仅支持东明县、区县、乡镇、村社区这四类用户！");
			}
		}
	}

	// 滑动组件功能开始----------
	private int currentPositionFlow = 0;
	private boolean isLiving = true;

	private void doCrycleEvent() {
		try {
			// 定时执行下一个
			if (isLiving) {
				// Modulo 3 matches the three banner images and the three indicator dots.
				viewPager.setCurrentItem(currentPositionFlow % 3);
				doShowDotChoice(currentPositionFlow % 3);
				currentPositionFlow++;
				// The next banner appears 1500 ms later.
				handler.sendEmptyMessageDelayed(-110, 1500l);
			}
		} catch (Exception e) {
		}
	}

	private void doShowDotChoice(int position) {
		if (position == 0) {
			imageView1.setSelected(true);
			imageView2.setSelected(false);
			imageView3.setSelected(false);
		} else if (position == 1) {
			imageView1.setSelected(false);
			imageView2.setSelected(true);
			imageView3.setSelected(false);
		} else {
			imageView1.setSelected(false);
			imageView2.setSelected(false);
			imageView3.setSelected(true);
		}
	}

	// 滑动组件适配器
	private class ImageViewPagerAdater extends PagerAdapter {
		private Integer[] images = new Integer[] { R.drawable.banner1,
				R.drawable.banner2, R.drawable.banner3 };

		public ImageViewPagerAdater() {
		}

		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = getLayoutInflater().inflate(
					R.layout.home_ads_view, view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.ads_view);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// getCount() is 3, so position is already 0 to 2 and the modulo changes nothing.
			imageView.setImageResource(images[position % 3]);
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity with the view returned from instantiateItem.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
