/*
 * Reuses the reported-item detail screen for agency items by supplying its own title, the "id"
 * extra as key and the GetQcdlDetails method name.
 */
package cn.brirador.dmmwsa.qgpt.qcdl;

import cn.brirador.dmmwsa.qgpt.normal.ShowNormalSxcxDetailsActivity;

/**
 * 民生代办事项详情与办理进度
 */
public class ShowQgptQcdlDetailsActivity extends ShowNormalSxcxDetailsActivity {

	@Override
	protected String getTitleName() {
		return "代办详情";
	}

	@Override
	protected String getEntryId() {
		return getIntent().getStringExtra("id");
	}

	@Override
	protected String getMethod() {
		return "GetQcdlDetails";
	}
}
