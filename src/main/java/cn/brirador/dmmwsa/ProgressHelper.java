/*
 * Shows the loading state of a screen through a progress layout and a result text view. These
 * views are looked up either inside a given parent view or in the Activity that the context is. A
 * tap on the error text is passed to an OnProgressClickListener so the caller can retry. The
 * helper also hides or shows the soft keyboard for that Activity.
 */
package cn.brirador.dmmwsa;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.dmmwsutils.StringUtils;

/**
 *该类用来处理加载进度和加载结果
 */
public class ProgressHelper {
  private LinearLayout progress;
  private TextView result;
  private Context context;
  private View parent;
  private OnProgressClickListener clickListener;
  
  public ProgressHelper(Context context){
    this(context,null);
  }
  
  /**
   * With a null parent, every view lookup and keyboard call casts context to Activity, so context
   * must then be an Activity.
   */
  public ProgressHelper(Context context,View parent){
    this.context=context;
    this.parent=parent;
  }
  /**
   *将数据处理的结果显示到UI界面
   *@param code 0:正在加载,-1:加载异常,1:加载成功(隐藏加载进度)
   *@param msg 加载异常的提示语 
   */
  public void setLoadUi(int code,String msg){
    // Views are looked up again on every call, so the helper follows the current layout of the
    // parent or Activity.
    if(parent!=null){
      progress=(LinearLayout) parent.findViewById(R.id.wa_frame_progress_layout);
      result=(TextView) parent.findViewById(R.id.wa_frame_result_tv);
    }else{
      progress=findLinearLayoutById(R.id.wa_frame_progress_layout);
      result=findTextViewById(R.id.wa_frame_result_tv);
    }
    switch (code) {
      // An error keeps the progress layout visible and shows the message; a null msg is shown as
      // empty text.
      case -1:
        progress.setVisibility(View.VISIBLE);
        result.setVisibility(View.VISIBLE);
        result.setText(StringUtils.null2Empty(msg));
        result.setOnClickListener(resultClickListener);
        break;

      case 0:
        progress.setVisibility(View.VISIBLE);
        result.setVisibility(View.GONE);
        break;
        
      // Code 1 and any unknown code only hide the progress layout and leave the result view's
      // visibility as it was.
      case 1:
        progress.setVisibility(View.GONE);
        break;
        
      default:
        progress.setVisibility(View.GONE);
        break;
    }
  }
  
  /**
   * Only a click on the result text view is forwarded, and only when a listener has been set.
   */
  View.OnClickListener resultClickListener= new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.wa_frame_result_tv:
          if(clickListener!=null){
            clickListener.onAgainClick(v);
          }
          break;

        default:
          break;
      }
    }
  };
  
  private TextView findTextViewById(int resid) {
    return (TextView) ((Activity) context).findViewById(resid);
  }
  
  private LinearLayout findLinearLayoutById(int resid) {
    return (LinearLayout) ((Activity) context).findViewById(resid);
  }
  
  public void setProgressClickListener(OnProgressClickListener clickListener){
    this.clickListener=clickListener;
  }
  
  public interface OnProgressClickListener{
    public void onAgainClick(View v);
  }
  
  /**
   *隐藏输入法软键盘
   */
  public void hideSoftInputView() {
    InputMethodManager manager = ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE));
    // Does nothing when the window's soft input mode is already STATE_HIDDEN, or when no view has
    // focus, because the window token comes from the focused view.
    if (((Activity) context).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
      if (((Activity) context).getCurrentFocus() != null)
        manager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
  
  /**
   *显示输入法软键盘
   */
  public void showSoftInputView(View view) {
    ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
  }
}
