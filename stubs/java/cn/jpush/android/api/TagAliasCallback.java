// Stand-in for the JPush push SDK (not served by any registry): the callback that receives the
// result of JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Receives the outcome of setAlias. responseCode 0 means success.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
