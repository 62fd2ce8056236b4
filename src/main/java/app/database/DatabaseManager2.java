/*
 * Keeps one shared DatabaseManager, built from the first Context passed to getInstance and reused
 * until release closes it.
 */
package app.database;

import android.content.Context;

public class DatabaseManager2 {
    private static DatabaseManager instance;

    // 获取DatabaseManager单例对象
    public static DatabaseManager getInstance(Context mContext) {
        if (null == instance) {
            instance = new DatabaseManager(mContext);
        }
        return instance;
    }

    /**
     * Clearing the reference makes the next getInstance call build a new manager.
     */
    public static void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }
}
