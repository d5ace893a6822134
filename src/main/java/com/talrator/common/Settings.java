package com.talrator.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talrator.analytics.RewardSystem;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Settings of the SDK: the manifest meta-data and the JSON settings that the analytics server answers with
 */
public class Settings {

    public static final Settings Instance = new Settings();

    private RewardSystem mRewardSystem;

    /** meta-data of AndroidManifest.xml, read by AnalyticsSystem */
    private Bundle mMetaData;

    /** JSON settings of the analytics server, null until an answer was read */
    private volatile JSONObject mJson;

    public void setRewardSystem(RewardSystem rewardSystem) {
        mRewardSystem = rewardSystem;
    }

    public Bundle readMetaData(Context context) {
        try {
            mMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionHandler.HandleException(Settings.class.getName(), "readMetaData", e, true);
        }
        return mMetaData;
    }

    public String getGameActivityName() {
        return mMetaData.getString("com_talrator_game_activity");
    }

    public void setJson(JSONObject json) {
        mJson = json;
    }

    public boolean isJsonRead() {
        return mJson != null;
    }

    /** Stores each JSON entry under its own key in the app's SharedPreferences */
    public void saveToPhone(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("talrator_settings", Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = mJson.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, mJson.optString(key));
        }
        editor.apply();
    }
}
