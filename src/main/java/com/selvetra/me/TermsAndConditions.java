/*
 * Shows the terms layout under a toolbar whose up arrow finishes the screen. It reports pause and
 * resume to App_Controller so onStop can stop background playback, and mark it cancelled, once no
 * screen of the app is visible.
 */
package com.selvetra.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import methods.gmc;

import services.PlayerOnBack;

/**
 * Static terms and conditions page, opened from the terms link on Intro. The text is in the layout.
 */
public class TermsAndConditions extends AppCompatActivity {
    /**
     * Set in every onCreate, so it points at the latest instance for other screens.
     */
    public static Activity instance;
    Toolbar toolbar;
    private String Tag = gmc.Tag_app + "TermsAndConditions_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.terms);
        setToolbar();
    }

    void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App_Controller.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        // Android resumes the next screen before stopping this one, so moving to a screen of the
        // app that reports its resume leaves playback running.
        if (!App_Controller.isActivityVisible()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            PlayerOnBack.setCancelled(true);
        }
    }
}
