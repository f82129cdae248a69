/*
 * A Dialog in the dialog style whose Builder inflates a layout holding a title, a close icon and a
 * content container. The Builder fills them from the values it collected and sets that layout as
 * the dialog's content. The close icon's click is forwarded to the builder's listener as
 * BUTTON_NEGATIVE, together with the dialog itself.
 */
package cn.brirador.mwsview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;

/**
 * 带标题栏(标题与关闭图标)的对话框，内容为传入的View
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.dialog);
	}

	public static class Builder {

		private Context context;
		private String title;
		private int closeResId;
		private View contentView;
		/**
		 * Must be set by the time the close icon is tapped, since that click is passed straight to
		 * this listener.
		 */
		private DialogInterface.OnClickListener closeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * @param resId 关闭图标
		 */
		public Builder setTitleClose(int resId) {
			this.closeResId = resId;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		/**
		 * @param listener 点击关闭图标
		 */
		public Builder setTitleCloseImage(DialogInterface.OnClickListener listener) {
			this.closeListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Final so that the close icon's click handler can hand this dialog to the listener.
			final CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
			((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			ImageView close = (ImageView) layout.findViewById(R.id.custom_dialog_close);
			close.setImageResource(closeResId);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			((ViewGroup) layout.findViewById(R.id.custom_dialog_content)).addView(contentView);
			// The content view is added as a child just above, so it must not already have a
			// parent.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
