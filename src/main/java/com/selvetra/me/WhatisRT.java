/*
 * Shows the text read from the asset gmc.WhatisRTFile, turned from HTML into styled text in
 * txt_sub_rt, below a toolbar whose up arrow closes the screen. Pause and resume report to
 * App_Controller, and onStop cancels the background player when no activity is visible.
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

public class WhatisRT extends AppCompatActivity {
    public static Activity instance;
    Toolbar toolbar;
    TextView txt_sub_rt;
    private  String Tag = gmc.Tag_app + "WhatisRT_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.whatisrt);
        setToolbar();
        setViews();
        // The asset is read and converted only after setViews has found txt_sub_rt.
        setBody(gmc.reading_from_asset(WhatisRT.this, gmc.WhatisRTFile), txt_sub_rt);
    }

    void setBody(String contactHtml, TextView textHtml) {
        Spanned htmlAsSpanned = Html.fromHtml(contactHtml);
        // SPANNABLE keeps the HTML styling spans that Html.fromHtml produced.
        textHtml.setText(htmlAsSpanned, TextView.BufferType.SPANNABLE);
    }

    private void setViews() {
        txt_sub_rt = (TextView) findViewById(R.id.txt_sub_rt);
    }

    void setToolbar() {
        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar has installed the toolbar.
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
        // The up arrow closes the screen; other items fall through to super.
        if (id == android.R.id.home)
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
        if (!App_Controller.isActivityVisible()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            PlayerOnBack.setCancelled(true);
        }
    }
}
