/*
 * Shows a single-choice list of TypeEntry names and hands the picked index back through a Handler
 * message carrying the caller's what code. The two showNorDialog variants differ in where the
 * preselected row comes from and where the index goes. The first puts the index in arg1. The
 * second puts it in obj as an Integer and also writes the chosen name into a TextView.
 */
package cn.brirador.dmmwsutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.brirador.dmmwsentry.TypeEntry;

import java.util.List;

/**
 * 类型选择对话框，选择结果通过Handler返回
 */
public class TypeDialog {

	private Context context;

	public TypeDialog(Context context) {
		this.context = context;
	}

	/**
	 * 选中项的下标放在msg.arg1中返回
	 */
	public void showNorDialog(final Handler handler, final int what, int checked, String title, List<TypeEntry> types) {
		show(title, types, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Message msg = handler.obtainMessage(what);
				msg.arg1 = which;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 选中项的名称显示在textView中，下标以Integer放在msg.obj中返回
	 */
	public void showNorDialog(final Handler handler, final int what, String title, final TextView textView,
			final List<TypeEntry> types) {
		// Defaults to the first row when no name matches the TextView's text; when several names
		// match, the last one wins.
		int checked = 0;
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).getName().equals(textView.getText().toString())) {
				checked = i;
			}
		}
		show(title, types, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				textView.setText(types.get(which).getName());
				handler.sendMessage(handler.obtainMessage(what, Integer.valueOf(which)));
			}
		});
	}

	private void show(String title, List<TypeEntry> types, int checked, DialogInterface.OnClickListener listener) {
		// Names are taken in list order, so a dialog index equals the TypeEntry index.
		String[] names = new String[types.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = types.get(i).getName();
		}
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle(title)
				.setSingleChoiceItems(names, checked, listener).setNegativeButton("取消", null).show();
	}
}
