package com.selvetra.me;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import methods.gmc;

/**
 * Launch screen: plays the logo animation, then sends a user with a stored email to Intro and
 * anyone else to UserProcess.
 */
public class Splash extends FragmentActivity  {
	String Tag=gmc.Tag_app+"Splash_";
	public static Activity instance;
	boolean OperatorChanged=false ;
	private Handler handler;
	private Runnable runnable;
	/**
	 * Property codes shared by StateAnimator and AnimateObject, and step codes of LoopHandler. Only
	 * i_scale, i_fade and i_sign are used here.
	 */
	final int i_user=0,
			i_main=1,
			i_sign=2,
			i_album=3,
			i_artist=4,
			i_categories=5,
			i_wait=6,i_goNow=7,
			i_scale=8,i_fade=10,
			i_transX=12,i_transY=13,
			i_transZ=14; 
	long timeD=1000; 
	SharedPreferences sPref;
	int oldOperator,user;
	int userid;
	String email,phone ;
    ImageView img_bkg,img_logo;
    LinearLayout llv_log;
    RelativeLayout rlv_shbkg;


	@Override
	protected void onCreate(Bundle icicle) {
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
		instance = this;
		super.onCreate(icicle);
		setContentView(R.layout.splash);
		// Status bar colouring needs API 21, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//if version up 21...lolipop
			  Window window = getWindow();
			  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			  window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			  window.setStatusBarColor(getResources().getColor(R.color.accent));
		}
		// This must run before the email check below, which reads the field it fills.
		getLocalData();
		setViews();
		// The logo layout shrinks from 5x to 1x while its alpha goes from 0 to 1, both over timeD
		// (1000 ms).
		StateAnimator(llv_log, i_scale, 5, 1, timeD);//logo img animation
		// gmc.nullv is the default stored when no email was ever saved, so any other value counts
		// as signed up.
		if(!email.equals(gmc.nullv)){//if he signed up go to intro
			GoIntro();
		}else {//if you are a new user 
		 LoopHandler(i_fade,timeD);
		}
		// This runs even after GoIntro has called finish().
		user=0;
	}

	
	void setViews(){
		rlv_shbkg = (RelativeLayout) findViewById(R.id.rlv_shbkg);
	        img_logo = (ImageView) findViewById(R.id.img_logo);
	        llv_log = (LinearLayout) findViewById(R.id.llv_log);
	        img_bkg = (ImageView) findViewById(R.id.img_bkg);
	}

	/**
	 * Chained delays. i_fade waits `time`, then reposts itself as step i_sign, which waits timeD more
	 * and opens sign-up. With timeD = 1000, a new user reaches UserProcess about 2000 ms after
	 * onCreate.
	 */
	void LoopHandler(final int sender,long time) {
		Log.v(Tag, "sender:" + sender);
		// One Handler is reused across the chain. Each call replaces `runnable`, so only the
		// latest one is kept.
		if (handler == null)
			handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				switch (sender) {
				case i_sign:
					GoSignUp();
					break;
				case i_fade:
					LoopHandler(i_sign,timeD);
					break;
				default:
					break;
				}
			}
		};
		handler.postDelayed(runnable, time);
	}

	//get old data saved on the device
	void getLocalData(){
		gmc.create_folders();//creating required folders
		sPref=getSharedPreferences(gmc.sp_App_name, MODE_PRIVATE);
		email = sPref.getString(gmc.sp_email, gmc.nullv);
		oldOperator = sPref.getInt(gmc.sp_opID, 1);
		OperatorChanged = sPref.getBoolean(gmc.sp_OperatorChanged, true);
		userid = sPref.getInt(gmc.sp_userID, -1); 
	}
	
 
	//goto intro activity Page
	void GoIntro(){
		 startActivity(new Intent(getApplicationContext(),Intro.class));
		finish();
	}
	//goto signup activity Page
	void GoSignUp(){
		 startActivity(new Intent(getApplicationContext(),UserProcess.class));
		finish();
		 // Called right after startActivity so the fade replaces the default transition.
		 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		 
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	void StateAnimator(View view,int i_properity,float start ,float finish,long time) {
		switch (i_properity) {
		case i_scale:
					//fade effect
					ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0,finish);
							alpha.setDuration(time);
							alpha.start();
					//scale effect
					ObjectAnimator ScalX = ObjectAnimator.ofFloat(view, View.SCALE_X, start,finish);
					ObjectAnimator ScalY = ObjectAnimator.ofFloat(view, View.SCALE_Y, start,finish);
							ScalX.setDuration(time);
							ScalX.start();
					
							ScalY.setDuration(time);
							ScalY.start();
			break;
		case i_fade://alpha
					ObjectAnimator animatorAlpah  = ObjectAnimator.ofFloat(view, View.ALPHA, start,finish);
									animatorAlpah.setDuration(time);
									animatorAlpah.start();
			break;
		case i_transX://x axis
			ObjectAnimator moveTransX  = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, start,finish);
							moveTransX.setDuration(time);
							moveTransX.start();
			break;
		case i_transY: //y axis
			ObjectAnimator moveTransY  = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, start,finish);
							moveTransY.setDuration(time);
							moveTransY.start();
			break;
		case i_transZ: //z axis
			// TRANSLATION_Z exists only from Lollipop, so on older devices this case does nothing.
			if(gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP)){
				ObjectAnimator moveTransZ  = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, start,finish);
						moveTransZ.setDuration(time);
						moveTransZ.start();
			}
			
			break;
		default:
			Log.v(Tag, "Miss Match");
			break;
		}
	}
	
	/**
	 * view.animate() returns the same animator each time, so the scaleX and scaleY calls run
	 * together. i_transZ is not handled here and falls to the log.
	 */
	void AnimateObject(View view,int i_properity,float f_size,long time) {
		switch (i_properity) {
			case i_scale:
					view.animate().scaleX(f_size).setDuration(time);
					view.animate().scaleY(f_size).setDuration(time);
				break;
			case i_fade:
				view.animate().alpha(f_size).setDuration(time);;
				break;
			case i_transX://x axis
				view.animate().translationX(f_size).setDuration(time);
				break;
			case i_transY: //y axis
				view.animate().translationY(f_size).setDuration(time);
				break;
			default:
				Log.v(Tag, "Miss Match");
				break;
		}
	}
	
	
	// A screen left before the delays ran opens nothing.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null)
			handler.removeCallbacks(runnable);
	}

	@Override
    protected void onPause() {
        // The App_Controller calls track whether any screen of the app is in the foreground.
        super.onPause(); 
        App_Controller.activityPaused();
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();
 
    }
	 
}
