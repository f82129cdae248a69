// Stand-in for the JPush push SDK (cn.jpush.android.api): the tag and alias result callback.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
