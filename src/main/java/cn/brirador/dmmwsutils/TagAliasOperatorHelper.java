/*
 * Sends either an alias or a tag set to the JPush SDK for one request, choosing between them by
 * the bean's isAliasAction flag and tagging the request with the caller's sequence number.
 */
package cn.brirador.dmmwsutils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

/**
 * 推送标签与别名的设置
 */
public class TagAliasOperatorHelper {

	/** 每次请求的序号 */
	public static int sequence = 1;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static TagAliasOperatorHelper helper;

	public static TagAliasOperatorHelper getInstance() {
		if (helper == null) {
			helper = new TagAliasOperatorHelper();
		}
		return helper;
	}

	/**
	 * 按bean设置标签或别名(action为2：设置)
	 */
	public void handleAction(Context context, int sequence, TagAliasBean bean) {
		if (bean.isAliasAction) {
			JPushInterface.setAlias(context, sequence, bean.alias);
		} else {
			JPushInterface.setTags(context, sequence, bean.tags);
		}
	}

	public static class TagAliasBean {
		public int action;
		public Set<String> tags;
		public String alias;
		public boolean isAliasAction;
	}
}
