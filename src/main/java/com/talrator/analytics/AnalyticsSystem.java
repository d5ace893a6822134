package com.talrator.analytics;

import android.content.Context;

import com.talrator.common.ExceptionHandler;
import com.talrator.common.Settings;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Sends events to the analytics server named by the manifest meta-data 'com_talrator_analytics_url'
 */
public class AnalyticsSystem {

    private final String mPackageName;
    private final String mUrl;

    public AnalyticsSystem(Context context) {
        mPackageName = context.getPackageName();
        mUrl = Settings.Instance.readMetaData(context).getString("com_talrator_analytics_url");
    }

    /**
     * Sends the start event off the main thread; the server answers with the JSON settings, which go to Settings.
     * The settings of an earlier start are dropped, so only this start's answer counts.
     */
    public void saveStartEvent() {
        Settings.Instance.setJson(null);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject event = new JSONObject().put("event", "start").put("package", mPackageName).put("time", System.currentTimeMillis());
                    HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(event.toString().getBytes("UTF-8"));
                    out.close();
                    Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    Settings.Instance.setJson(new JSONObject(in.hasNext() ? in.next() : ""));
                    in.close();
                } catch (Exception e) {
                    ExceptionHandler.HandleException(AnalyticsSystem.class.getName(), "saveStartEvent", e, true);
                }
            }
        }).start();
    }
}
