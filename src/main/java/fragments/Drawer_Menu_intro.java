/*
 * Shows a fixed drawer menu whose titles come from a string array and whose icons come from a
 * parallel array of drawable ids, and handles each row by its position. onCreateView pairs each
 * title with the icon at the same index and tints it. It then installs a click listener whose
 * switch closes the drawer, opens the about screens, shares the app, opens a store page of more
 * apps, or starts sign-out. Sign-out goes through a confirmation dialog before SignOut stops
 * playback, wipes stored preferences and database tables, and restarts at MainGCM. The host
 * activity must call setUp to supply the DrawerLayout that row 0 closes and to attach the toggle
 * icon.
 */
package fragments;

import adapters.CLV_menu;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvetra.me.AboutApp;
import com.selvetra.me.R;
import com.selvetra.me.WhatisRBT;

import syteTec.DBdata;

import gcmPush.MainGCM;

import java.util.ArrayList;

import methods.Data_Menu;
import methods.gmc;

import services.PlayerOnBack;

public class Drawer_Menu_intro extends Fragment implements View.OnClickListener {
    SharedPreferences sPref;
    ActionBarDrawerToggle drawerToggle;
    boolean fSavedInstance, firstOpend;
    DrawerLayout drawerLayout;
    String[] ar_menu;
    String main_page;
    ListView mList;
    CLV_menu adapter;
    ArrayList<Data_Menu> dMenu = new ArrayList<>();
    private String Tag = gmc.Tag_app + "Drawer_Menu_intro_";
    int[] icons;

    /**
     * Icon order must match the order of the menu_items titles, since both are read by the same
     * index; there are six icons, one for each numbered switch case below.
     */
    public Drawer_Menu_intro() {
        icons = new int[]{R.drawable.nagmati_home, R.drawable.about_icons,
                R.drawable.rbt_icons, R.drawable.share_icons, R.drawable.android_icons,
                R.drawable.logout_icons};
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        ar_menu = getActivity().getResources().getStringArray(R.array.menu_items);
        main_page = getActivity().getResources().getString(R.string.main_);
    }

    Drawable convertIconColor(int color, int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LinearLayout llv = new LinearLayout(getActivity());
        llv.setBackgroundColor(Color.WHITE);
        llv.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llv.setLayoutParams(lpr);

        // menu items
        int color = getResources().getColor(R.color.primary);
        mList = new ListView(getActivity());
        mList.setDividerHeight(1);
        Data_Menu data;
        // a view built again on the same instance starts from an empty list
        dMenu.clear();
        // icons[i] is read for every title, so menu_items must have no more entries than the six
        // icons, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ar_menu.length; i++) {
            data = new Data_Menu();
            // Ids equal list positions, which keeps each row's id in line with the switch cases on
            // nav_id.
            data.setId(i);
            data.setTitle(ar_menu[i]);
            data.setImgDr(convertIconColor(color, icons[i]));
            dMenu.add(data);
        }

        adapter = new CLV_menu(getActivity(), dMenu);
        mList.setAdapter(adapter);

        mList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int nav_id, long id) {
                // "حول التطبيق","حول خدمة الرنات","مشاركة التطبيق",
                // " قم بزيارة مكتبتنا بالاندرويد","تسجيل الخروج",
                switch (nav_id) {
                    // Row 0 is the current screen, so it only closes the drawer; this needs the
                    // drawerLayout supplied by setUp.
                    case 0:
                        drawerLayout.closeDrawers();
                        Log.v(Tag, "Main");
                        break;
                    case 1:
                        Intent aboutApp = new Intent(getActivity(), AboutApp.class);
                        startActivity(aboutApp);
                        break;
                    case 2:
                        Intent aboutRBT = new Intent(getActivity(), WhatisRBT.class);
                        startActivity(aboutRBT);
                        break;
                    case 3:
                        // sharing app
                        Log.v(Tag, "share app");
                        gmc.sharetext_gen(getActivity(), "", gmc.play_app_short);
                        break;
                    case 4:
                        // more apps
                        Log.v(Tag, "more apps");
                        MoreApps();
                        break;
                    case 5:
                        // Sign-out does not run at once; this only opens the confirmation dialog.
                        signOut();
                        break;
                    default:
                        Log.v(Tag, "NoMatch");
                        break;
                }

            }

        });
        llv.addView(mList);
        // adding touch empty layout
        llv.setOnClickListener(this);
        return llv;
    }



    /**
     * Tries the store app's own scheme first; if no activity can handle it, startActivity throws
     * ActivityNotFoundException and the same developer page is opened over the web instead.
     */
    private void MoreApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Sample-Studio")));
        } catch (ActivityNotFoundException e) {
            // if there are some issues it will search on WEB Store
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=Sample-Studio")));
        }
    }

    void signOut() {
        aruSure();
    }

    /**
     * Only the positive button continues to SignOut; the negative button or cancelling the dialog
     * leaves all stored data in place.
     */
    void aruSure() {
        Context context = getActivity();
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getResources().getString(R.string.dialog_title));
        builder.setMessage(context.getResources().getString(R.string.dialog_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                SignOut();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Playback is stopped first, then preferences and database tables are cleared, and only after
     * that are all open activities finished and MainGCM started, so the new screen starts with no
     * stored state left behind.
     */
    void SignOut() {
        resetPlayer();
        // clear all shared preferences
        SharedPreferences.Editor edit = getActivity().
                getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the cleared preferences are already persisted when the
        // next screen starts, unlike apply, which writes in the background.
        edit.clear().commit();
        DBdata.getInstance(getActivity()).Delete_All_Tables();
        gmc.FinishAllActivities();
        startActivity(new Intent(getActivity(), MainGCM.class));
        getActivity().finish();
    }

    void resetPlayer() {
        // stopPlayer is only called when something is playing, but the cancelled flag and the
        // audio id are reset in every case.
        if (PlayerOnBack.isPlaying())
            PlayerOnBack.getInstance().stopPlayer();
        PlayerOnBack.setCancelled(true);
        PlayerOnBack.setAudioID(0);
    }

    @Override
    public void onClick(View v) {
    }

    View containerView;


    /**
     * Called by the host activity after the fragment is attached; row 0's click relies on the
     * drawerLayout stored here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        containerView = getActivity().findViewById(fragmentId);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.opendr, R.string.closedr) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The first close on this instance stores true under gmc.sp_User_Drawer; later
                // closes skip the write because firstOpend stays true.
                if (!firstOpend) {
                    firstOpend = true;
                    sPref.edit().putBoolean(gmc.sp_User_Drawer, firstOpend).apply();
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        if (!firstOpend && !fSavedInstance) {
        }

        drawerLayout.setDrawerListener(drawerToggle);
        // Posted so that syncState runs after the current layout pass and the toggle icon matches
        // the drawer's real state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
