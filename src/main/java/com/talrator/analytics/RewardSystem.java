package com.talrator.analytics;

import android.content.Context;

/**
 * Reward system of the SDK, made ready at the start and kept by Settings
 */
public class RewardSystem {

    public RewardSystem(Context context) {
    }
}
