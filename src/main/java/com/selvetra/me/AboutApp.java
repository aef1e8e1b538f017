/*
 * Shows a toolbar with an up arrow and a text view filled from an HTML asset read through gmc. The
 * pause and resume callbacks keep App_Controller's shared visibility flag. onStop reads that flag
 * to stop the PlayerOnBack service when no screen of the app is showing. This relies on Android
 * running the next activity's onResume before this one's onStop.
 */
package com.selvetra.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import methods.gmc;

import services.PlayerOnBack;

/**
 * Static info screen that renders an HTML asset (gmc.AboutusFile) in txt_sub_about.
 */
public class AboutApp extends AppCompatActivity {
    /**
     * Static and assigned in onCreate, so other code can reach this screen while it exists.
     */
    public static Activity instance;
    Toolbar toolbar;
    TextView txt_sub_about;
    private  String Tag = gmc.Tag_app + "AboutApp_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.aboutapp);
        setToolbar();
        // setViews must come before setBody so that txt_sub_about is not null.
        setViews();
        setBody(gmc.reading_from_asset(AboutApp.this, gmc.AboutusFile), txt_sub_about);
    }

    void setBody(String contactHtml, TextView textHtml) {
        // The tags become styled spans; the text view is given them as a spannable buffer.
        Spanned htmlAsSpanned = Html.fromHtml(contactHtml);
        textHtml.setText(htmlAsSpanned, TextView.BufferType.SPANNABLE);
    }

    private void setViews() {
        txt_sub_about = (TextView) findViewById(R.id.txt_sub_about);
    }

    void setToolbar() {
        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // Not null, because setSupportActionBar has just installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow; it closes the screen.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause; the next screen of the app sets it again in its own onResume.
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
        // Still false here only when no other screen of the app resumed after this pause, that is,
        // the app went to the background.
        if (!App_Controller.isActivityVisible()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            PlayerOnBack.setCancelled(true);
        }
    }
}
