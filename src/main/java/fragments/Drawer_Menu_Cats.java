/*
 * Builds a navigation drawer list from the categories stored in the local database and passes taps
 * on category rows to the hosting activity. Categories are read once in onCreate. onCreateView
 * turns them into menu rows behind a leading main-page row, and its click listener either restarts
 * the Intro screen or converts the row position and passes it through selectItem to the
 * NavigationDrawerCallbacks the activity must implement. The activity calls setUp separately with
 * the DrawerLayout and Toolbar; it wires the toggle icon and stores the layout that category
 * clicks close, so it must run before a category row is tapped.
 */
package fragments;

import adapters.CLV_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvetra.me.Intro;
import com.selvetra.me.R;

import syteTec.DBdata;

import java.util.ArrayList;

import methods.Data_Categories;
import methods.Data_Menu;
import methods.gmc;

public class Drawer_Menu_Cats extends Fragment implements View.OnClickListener {
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    SharedPreferences sPref;
    ActionBarDrawerToggle drawerToggle;
    NavigationDrawerCallbacks mCallbacks;
    /**
     * Both start false for each new instance; firstOpend flips to true on the first drawer close
     * and is then written to the preferences.
     */
    boolean fSavedInstance, firstOpend;

    String[] ar_menu;
    String main_page;
    ListView mList;
    DrawerLayout drawerLayout;
    CLV_menu adapter;
    ArrayList<Data_Menu> dMenu = new ArrayList<>();
    ArrayList<Data_Categories> menu_catego = new ArrayList<>();
    String Tag = "Drawer_Menu_Cats";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        ar_menu = getActivity().getResources().getStringArray(R.array.drawer_title);
        main_page = getActivity().getResources().getString(R.string.main_);

        // Loaded once per fragment instance; rebuilding the view reuses this list instead of
        // querying the database again.
        menu_catego = DBdata.getInstance(getActivity()).return_all_Categories();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clearer message if the host activity cannot receive
            // drawer selections.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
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
        mList = new ListView(getActivity());
        mList.setDividerHeight(1);
        Data_Menu data;
        int color = getResources().getColor(R.color.primary);
        // a view built again on the same instance starts from an empty list
        dMenu.clear();

        // With categories present, row 0 is always the main-page entry and category rows follow in
        // database order, so list position i (for i of 1 or more) shows category i-1.
        if (menu_catego.size() > 0) {
            data = new Data_Menu();
            data.setId(0);
            data.setTitle(getResources().getString(R.string.main_page));
            data.setImgDr(convertIconColor(color, R.drawable.nagmati_home));
            dMenu.add(data);

            for (int i = 0; i < menu_catego.size(); i++) {
                data = new Data_Menu();
                data.setId(menu_catego.get(i).getId());
                data.setTitle(menu_catego.get(i).getName());
                data.setImgDr(convertIconColor(color, R.drawable.ic_listen));
                dMenu.add(data);
            }
        } else {
            // in case there is nothing in cats db
            // leaving it only for main page option
            data = new Data_Menu();
            data.setId(0);
            data.setTitle(getResources().getString(R.string.main_page));
            dMenu.add(data);
        }

        adapter = new CLV_menu(getActivity(), dMenu);
        mList.setAdapter(adapter);

        mList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int nav_id, long id) {
                // Row 0 is the main-page entry in both branches above; it starts Intro and
                // finishes this activity instead of notifying the callback.
                if (nav_id == 0) {
                    Intent intent = new Intent(getActivity(), Intro.class);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    // The tapped position is mirrored from the end of the list. With 3 categories
                    // dMenu has 4 rows, so row 1 yields 2 and row 3 yields 0; selectItem receives
                    // this value, not the category id.
                    int pos = (dMenu.size() - 1) - nav_id;
                    selectItem(pos);
                    // drawerLayout is only assigned in setUp, so setUp must have run before a
                    // category row is tapped.
                    drawerLayout.closeDrawers();
                }
            }

        });
        llv.addView(mList);
        // adding touch empty layout
        llv.setOnClickListener(this);
        return llv;
    }

    /**
     * Tints the opaque pixels of a drawable resource with the given colour; SRC_ATOP keeps the
     * icon's own alpha so only its shape is coloured.
     */
    Drawable convertIconColor(int color, int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the activity reference here turns selectItem into a no-op for any click that
        // arrives after detachment.
        mCallbacks = null;
    }

    private void selectItem(int position) {

        // Both guards must hold: a callback exists only between onAttach and onDetach, and mList
        // exists only after onCreateView has run.
        if (mCallbacks != null && mList != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }


    @Override
    public void onClick(View v) {
    }


    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    View containerView;


    /**
     * Needs an attached activity, since it looks up fragmentId among the activity's views and
     * builds the toggle with it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        containerView = getActivity().findViewById(fragmentId);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.opendr, R.string.closedr) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Only the first close on each fragment instance writes the preference, because
                // firstOpend is never reset afterwards.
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
        // syncState is posted so that it runs after the current layout pass, and the toggle icon
        // then reflects the drawer's actual open or closed state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
