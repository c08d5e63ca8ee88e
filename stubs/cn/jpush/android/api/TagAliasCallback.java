package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush client's alias and tag callback (see JPushInterface).
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
