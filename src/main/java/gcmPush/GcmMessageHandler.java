/*
 * Receives push intents on the IntentService worker thread, reads the "msg" extra and hands
 * display work to a Handler created in onCreate, so parsing and notifying run on the service's
 * main thread. A parsed Data_Push is shown only when its operator id equals the stored one or none
 * is stored. A message with an image URL first has the image fetched by Volley and saved as a PNG
 * by StorePic, and only then is it notified with the picture; other messages are notified at once.
 * Fields such as noteTitle, noteBody, audioID and ImagePath are set by these earlier steps and
 * read later by notifyme.
 */
package gcmPush;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import methods.Data_Push;
import methods.gmc;

public class GcmMessageHandler extends IntentService {

    private Handler handler;
    String Tag = gmc.Tag_app + "GcmMessageHandler_";
    String mes;
    String msg;

    SharedPreferences sPref;
    int opID ,audioID;
    Data_Push messageItem = new Data_Push();
    String noteTitle ="";
    String noteBody = "";
    Bitmap bitmap;
    String ImagePath;
    long now;

    String[] status_ar;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        sPref = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        // The operator id is read once, when the service is created; 0 means none is stored and
        // lets every message through.
        opID = sPref.getInt(gmc.sp_opID, 0);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // The message type is only logged: every intent goes on to showNotification, whatever its
        // type.
        mes = extras.getString("msg");
        logme("Received : (" + messageType + ")  mes:" + mes);
        showNotification();


        // Called as soon as the display work is posted, so the wakeful hold ends before the
        // notification is actually built.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    void logme(String msg) {
        Log.v(Tag, msg);
    }

    public void showNotification() {
        // The worker thread sets mes again for the next message, so this one's is kept here.
        final String message = mes;
        handler.post(new Runnable() {
            public void run() {

                logme("getImg:showNotification");

                Context context = getApplicationContext();
                // A null parse is only logged. An id of 0 gives a generic emptyMSG notification. A
                // non-zero id whose operator id differs shows nothing; for example, with stored 5
                // a message for 7 is dropped, while with stored 0 it is shown.
                messageItem = gmc.GCM_json(message);
                if (messageItem != null) {
                    noteTitle = getResources().getString(R.string.app_name);

                    if (messageItem.getId() != 0) {
                        logme("getId:" + messageItem.getId());
                        if (messageItem.getOpID() == opID || opID == 0) {
                            noteBody = messageItem.getMsg();
                            audioID = messageItem.getId();
                            // An empty image URL notifies immediately without a picture; otherwise
                            // notifying waits for the asynchronous download and save.
                            if (!messageItem.getImg().equals("")) {

                                logme("getImg:" + messageItem.getImg());
                                LoadImage( messageItem.getImg());
                            } else {

                                logme("getImg:null");
                                notifyme(context, false);
                            }
                        }
                    } else {
                        noteBody = getResources().getString(R.string.emptyMSG);
                        notifyme(context, false);
                    }
                } else {
                    logme("messageItem is Null");
                }
            }
        });

    }

    void notifyme(Context context, boolean HasImage) {

        // Tapping opens GetNote with the title, body, audio id and notification id.
        // FLAG_CANCEL_CURRENT with the fixed request code replaces any earlier pending intent, so
        // the extras always belong to the latest message.
        Intent getNote = new Intent(context, GetNote.class);
        getNote.putExtra("title", noteTitle).putExtra("body", noteBody).putExtra("audioID", audioID).putExtra("NotifyID", gmc.ID_Push);

        PendingIntent contentIntent = PendingIntent.getActivity(context, gmc.ID_Push, getNote, PendingIntent.FLAG_CANCEL_CURRENT);


        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Resources resources = context.getResources();
        Notification.Builder builder = new Notification.Builder(context);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // Only a message with its own image shows the saved one.
        bitmap = HasImage ? getBitmap(ImagePath) : null;

        logme("setLargeIcon:" + HasImage);

        // setAutoCancel removes the notification when it is tapped.
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(bitmap)
                .setSound(defaultSoundUri)
                .setTicker(noteTitle)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(noteTitle)
                .setContentText(noteBody);

        // The expanded big-picture style needs API 16 or newer and a saved image; otherwise only
        // the large icon, or no icon, is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && HasImage) {
            Notification.BigPictureStyle bcStyle = new Notification.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setSummaryText(noteBody)
                    .setBigContentTitle(noteTitle);

            builder.setStyle(bcStyle);
        }

        // getNotification is the older builder call. Posting under the fixed gmc.ID_Push means
        // each new push replaces the previous notification instead of stacking.
        Notification notify = builder.getNotification();
        nm.notify(gmc.ID_Push, notify);
    }


    void LoadImage(String img) {


        // Width and height of 0 make Volley decode the image at full size, and a null config uses
        // its default decoding. A successful load goes on to StorePic.
        ImageRequest imaReq = new ImageRequest(img, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {

                new StorePic().execute(bitmap);
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // without its image the message is still shown
                notifyme(getApplicationContext(), false);
            }
        });

        App_Controller.getInstance().addToRequestQueue(imaReq, "ImageReq");

    }


    Bitmap getBitmap(String url) {

        // decodeFile returns null when the path can't be decoded, and the notification then simply
        // has no large icon.
        return BitmapFactory.decodeFile(url);
    }

    class StorePic extends AsyncTask<Object, Void, Boolean> {

        Bitmap imageData;
        String filename;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // The timestamp is taken on the main thread before the background work starts and
            // becomes the file name: for example, now 1234 gives the path gmc.spics + "1234".
            now = gmc.getTimeNow();
        }

        @Override
        protected Boolean doInBackground(Object... imgs) {

            imageData = (Bitmap) imgs[0];
            filename = String.valueOf(now);
            ImagePath = gmc.spics + filename;

            try {

                FileOutputStream fos = new FileOutputStream(ImagePath);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                // For PNG the quality value of 100 is ignored, since the format is lossless.
                imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                logme("Error saving image file: " + e.getMessage());
                return false;
            } catch (IOException e) {
                logme("Error saving image file: " + e.getMessage());
                return false;
            }


            return true;
        }


        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);

            // Both outcomes notify; the result only decides whether notifyme reads the saved file.
            if (saved) {

                notifyme(getApplicationContext(), true);

            } else {

                notifyme(getApplicationContext(), false);
            }


        }
    }
}
