/*
 * Singleton over one private SharedPreferences file holding the GPU vendor and renderer strings,
 * an effect key, a precision int and an effect-installed flag. init must be called with an
 * Application before any getter or setter, since every one of them reads mContext. Writes use
 * apply, so the disk write happens in the background while later reads in the same process already
 * see the new value.
 */
package us.renbenix.edit.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PGEditSdkPref {

    private static final PGEditSdkPref PG_EDIT_SDK_PREF = new PGEditSdkPref();
    private static final String PG_EDIT_SDK_PREF_NAME = "pg_edit_sdk_pref";
    /**
     * Set only by init and null until then.
     */
    private Context mContext;

    public static final String PREF_KEY_EFFECT_KEY = "pref_key_effect_key";
    public static final String PREF_KEY_PRECISION = "pref_key_precision_key";
    public static final String PREF_KEY_IS_EFFECT_INSTALLED_KEY = "pref_key_is_effect_installed_key";
    public static final String PREF_KEY_GPU_VENDOR = "pref_key_gpu_vendor_key";
    public static final String PREF_KEY_GPU_RENDERER = "pref_key_gpu_renderer_key";


    private PGEditSdkPref() {
    }

    public static PGEditSdkPref instance() {
        return PG_EDIT_SDK_PREF;
    }

    public void init(Context context) {
        // Accepts only the Application itself, so the singleton never keeps an Activity or other
        // short-lived context.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Require application context!");
        }
        mContext = context;
    }

    public void saveGPUVendor(String v) {
        // Each setter opens an editor for a single key and saves it with apply, which returns
        // before the file is written.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY_GPU_VENDOR, v);
        editor.apply();
    }

    public String getGPUVendor() {
        // Returns an empty string when no vendor has been saved, and the same applies to the
        // renderer.
        return mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_GPU_VENDOR, "");
    }

    public void saveGPURenderer(String v) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY_GPU_RENDERER, v);
        editor.apply();
    }

    public String getGPURenderer() {
        return mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_GPU_RENDERER, "");
    }


    public void saveKey(String key) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY_EFFECT_KEY, key);
        editor.apply();

    }

    public String loadKey() {
        // Like the GPU strings, an unsaved effect key comes back as an empty string.
        return mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_EFFECT_KEY, "");
    }

    public void savePrecision(int p) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_KEY_PRECISION, p);
        editor.apply();
    }

    public int loadPrecision() {
        // Defaults to 2 when no precision has been saved.
        return mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).getInt(PREF_KEY_PRECISION, 2);
    }


    public void setEffectInstalled(boolean installed) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_KEY_IS_EFFECT_INSTALLED_KEY, installed);
        editor.apply();
    }

    public boolean isEffectInstalled() {
        // Defaults to false until setEffectInstalled(true) has run.
        return mContext.getSharedPreferences(PG_EDIT_SDK_PREF_NAME, Context.MODE_PRIVATE).getBoolean(PREF_KEY_IS_EFFECT_INSTALLED_KEY, false);
    }

}
