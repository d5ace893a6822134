package com.talrator.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrator.analytics.AnalyticsSystem;
import com.talrator.analytics.RewardSystem;

/**
 * Splash screen application for starting to Game Java Activity
 */
public class MySplashScreen extends Activity {

    /** Intent which will be passed to proper activity */
    private Intent mPassedIntent = null;

    /** Handler to delay launch of actual game Activity */
    final Handler mHandler = new Handler();

    /**
     * This is static, so it is shared by every instance in the process and outlives a recreated
     * activity.
     */
    private static boolean isNextStarted = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        Log.e("MYSDK", "============================================");
        Log.e("MYSDK", "<MySplashScreen:onCreate>");

        // It is reset on each create so a new splash can launch its next activity.
        isNextStarted = false;
        mPassedIntent = new Intent();

        // construct a "my image" and center it
        ImageView myImage = new ImageView(this);
        // getIdentifier returns 0 when no drawable has this name.
        int imageId = getResources().getIdentifier("my_transparent", "drawable", getPackageName());
        myImage.setImageResource(imageId);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // 100 dp is converted to pixels for the margins; at density 2.0 that gives 200 px on each
        // side.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        layoutParams.setMargins(px, px, px, px);
        myImage.setLayoutParams(layoutParams);

        // construct a view to show only the "my image" pic over background color
        RelativeLayout myLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams myLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        myLayout.setLayoutParams(myLayoutParams);
        myLayout.setBackgroundColor(Color.BLACK);
        myLayout.addView(myImage);
        // Create views what to show
        setContentView(myLayout);

        // Initialize Analytics System (send start event to analytics)
        new AnalyticsSystem(this).saveStartEvent();
        Log.e("MYSDK", "Start Analytics");

        // Make sure Reward System is initialized
        Settings.Instance.setRewardSystem(new RewardSystem(this));
        Log.e("MYSDK", "After set reward");

        // Call method to run inside a Runnable
        Runnable launchNext = new Runnable() {

            @Override
            public void run() {
                Log.e("MYSDK", "<MySplashScreen:Run>Splash Screen time is over. Moving to next activity.");
                try {
                    // Save settings from Json if there was any response
                    if(Settings.Instance.isJsonRead())
                    {
                        Log.e("MYSDK", "JSON data is received and in use. Going to save settings to phone.");
                        Settings.Instance.saveToPhone(MySplashScreen.this);
                    }

                    // Try to load Channel Splash Screen; if channel does not have Splash, ClassNotFoundException is caught below
                    try
                    {
                        // The channel splash is found by reflection, so a build without that class
                        // compiles and simply skips it; its absence decides the route.
                        Class<?> channelSplash = Class.forName("com.talrator.channels.ChannelSplash");
                        Log.e("MYSDK", "Channel has a splash screen, moving to channel splash screen Activity.");
                        mPassedIntent.setClass(MySplashScreen.this, channelSplash);
                    }
                    catch(ClassNotFoundException e)
                    {
                        // if not found then go directly to game activity
                        Log.e("MYSDK", "No Channel Splash found, check Login screen");
                        Log.e("MYSDK", "Moving to Activity set in AndroidManifest.xml meta-data 'com_talrator_game_activity':" + Settings.Instance.getGameActivityName());
                        // An unknown game activity name throws ClassNotFoundException here, which
                        // the outer catch hands to ExceptionHandler; the splash still finishes.
                        mPassedIntent.setClass(MySplashScreen.this, Class.forName(Settings.Instance.getGameActivityName()));
                    }

                    // Make sure the next activity is launched only once
                    Log.e("MYSDK", "Determine if already started");
                    // The guard keeps the next activity from being started twice while the flag is
                    // set.
                    if(isNextStarted == false)
                    {
                    	isNextStarted = true;
                    	Log.e("MYSDK", "Before start activity");
                        // Start a new activity
                        try
                        {
                            // A failed start is caught here, so the flag stays set and the splash
                            // still closes below.
                            startActivity(mPassedIntent);
                        }
                        catch(Exception e)
                        {
                            Log.e("MySDK Common Java", "Game Activity Launch error.");
                        }
                    }
                }
                catch(Exception ex)
                {
                    Log.e("MySDK Common Java", "Problems launching Game Activity.");
                    ExceptionHandler.HandleException(MySplashScreen.class.getName(), "onCreate", ex, true);
                }

                // finish this activity without transition animation
                Log.e("MYSDK", "launch game activity");
                // The flag is cleared once the runnable ends, so it only blocks a repeat launch
                // within this run.
                isNextStarted = false;
                finish();
                // This must follow finish() to suppress the exit animation.
                overridePendingTransition(0, 0);
            }
        }; 
        // Launch the next activity after a fixed delay
        mHandler.postDelayed(launchNext, 2000);

        Log.e("MYSDK", "MySplash: exit Create()");
        Log.e("MYSDK", "============================================");
    }

    /** A destroyed splash leaves no launch pending; a recreated one posts its own */
    @Override
    protected void onDestroy()
    {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
