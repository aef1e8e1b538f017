package services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import methods.gmc;

/**
 * Turns each incoming SMS into an app-local broadcast holding its text and the sender
 * address.
 */
public class SmsReader extends BroadcastReceiver {
    String body = "", address;
    NotificationManager nm;
    String title, message;
    String Tag = gmc.Tag_app+ "SmsReader_";

    public void onReceive(Context context, Intent intent) {
        try {

            Bundle bundle = intent.getExtras();
            Log.v(Tag,"SmsReader-------------------------------------");
            if (bundle != null) {
                // The PDUs are the parts of one message: their text is joined, this message's
                // alone, and sent on in one broadcast.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                body = "";
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    body += msgs[i].getDisplayMessageBody();
                    address = msgs[i].getDisplayOriginatingAddress();
                }
                message = body;
                // the message body is left out of the log since it may hold a code
                String str = "This MSG from " + address;
                Log.v(Tag, "str:" + str);
                Intent broadcastintent = new Intent();
                broadcastintent.setAction(gmc.ACTION_SMS);
                // The package is set, so only components of this app receive the forwarded
                // message.
                broadcastintent.setPackage(context.getPackageName());
                broadcastintent.putExtra("extra_out",message);
                broadcastintent.putExtra(gmc.Address,address);
                broadcastintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.sendBroadcast(broadcastintent);
            }
            else{
                Log.v(Tag,"bundle is null");
            }

        } catch (Exception e) {
            Log.v("exp error", "error");

        }
    }

}
