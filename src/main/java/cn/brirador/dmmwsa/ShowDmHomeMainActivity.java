/*
 * Home screen with four entries: party building, the district screen, a video meeting web page,
 * and an exam web page. Each entry's layout, icon and name share one click listener, so a tap on
 * any of them opens the same target. While the screen is resumed, a self-rescheduling runnable
 * advances the image switcher every three seconds through the handler. Back and the title bar
 * return either exit the whole app at once or ask first, depending on a shared flag.
 */
package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.brirador.dmmwsa.cqwidget.Image3DSwitchView;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;

public class ShowDmHomeMainActivity extends ShowModelQgptActivity {
  private Context context = this;
  private Image3DSwitchView imgs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dm_home_main_layout);
    doSetTitleBar(false, "东明智慧党建", false);
    initView();
    addEvent();
  }

  private void initView() {
    model = (ApplicationModel) getApplication();
    model.addActivity(this);
    imgs = (Image3DSwitchView) findViewById(R.id.img_switch);
  }

  /**
   * The same listener is attached to all three views of each entry, and the switch below maps each
   * group of ids to a single target.
   */
  private void addEvent() {
    findViewById(R.id.dm_dj_lay).setOnClickListener(entryClickListener);
    findViewById(R.id.dm_dj_icon).setOnClickListener(entryClickListener);
    findViewById(R.id.dm_dj_name).setOnClickListener(entryClickListener);

    findViewById(R.id.dm_dq_lay).setOnClickListener(entryClickListener);
    findViewById(R.id.dm_dq_icon).setOnClickListener(entryClickListener);
    findViewById(R.id.dm_dq_name).setOnClickListener(entryClickListener);

    findViewById(R.id.dm_jy_lay).setOnClickListener(entryClickListener);
    findViewById(R.id.dm_jy_icon).setOnClickListener(entryClickListener);
    findViewById(R.id.dm_jy_name).setOnClickListener(entryClickListener);

    findViewById(R.id.dm_ks_lay).setOnClickListener(entryClickListener);
    findViewById(R.id.dm_ks_icon).setOnClickListener(entryClickListener);
    findViewById(R.id.dm_ks_name).setOnClickListener(entryClickListener);
  }

  private View.OnClickListener entryClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      case R.id.dm_dj_lay:
      case R.id.dm_dj_icon:
      case R.id.dm_dj_name:
        startActivity(new Intent(context, ShowDmPartMainActivity.class));
        break;
      case R.id.dm_dq_lay:
      case R.id.dm_dq_icon:
      case R.id.dm_dq_name:
        // The district entry opens a native screen; the two entries below open fixed web addresses
        // in the web page screen.
        startActivity(new Intent(context, ShowQgptHomeMainActivity.class));
        break;
      case R.id.dm_jy_lay:
      case R.id.dm_jy_icon:
      case R.id.dm_jy_name:
        // 视频会议
        startActivity(new Intent(ShowDmHomeMainActivity.this.context,
            ShowDmWebPagesActivity.class)
            .putExtra("FLAG_URL_TITLE", "视频会议").putExtra("FLAG_URL_TAG",
                "https://partyweb.example/H5/dwgl/actListVideo.aspx?app=1"));
        break;
      case R.id.dm_ks_lay:
      case R.id.dm_ks_icon:
      case R.id.dm_ks_name:
        // 考试
        startActivity(new Intent(ShowDmHomeMainActivity.this.context,
            ShowDmWebPagesActivity.class)
            .putExtra("FLAG_URL_TITLE", "考试").putExtra("FLAG_URL_TAG",
                "https://partyweb.example/H5/examNav.aspx?app=1"));
        break;
      default:
        break;
      }
    }
  };

  @Override
  public void goReturn() {
    // When the app was opened from another app, it exits at once; otherwise a confirmation dialog
    // is shown.
    boolean isFromOther = shared.getBoolean(ShowFlagHelper.FLAG_IS_FROM_OTHER,
        false);
    if (isFromOther) {
      model.exit();
    } else {
      ShowFlagHelper.doExitDialog(context, model);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Starts the carousel after 3000 ms. onPause removes the callback so images do not scroll
    // while the screen is hidden.
    handler.postDelayed(imgrun, 3000);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Removes only the pending runnable, and it must stay paired with the post in onResume so each
    // resume starts a single loop.
    handler.removeCallbacks(imgrun);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and does the same as goReturn, so the default finish never runs here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      boolean isFromOther = shared.getBoolean(
          ShowFlagHelper.FLAG_IS_FROM_OTHER, false);
      if (isFromOther) {
        model.exit();
      } else {
        ShowFlagHelper.doExitDialog(context, model);
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Each run asks the handler to scroll once and then schedules itself again 3000 ms later, which
   * forms a loop until onPause.
   */
  private Runnable imgrun = new Runnable() {
    @Override
    public void run() {
      handler.sendEmptyMessage(0);
      handler.postDelayed(imgrun, 3000);
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
        // Message 0 is the only code this handler uses, and it is sent by imgrun.
        imgs.scrollToNext();
        break;
      default:
        break;
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    imgs.clear();
  }
}
