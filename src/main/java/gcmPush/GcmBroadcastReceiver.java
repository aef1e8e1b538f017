package gcmPush;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM message and hands it, with its extras, to GcmMessageHandler while the device is
 * kept awake; the handler releases the wake lock through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component routes the same intent, extras included, to GcmMessageHandler in
        // this package.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the ordered broadcast as handled with RESULT_OK.
        setResultCode(Activity.RESULT_OK);
    }
}
