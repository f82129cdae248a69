/*
 * Configures a shared title bar. Its views are looked up either inside a given parent view or,
 * when there is none, in the `Activity` the context must be. Setters find the title, left image,
 * right text, background or custom container by id, cache some of those views in fields, and
 * attach one shared click listener. That listener forwards left, right and retry clicks to an
 * optional `OnTitleBarClickListener`; without one, the left button finishes the `Activity`.
 * Loading-state display is delegated to a `ProgressHelper` built on the same context and parent.
 */
package cn.brirador.dmmwsa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirador.dmmwsutils.StringUtils;

/**
 * Title-bar helper. Setters that change a cached view (`titleTv`, `leftBt`, `rightTv`) do nothing
 * until the matching lookup setter has run.
 */
public class TitleBarInitHelper {

	/**
	 * Owns the loading/retry UI, which is created on the same context and parent as the title bar.
	 */
	private ProgressHelper helper;
	private Context context;
	private View parent;
	private OnTitleBarClickListener clickListener;
	private TextView titleTv;
	private ImageView leftBt;
	private TextView rightTv;
	private LinearLayout titleBar;
	private FrameLayout custom;
	private long firstTime;

	/**
	 * With no parent, every lookup casts `context` to `Activity`, so the context must be an
	 * `Activity` whose layout contains the title-bar ids.
	 */
	public TitleBarInitHelper(Context context) {
		this(context, null);
	}

	public TitleBarInitHelper(Context context, View parent) {
		this.context = context;
		this.parent = parent;
		helper = new ProgressHelper(context, parent);
		helper.setProgressClickListener(proListener);
	}

	/**
	 * The bar is looked up on every call; a color of -1 only skips the change and keeps the
	 * current background.
	 */
	public void setTitleBarColor(int color) {
		if (parent != null) {
			titleBar = (LinearLayout) parent
					.findViewById(R.id.wa_frame_title_bar_layout);
		} else {
			titleBar = findLinearLayoutById(R.id.wa_frame_title_bar_layout);
		}
		if (color != -1) {
			titleBar.setBackgroundColor(color);
		}

	}

	public void setTitleBarBackgroundResource(int resId) {
		if (parent != null) {
			titleBar = (LinearLayout) parent
					.findViewById(R.id.wa_frame_title_bar_layout);
		} else {
			titleBar = findLinearLayoutById(R.id.wa_frame_title_bar_layout);
		}
		if (resId != -1) {
			titleBar.setBackgroundResource(resId);
		}

	}

	/**
	 * Toggles the title-bar content container, not the outer `titleBar` layout used by the
	 * background setters.
	 */
	public void setTitleBarVisibility(int visibility) {
		RelativeLayout view;
		if (parent != null) {
			view = (RelativeLayout) parent
					.findViewById(R.id.wa_frame_title_barconent);
		} else {
			view = findRelativeLayoutById(R.id.wa_frame_title_barconent);
		}
		view.setVisibility(visibility);
	}

	/**
	 * Replaces whatever was in the custom title container with `view`. It then applies the default
	 * left icon (-1 keeps the current one) and the `frame_set` icon with empty text on the right.
	 */
	public void setCustomTitleBar(View view, boolean left, boolean right) {
		if (parent != null) {
			custom = (FrameLayout) parent
					.findViewById(R.id.wa_frame_custom_title);
			custom.removeAllViews();
			custom.addView(view);
		} else {
			custom = findFrameLayoutById(R.id.wa_frame_custom_title);
			custom.removeAllViews();
			custom.addView(view);
		}
		setTitleBarLeft(left, -1);
		setTitleBarRight(right, "", R.drawable.frame_set);
	}

	public void setTitleBarStyle(String text, boolean left, boolean right) {
		setTitleBarTitle(text, Gravity.CENTER);
		setTitleBarLeft(left, -1);
		setTitleBarRight(right, "", R.drawable.frame_set);
	}

	/**
	 * Looks up and caches `titleTv`; the title size, color and gravity setters have no effect
	 * until this has run once.
	 */
	public void setTitleBarTitle(String text, int gravity) {
		if (parent != null) {
			titleTv = (TextView) parent.findViewById(R.id.wa_frame_title_tv);
		} else {
			titleTv = findTextViewById(R.id.wa_frame_title_tv);
		}
		setTitleBarTitleGravity(gravity);
		titleTv.setText(StringUtils.null2Empty(text));
	}

	public void setTitleBarTitleSize(float size) {
		if (titleTv != null) {
			titleTv.setTextSize(size);
		}

	}

	public void setTitleBarTitleColor(int color) {
		if (titleTv != null) {
			titleTv.setTextColor(color);
		}

	}

	public void setTitleBarTitleSize(int unit, int resid) {
		if (titleTv != null) {
			// The dimension resource is already converted to pixels in its own unit.
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimensionPixelSize(resid));
		}

	}

	public void setTitleBarTitleGravity(int gravity) {
		if (titleTv != null) {
			titleTv.setGravity(gravity);
		}
	}

	/**
	 * Hidden buttons keep their old listener, but a hidden view gets no clicks. A `resId` of -1
	 * keeps the current image.
	 */
	public void setTitleBarLeft(boolean show, int resId) {
		if (parent != null) {
			leftBt = (ImageView) parent.findViewById(R.id.wa_frame_left_bt);
		} else {
			leftBt = findImageViewById(R.id.wa_frame_left_bt);
		}
		if (show) {
			leftBt.setVisibility(View.VISIBLE);
			if (resId != -1) {
				setTitleBarLeft(resId);
			}
			leftBt.setOnClickListener(l);
		} else {
			leftBt.setVisibility(View.GONE);
		}

	}

	public void setTitleBarLeft(int resId) {
		if (leftBt != null) {
			leftBt.setImageResource(resId);
		}
	}

	/**
	 * Places the drawable to the right of the text (left, top, right, bottom order) and shows null
	 * text as empty.
	 */
	public void setTitleBarRight(String text, int resid) {
		if (rightTv != null) {
			rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
			rightTv.setText(StringUtils.null2Empty(text));
		}
	}

	/**
	 * Like the left button, this caches `rightTv` and wires it to the shared listener `l` when it
	 * is shown.
	 */
	public void setTitleBarRight(boolean show, String text, int resId) {
		if (parent != null) {
			rightTv = (TextView) parent.findViewById(R.id.wa_frame_right_bt);
		} else {
			rightTv = findTextViewById(R.id.wa_frame_right_bt);
		}
		if (show) {
			rightTv.setVisibility(View.VISIBLE);
			setTitleBarRight(text, resId);
			rightTv.setOnClickListener(l);
		} else {
			rightTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by both buttons and told apart by view id. A left click with no listener set finishes
	 * the `Activity`, while a right click with no listener does nothing.
	 */
	View.OnClickListener l = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.wa_frame_left_bt) {
				if (clickListener != null) {
					clickListener.onLeftClick(TitleBarInitHelper.this, v);
				} else {
					((Activity) context).finish();
				}
			} else if (v.getId() == R.id.wa_frame_right_bt) {
				if (clickListener != null) {
					clickListener.onRightClick(TitleBarInitHelper.this, v);
				}
			}
		}
	};

	/**
	 * Forwards the `ProgressHelper` retry click to the title-bar listener, passing this helper
	 * along.
	 */
	ProgressHelper.OnProgressClickListener proListener = new ProgressHelper.OnProgressClickListener() {
		public void onAgainClick(View v) {
			if (clickListener != null) {
				clickListener.onAgainClick(TitleBarInitHelper.this, v);
			}
		}
	};

	/**
	 * The meaning of `state` is defined by `ProgressHelper`, which this only forwards to.
	 */
	public void setLoadUi(int state, String text) {
		helper.setLoadUi(state, text);
	}

	/**
	 * All the lookup helpers below cast `context` to `Activity` and search the whole window, so
	 * they need the one-argument constructor's precondition.
	 */
	private TextView findTextViewById(int resid) {
		return (TextView) ((Activity) context).findViewById(resid);
	}

	private ImageView findImageViewById(int resid) {
		return (ImageView) ((Activity) context).findViewById(resid);
	}

	private LinearLayout findLinearLayoutById(int resid) {
		return (LinearLayout) ((Activity) context).findViewById(resid);
	}

	private RelativeLayout findRelativeLayoutById(int resid) {
		return (RelativeLayout) ((Activity) context).findViewById(resid);
	}

	private FrameLayout findFrameLayoutById(int resid) {
		return (FrameLayout) ((Activity) context).findViewById(resid);
	}

	public void setTitleBarClickListener(OnTitleBarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	public void startActivity(Class<?> classz) {
		Intent intent = new Intent(context, classz);
		context.startActivity(intent);
	}

	/**
	 * Only hides the keyboard when the window's soft input mode is not already the hidden state
	 * and some view has focus, whose window token the call needs.
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (((Activity) context).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (((Activity) context).getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(
						((Activity) context).getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Flags of 0 request the keyboard without forcing it.
	 */
	public void showSoftInputView(View v) {
		InputMethodManager m = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(v, 0);
	}
}
