/*
 * Shows the SMS verification step for changing the phone number. onCreate sets the layout, reads
 * the "sender" extra, finds the views, measures the screen and then puts an SmsVerfication
 * fragment into frl_user with that sender in its arguments. moveLogo uses the measured height to
 * slide img_logo toward the top. The two animator helpers take the property codes declared on the
 * class. Pause, resume and stop report to App_Controller, and stopping with no activity visible
 * halts the background player.
 */
package com.selvetra.me;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fragments.SmsVerfication;

import methods.gmc;

import services.PlayerOnBack;

public class UpdatePhone extends AppCompatActivity {
	public static Activity instance;
	FrameLayout frl_user;
	Fragment fragment;
	ImageView img_logo,img_bkg;
	/**
	 * Property codes read by StateAnimator and AnimateObject; any other value only logs a
	 * mismatch.
	 */
	final int i_scale=8,i_fade=10,i_transX=12,i_transY=13,i_transZ=14; 
	/**
	 * Duration in milliseconds of moveLogo's slide and shrink.
	 */
	long timeDu=300;
	int sender;
	boolean isRunning=false;
	Handler handler=null;
	Runnable runnable=null;
	/**
	 * Display size in pixels, filled by getSizeScreen.
	 */
	int width,height;
	String Tag=gmc.Tag_app+"UserProcess";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.update_phone);
		getPassedParameters();
		setView(); 
		getSizeScreen();
		// Runs after getPassedParameters so that the fragment gets the sender read from the
		// intent.
		goToSmsVerfications();
	}

	void getPassedParameters(){
		// A missing extra gives 0, which is passed on unchanged to the fragment.
		sender=getIntent().getIntExtra("sender", 0);
	}

	void getSizeScreen(){
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		Log.v(Tag, "width:::::"+width);
		Log.v(Tag, "height:::::"+height);
	}

	void setView(){
		frl_user = (FrameLayout) findViewById(R.id.frl_user);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		img_bkg = (ImageView) findViewById(R.id.img_bkg);
	}

	private void goToSmsVerfications(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom, R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
		SmsVerfication fragment = new SmsVerfication();
		transaction.replace(R.id.frl_user, fragment,"SmsVerfication");
		Bundle bundle = new Bundle();
		bundle.putInt("sender", sender);
		// Arguments are attached before commit, so the fragment can read sender once it is
		// attached.
		fragment.setArguments(bundle);
		transaction.commit();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	void StateAnimator(View view,int i_properity,float start ,float finish,long time) {
		switch (i_properity) {
		// Starts two separate animators together, so both axes scale from start to finish at the
		// same time.
		case i_scale:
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
		// Translation Z is animated only when gmc.checkVersion accepts LOLLIPOP; otherwise this
		// case does nothing.
		case i_transZ: //z axis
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
	 * Unlike StateAnimator, this animates from the view's current value to f_size. view.animate()
	 * returns the same ViewPropertyAnimator for a view, so both scale calls run together and start
	 * on the next frame without start().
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

	 /**
	  * Moves the view to y_translation and scales both axes to scale in one run; alpha is left as
	  * it is.
	  */
	 void transAndFade(View view,float y_translation,float scale,long time){
		   view.animate().translationY(y_translation).setDuration(time);
		   view.animate().scaleX(scale).setDuration(time);
		   view.animate().scaleY(scale).setDuration(time);
		  }
	 
	 
	/*
	 * moves img_logo up towards the top of the screen and shrinks it
	 * */
	
	 void moveLogo(){
		  getRelativeTop(img_logo);
		  float iy=img_logo.getHeight();
		  // Offset from the centre to near the top. With height 1920 and a 200 px logo: -960 + 200
		  // - 50 = -810 px. height/2 is integer division, so 1921 also gives -960.
		  float topH=(-height/2)+iy-50;
		  Log.v(Tag, "iy:"+iy+" topH:"+topH);
		  transAndFade(img_logo, topH , .7f,  timeDu);
	 }
		
		/**
		 * Adds getTop at each step up the parent chain until the parent is the root view, which
		 * gives the top relative to the root.
		 */
		private int getRelativeTop(View myView) {
            if(myView.getParent() == myView.getRootView())
                return myView.getTop();
            else
                return myView.getTop() + getRelativeTop((View) 
                myView.getParent());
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
	        isRunning=false;
	    }
		@Override
	    protected void onResume() {
	        super.onResume();
	        App_Controller.activityResumed();
	        isRunning=true;
	    }
		
		@Override
		protected void onStop() {
			super.onStop();
			Log.v(Tag, "onStop");
			Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
			// When App_Controller reports no visible activity after this one stops, the player is
			// stopped if it is playing and marked cancelled in either case.
			if (!App_Controller.isActivityVisible()) {
				if (PlayerOnBack.isPlaying())
					PlayerOnBack.getInstance().stopPlayer();
				PlayerOnBack.setCancelled(true);
			}
		}
	}
