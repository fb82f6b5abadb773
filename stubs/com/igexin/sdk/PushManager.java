package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the Getui push SDK: initialize starts the app's push service. */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
