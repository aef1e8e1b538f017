package com.selvetra.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;

import fragments.UserLoginChoice;

import java.util.concurrent.Callable;

import methods.gmc;

import services.PlayerOnBack;

/**
 * Sign-up screen. After a short delay it shows the UserLoginChoice fragment.
 */
public class UserProcess extends AppCompatActivity 
		{
	public static Activity instance;
	FrameLayout frl_user;
	Fragment fragment;
	ImageView img_bkg;
	String id=null,name=null,gender=null,email=null,birthday=null ;
	private GoogleApiClient mGoogleApiClient;
	final int GP_SIGN_IN =9001;
	final int FB_SIGN_IN=9002;
	final int TW_SIGN_IN=140;
	long timeDu=300;
	boolean isRunning=false;
	Handler handler=null;
	Runnable runnable=null;
	private String Tag=gmc.Tag_app+"UserProcess";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.user_process);
		setView(); 
		// On a fresh start the fragment is added after the delay. After recreation the fragment
		// manager restores the one shown, so go=false avoids adding a second copy; a screen
		// recreated before the delay ran has none and adds it.
		if(getSupportFragmentManager().findFragmentById(R.id.frl_user)==null){
		LoopHandler(true);
		}else{
			LoopHandler(false);
		}
	}

	

	@Override
	protected void onStart() {
		super.onStart();
	}
	 
	/**
	 * A null callable is ignored. Any exception from call() is printed and not rethrown.
	 */
	private void handleFaceSignInResult(Callable<Void> signincase) {
		Log.v(Tag, "handleSignInResult");
		if (signincase != null) {
			try {
				signincase.call();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

 
 
	void setView(){
		frl_user = (FrameLayout) findViewById(R.id.frl_user);  
		img_bkg = (ImageView) findViewById(R.id.img_bkg);  
	}
	
	private void getLoginChoice(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		// add, not replace, so a second call would stack another UserLoginChoice.
		transaction.add(R.id.frl_user, new UserLoginChoice(),"UserLoginChoice");
		// The screen may have been left, its state saved, before the delay ran; onCreate adds the
		// fragment again if that state comes back without it.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Any pending run is cancelled first. The Runnable is built only once, so later calls repost
	 * it with the `go` value captured on the first call.
	 */
	void LoopHandler(final boolean go){
		if(handler!=null&&runnable!=null)
			handler.removeCallbacks(runnable);
		if(handler==null)
			handler=new Handler();
		if(runnable==null)
			runnable=new Runnable() {
				@Override
				public void run() {
					if(go)getLoginChoice();
				}
			};
			// Waits timeDu (300 ms) before the fragment appears.
			handler.postDelayed(runnable, timeDu);
	}
 
	void goToIntro(){
		startActivity(new Intent(this,Intro.class));
		finish();
	}

	/*
	     * 
	     * override methods
	     * 
	     * */

	@Override
	protected void onPause() {
		super.onPause();
		App_Controller.activityPaused();
		isRunning = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		App_Controller.activityResumed();
		isRunning = true;
	}

	// The delayed fragment must not be added to a destroyed screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null)
			handler.removeCallbacks(runnable);
		if(instance==this)
			instance=null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(Tag, "onStop");
		Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
		// Stops background playback only when none of the app's screens is visible.
		if (!App_Controller.isActivityVisible()) {
			if (PlayerOnBack.isPlaying())
				PlayerOnBack.getInstance().stopPlayer();
			PlayerOnBack.setCancelled(true);
		}
	}
}
