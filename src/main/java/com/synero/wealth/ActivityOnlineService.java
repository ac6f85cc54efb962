package com.synero.wealth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a user is logged in: started at launch and after login, stopped at logout.
 */
public class ActivityOnlineService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
