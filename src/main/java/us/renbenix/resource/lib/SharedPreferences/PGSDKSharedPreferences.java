/*
 * Records, per product JSON key, which of two effect table sets (0 or 1) is active, in the private
 * "pg_sdk" SharedPreferences file; switch_Table writes the choice and is_Use_0_Table reads it
 * back.
 */
package us.renbenix.resource.lib.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 标记效果表的包装
 */

public class PGSDKSharedPreferences {
    public static final String SHARED_NAME = "pg_sdk";

    /**
     * 切换效果表
     *
     * @param productJson 参数
     * @param table       表标记 0 or 1 是具体的 effect_table 表名
     */
    public static void switch_Table(Context context, String productJson, int table) {
        // Only 0 and 1 are accepted, so every value written here is a valid table index.
        if (table != 0 && table != 1) {
            throw new IllegalArgumentException("switch_Effect_Table number is wrong, just can be 0 or 1 number = " + table);
        }
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read right after this sees the new value.
        preferences.edit().putInt(productJson, table).commit();
    }

    /**
     * 是否是effect_table0表
     *
     * @param productJson 参数
     */
    public static boolean is_Use_0_Table(Context context, String productJson) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // A key that was never switched defaults to 0, so table 0 is in use until 1 is stored.
        int useTable = preferences.getInt(productJson, 0);
        return useTable == 0;
    }
}
