/*
 * Callback for title bar clicks: subclasses must handle the left button, while the again and right
 * clicks default to doing nothing.
 */
package cn.brirador.dmmwsa;

import android.view.View;

public abstract class OnTitleBarClickListener {
  
  public abstract void onLeftClick(TitleBarInitHelper helper,View view);
  
  public void onAgainClick(TitleBarInitHelper helper,View view){
    
  }
  
  public void onRightClick(TitleBarInitHelper helper,View view){
    
  }
}
