/*
 * Plays one streamed song at a time in a started service and reports each change to the rest of
 * the app by broadcast. A caller sets the song through the static setSong, then starts the service
 * with a PLAY action. onStartCommand builds a fresh MediaPlayer, initMediaPlayer prepares it
 * asynchronously, and onPrepared starts playback unless setCancelled(true) was called in the
 * meantime. The song, state, audio id and cancel flag are static, so callers read and set them
 * without the instance, while pause, resume, seek and stop go through the instance from
 * getInstance. Once playing, ProgressUpdater repeats every second, and each step sends a RESULT
 * broadcast with state, duration, position and percent.
 */
package services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.selvetra.me.Category_Main;
import com.selvetra.me.R;

import java.io.IOException;

import methods.gmc;

/**
 * A simple wrapper around the Android MediaPlayer that allows us to play pause,
 * stop, resume a Url.
 */
public class PlayerOnBack extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    /**
     * Set in onCreate and read through getInstance, so it is null until the system has created the
     * service.
     */
    private static PlayerOnBack mInstance;
    public enum State
    {
        Retrieving, // no song prepared yet
        Stopped,    // media player is stopped and not prepared to play
        Preparing,  // media player is preparing...
        Playing,    // playback active
        Paused      // playback paused
    };
    // The tag we use when logging, so that our messages can be distinguished
    // from other messages in the log.
    static String Tag = gmc.Tag_app+ "PlayerOnBack_";
    private MediaPlayer mMediaPlayer = null;
    private static String mUrl;
    private static String mSongTitle,mSongPicUrl;
    static int mAudioID;
    // mState is used for turning on and off UI features based on the state of the music.
    static State mState = State.Retrieving;
    /**
     * Set from outside through setCancelled while the player prepares, so onPrepared stops instead
     * of starting; initMediaPlayer and restartMusic clear it.
     */
    static boolean isCancelled = false;

    public PlayerOnBack() {
    }

    private static final String ACTION_PLAY = "PLAY";
    /**
     * Bound to the looper of the thread that creates the service, so the progress ticks it posts
     * run on that same thread.
     */
    private final Handler handler = new Handler();

    Notification mNotification = null;
    NotificationManager mNotificationManager;
    final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        PlayerOnBack.mInstance = this;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean isPlaying(){return mState.equals(State.Playing);}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(Tag,"onStartCommand");

        if (intent != null && intent.getAction().equals(ACTION_PLAY) ) {
            // an intent to play some music
            Log.v(Tag, "intent:" + intent.getAction());
            // The previous player is released first, whatever its state, so none is left behind.
            if (mMediaPlayer != null)
                mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            initMediaPlayer();
        }
        // Asks the system to recreate the service after it is killed; that restart comes with a
        // null intent, which the check above skips without building a player.
        return START_STICKY;
    }

    /*
     * Called when the media player is done preparing.
     */
    public void onPrepared(MediaPlayer mediaplayer) {
        Log.v(Tag, "onPrepared");
        Log.v(Tag, "isCancelled:"+isCancelled);
        // The duration read here feeds the percent in ProgressUpdater and the total in every
        // broadcast.
        mediaFileLengthInMilliseconds = mediaplayer.getDuration();
        Log.v(Tag, "mediaFileLengthInMilliseconds:" + mediaFileLengthInMilliseconds);
        // startMusic only starts from a state other than Preparing or Retrieving, so the state is
        // set to Playing first to let it through.
        if (isCancelled != true) {
            mState = State.Playing;
            startMusic();
        }else {
            stopPlayer();
        }
    }

    @Override
    public void onDestroy() {
        Log.v(Tag, "onDestroy");
        // A pending progress tick would read the released player.
        handler.removeCallbacksAndMessages(null);
        if(mMediaPlayer!=null)
            mMediaPlayer.release();
        mState = State.Retrieving;
    }

    private void initMediaPlayer() {
        mState = State.Preparing;
        isCancelled=false;
        isStopped = false;
        try {
            Log.v(Tag, "initMediaPlayer:"+mUrl);
           // With a null url no source is set, so prepareAsync throws IllegalStateException on the
           // idle player and the catch below sends it to failed.
           if(mUrl!=null)
                mMediaPlayer.setDataSource(mUrl);
          mMediaPlayer.prepareAsync();
            Log.v(Tag, "prepareAsync");
        } catch (IllegalArgumentException e) {
            failed(e);
        } catch (IllegalStateException e) {
            failed(e);
        } catch (IOException e) {
            failed(e);
        }
    }

    // A source that cannot be set or prepared stops the player and says so: the player's pages
    // stop their spinner, the mini players only switch their icon to play.
    void failed(Exception e) {
        Log.v(Tag, "initMediaPlayer:"+e.getMessage());
        mState = State.Stopped;
        PostResult("initMediaPlayer",mState,0);
    }

    // Set by stopPlayer: a stopped MediaPlayer must be prepared again before it can start.
    boolean isStopped = false;
    /**
     * A player stopped by stopPlayer is prepared again and onPrepared starts it once ready; any
     * other player starts at once.
     */
    public void restartMusic(){
        if (isStopped) {
            isStopped = false;
            isCancelled = false;
            mState = State.Preparing;
            mMediaPlayer.prepareAsync();
            return;
        }
        mState = State.Playing;
        startMusic();
    }

    int mediaFileLengthInMilliseconds;
    public void onCompletion(MediaPlayer mp) {
        Log.v(Tag, "onCompletion");
        mState = State.Stopped;
        // The percent sent is the last value ProgressUpdater stored, not a fresh reading.
        PostResult("onCompletion",mState,getBufferPercentage());
    }

    private int mBufferPosition;

    protected void setBufferPosition(int progress) {
        this.mBufferPosition = progress;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }



    private void ProgressUpdater() {
        if(mMediaPlayer != null){
            Log.v(Tag,"mMediaPlayerProgressUpdater:"+mediaFileLengthInMilliseconds);
            Log.v(Tag,"getCurrentPosition:"+mMediaPlayer.getCurrentPosition());
            // The position as a whole percent of the duration, for example 30000 ms of 120000 ms
            // gives 0.25 times 100, so 25.
            mBufferPosition = (int) (((float) mMediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds)*100);
            Log.v(Tag, "mBufferPosition:" + mBufferPosition);
            // No next tick is posted once playback pauses, stops or ends, so the loop ends by
            // itself; resumeMusic and startMusic begin it again.
            if(mMediaPlayer.isPlaying()){
                Runnable nextTick = new Runnable() {
                    public void run() {
                        ProgressUpdater();
                    }
                };
                handler.postDelayed(nextTick,1000);
                PostResult("ProgressUpdater",mState,mBufferPosition);
            }
        }
    }
    /**
     * The broadcast carries action RESULT and the default category; from names the calling step,
     * and the position is read live from the player, so a player must exist when this runs.
     */
    void PostResult(String from,State state,int progress){
        Intent broadcastintent = new Intent();
        broadcastintent.setAction("RESULT");
        broadcastintent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastintent.putExtra("extra_out",from);
        broadcastintent.putExtra(gmc.EXTRA_KEY_STATE,state);
        broadcastintent.putExtra(gmc.EXTRA_KEY_TOTAL,mediaFileLengthInMilliseconds);
        broadcastintent.putExtra(gmc.EXTRA_KEY_PLAYERPOSITION,mMediaPlayer.getCurrentPosition());
        broadcastintent.putExtra(gmc.EXTRA_KEY_PROGRESS,progress);
        sendBroadcast(broadcastintent);
    }
    /**
     * Called when there's an error playing media. When an error occurs, the
     * media player goes to the Error state.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which reports Stopped.
        return false;
    }

    public MediaPlayer getMediaPlayer(){return mMediaPlayer;}

    public void pauseMusic() {
        Log.v(Tag,"pauseMusic");
        if (mState.equals(State.Playing)) {
            mMediaPlayer.pause();
            mState = State.Paused;
            updateNotification(mSongTitle+"(paused)");
            PostResult("pauseMusic",mState,getBufferPercentage());
        }
    }
    public void seekMusicTo(int pos) {
        mMediaPlayer.seekTo(pos);
    }
    public void resumeMusic() {
        Log.v(Tag,"resumeMusic");
        // Only a paused player resumes in place; a stopped one goes through restartMusic, and any
        // other state changes nothing.
        if (mState.equals(State.Paused)) {
            mMediaPlayer.start();
            mState = State.Playing;
            ProgressUpdater();
            updateNotification(mSongTitle+"(Playing)");
        }
        else if (mState.equals(State.Stopped)) {
          restartMusic();
        }
        // Posted even when neither branch ran, so listeners still hear the current state.
        PostResult("resumeMusic",mState,getBufferPercentage());
    }


    public void startMusic() {
        Log.v(Tag,"mState:"+mState);
        // While preparing or retrieving, start would act on an unprepared player, so only the
        // state is broadcast and onPrepared starts playback later.
        if (!(mState.equals(State.Preparing) || (mState.equals(State.Retrieving)))) {
            mMediaPlayer.start();
            mState = State.Playing;
            ProgressUpdater();
            updateNotification(mSongTitle+"(playing)");
        }
        PostResult("startMusic",mState,getBufferPercentage());
    }

    public static boolean isCancelled(){return isCancelled;}
    public static void setCancelled(boolean cancelled){ isCancelled = cancelled;
        Log.v(Tag,"setCancelled:"+cancelled);
    }

    public void stopPlayer() {
            // A stopped MediaPlayer needs prepareAsync before start, which isStopped records for
            // restartMusic.
            mMediaPlayer.stop();
            isStopped = true;
            mState = State.Stopped;
            // Clearing the id makes getAudioID return 0 until setAudioID is called again.
            mAudioID = 0;
            PostResult("stopPlayer",mState,getBufferPercentage());
    }

    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }
    public int getMusicDuration() {
        return mediaFileLengthInMilliseconds;
    }

    public static int getAudioID() {
        return mAudioID;
    }
    public static State getAction() {
        return mState;
    }

    public static void setAudioID(int ID) {
        mAudioID = ID;
        Log.v(Tag,"setAudioID:"+mAudioID);
    }

    public int getBufferPercentage() {
        return mBufferPosition;
    }

    public static PlayerOnBack getInstance() {
      return PlayerOnBack.mInstance;
    }

    public static void setSong(String url, String title,String picurl) {
        // Both checks rewrite the same host for plain and secure links; a url with neither scheme
        // leaves the previous mUrl in place, while the title and picture still change.
        if(url.contains("http://")) {
            mUrl = url.replace("http://203.0.113.10","https://music.example");
        }
        if(url.contains("https://")){
            mUrl = url.replace("https://203.0.113.10","https://music.example");
        }
        PlayerOnBack.mSongTitle = title;
        Log.v(Tag, "Received::::" + mUrl);
        PlayerOnBack.mSongPicUrl = picurl;
        // Retrieving makes startMusic skip start until a new preparation sets the state again.
        mState = State.Retrieving;
    }
    public String getSongTitle(){return PlayerOnBack.mSongTitle;}
    public String getSongPicUrl(){return PlayerOnBack.mSongPicUrl;}
    void updateNotification(String text) {  }

    void setUpAsForeground(String text) {

            PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), Category_Main.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Built by setting the public fields of Notification directly rather than through a
            // builder.
            mNotification = new Notification();
        mNotification.tickerText = text;
            mNotification.icon = R.drawable.puse_icon;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Shows the notification and makes the service a foreground one, so the system is less
            // likely to kill it during playback.
            startForeground(NOTIFICATION_ID, mNotification);
    }


}
