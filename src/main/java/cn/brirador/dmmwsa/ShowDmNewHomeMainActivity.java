/*
 * Four-tab home screen whose pages are held in a pager in this order: ZhdjFragment, DqfwFragment,
 * SphyFragment, GrzxFragment. mindex records the selected tab and is changed by tab clicks and by
 * the home button. Only tabs 0 and 2 can navigate back inside their own page, and the title bar
 * shows a back button only while the current one of them can go back. Those two fragments report
 * changes through the shared handler. The hardware back key goes back within such a page, or else
 * asks to exit the app. The title bar return only goes back and never asks to exit.
 */
package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.brirador.dmmwsadapter.FragmentAdapter;
import cn.brirador.dmmwsa.pages.DqfwFragment;
import cn.brirador.dmmwsa.pages.GrzxFragment;
import cn.brirador.dmmwsa.pages.SphyFragment;
import cn.brirador.dmmwsa.pages.ZhdjFragment;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.widget.ContrlScrollViewPager;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowDmNewHomeMainActivity extends ShowModelQgptActivity{
  /**
   * Index of the selected tab, 0 to 3, and the same index as the page in list and tabs.
   */
  private int mindex=0;
  private TextView[] tabs;
  private ContrlScrollViewPager pager;
  private FragmentAdapter adapter;
  private List<Fragment> list;
  private Context context=this;
  private ZhdjFragment  fragment;
  private SphyFragment  sfragment;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dm_new_home_main_layout);
    doSetTitleBar(false, getString(R.string.app_name), false);
    initUI();
    addEvent();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Calls exit on the tab 0 fragment only; the other fragments get no such call here.
    fragment.exit();
  }

  private void initUI() {
    list=new ArrayList<Fragment>();
    fragment=ZhdjFragment.getInstance();
    sfragment=SphyFragment.getInstance();
    // Only these two fragments get the handler, and they post the codes handled at the bottom of
    // this class.
    fragment.sethandler(handler);
    sfragment.sethandler(handler);
    list.add(fragment);
    list.add(DqfwFragment.getInstance());
    list.add(sfragment);
    list.add(GrzxFragment.getInstance());
    
    // The tab order must match the order of list, because setChoiceState uses one index for both
    // the pager and tabs.
    tabs=new TextView[4];
    tabs[0]=(TextView) findViewById(R.id.pager_zhdj);
    tabs[1]=(TextView) findViewById(R.id.pager_dqfw);
    tabs[2]=(TextView) findViewById(R.id.pager_sphy);
    tabs[3]=(TextView) findViewById(R.id.pager_grzx);
    pager=(ContrlScrollViewPager) findViewById(R.id.myViewPager);
    adapter=new FragmentAdapter(getSupportFragmentManager(), list);
    pager.setAdapter(adapter);
    setChoiceState(mindex);
  }
  private void addEvent(){
    findViewById(R.id.homeBackView).setOnClickListener(homeClickListener);
    for(int i=0;i<4;i++){
      // A final copy of the loop index, needed for the anonymous listener to capture it.
      final int k=i;
      tabs[i].setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          mindex=k;
          setChoiceState(k);
          // Sets the title bar at once on switching, because handler messages from a fragment only
          // count while its tab is current.
          if (k==0) {
            if (fragment.isCanBack()) {
              // 用法设置可以返回
              doSetTitleBar(true, getString(R.string.app_name), false);
            }else {
              // 用法设置不可返回
              doSetTitleBar(false, getString(R.string.app_name), false);
            }
          }else if (k==2) {
            if (sfragment.isCanBack()) {
              // 用法设置可以返回
              doSetTitleBar(true, getString(R.string.app_name), false);
            }else {
              // 用法设置不可返回
              doSetTitleBar(false, getString(R.string.app_name), false);
            }
          }else {
            // 用法设置不可返回
            doSetTitleBar(false, getString(R.string.app_name), false);
          }
        }
      });
    }
  }
  private View.OnClickListener homeClickListener=new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.homeBackView:
          mindex=0;
          setChoiceState(0);
          // 用法设置不可返回
          doSetTitleBar(false, getString(R.string.app_name), false);
          // Besides selecting tab 0 and hiding the back button, this asks the tab 0 fragment
          // through setUrl to load its page again.
          fragment.setUrl();
          break;
  
        default:
          break;
      }
    }
  };
  @Override
  public void goReturn() {
    // On tabs 1 and 3, or when the page cannot go back, the title bar return does nothing.
    if (mindex==0) {
      if (fragment.isCanBack()) {
        fragment.goback();
      }
    }else if (mindex==2) {
      if (sfragment.isCanBack()) {
        sfragment.goback();
      }
    }
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
    // No break here, so the backslash key falls through and is handled exactly like back.
    case KeyEvent.KEYCODE_BACKSLASH:
      
    case KeyEvent.KEYCODE_BACK:
      if (mindex==0) {
        if (fragment.isCanBack()) {
          fragment.goback();
        }else {
          // Returns true in every branch, so back never reaches the default finish.
          ShowFlagHelper.doExitDialog(context, model);
        }
      }else if (mindex==2) {
        if (sfragment.isCanBack()) {
          sfragment.goback();
        }else {
          ShowFlagHelper.doExitDialog(context, model);
        }
      }else {
        ShowFlagHelper.doExitDialog(context, model);
      }
      return true;

    default:
      break;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * For example, index 2 shows the third page, marks tabs[2] selected, and clears the selection on
   * the other three.
   */
  private void setChoiceState(int index){
    pager.setCurrentItem(index);
    for(int i=0;i<4;i++){
      tabs[i].setSelected(index==i);
    }
  }
  @SuppressLint("HandlerLeak")
  private Handler handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
      // Codes 0 and -1 come from the tab 0 fragment and show or hide the back button. Codes 1 and
      // -2 do the same for tab 2. Each is ignored unless its tab is current.
      switch (msg.what) {
        case 1:
          if (mindex==2) {
            // 用法设置可以返回
            doSetTitleBar(true, getString(R.string.app_name), false);
          }
          break;
          
        case 0:
          if (mindex==0) {
            // 用法设置可以返回
            doSetTitleBar(true, getString(R.string.app_name), false);
          }
          break;
          
        case -1:
          if (mindex==0) {
            // 用法设置不可返回
            doSetTitleBar(false, getString(R.string.app_name), false);
          }
          break;
          
        case -2:
          if (mindex==2) {
            // 用法设置不可返回
            doSetTitleBar(false, getString(R.string.app_name), false);
          }
          break;
        default:
          break;
      }
      
    }
  };
}
