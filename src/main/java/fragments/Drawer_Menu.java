/*
 * Builds the navigation drawer: a white vertical layout holding a ListView whose first row is the
 * main page and whose other rows are the categories read from the local database in onCreate.
 * Tapping row 0 starts Intro and finishes the current activity; any other row opens Category_Main
 * with the category index. The host activity calls setUp with its DrawerLayout and Toolbar, which
 * attaches an ActionBarDrawerToggle that records the first drawer close in preferences and
 * refreshes the options menu on open and close. onCreate must run before onCreateView, since the
 * rows are built from menu_catego.
 */
package fragments;

import adapters.CLV_menu;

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

import com.selvetra.me.Category_Main;
import com.selvetra.me.Intro;
import com.selvetra.me.R;

import syteTec.DBdata;

import java.util.ArrayList;

import methods.Data_Categories;
import methods.Data_Menu;
import methods.gmc;

public class Drawer_Menu extends Fragment implements View.OnClickListener {

    String Tag = "Drawer_Menu";

    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    View containerView;
    ListView mList;
    SharedPreferences sPref;
    /**
     * firstOpend becomes true on the first drawer close and is then written to preferences under
     * gmc.sp_User_Drawer.
     */
    boolean fSavedInstance, firstOpend;
    String[] ar_menu;
    String main_page;
    ArrayList<Data_Menu> dMenu = new ArrayList<>();
    CLV_menu adapter;
    ArrayList<Data_Categories> menu_catego = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        ar_menu = getActivity().getResources().getStringArray(R.array.drawer_title);
        main_page = getActivity().getResources().getString(R.string.main_);

        // Read once per fragment instance on the UI thread; the order of this list gives both the
        // drawer order and the index sent to Category_Main.
        menu_catego = DBdata.getInstance(getActivity()).return_all_Categories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rll_main = new LinearLayout(getActivity());
        rll_main.setBackgroundColor(Color.WHITE);
        rll_main.setOrientation(LinearLayout.VERTICAL);
        rll_main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mList = new ListView(getActivity());
        mList.setDividerHeight(1);
        int color = getResources().getColor(R.color.primary);
        // a view built again on the same instance starts from an empty list
        dMenu.clear();

        // With categories, the rows are a tinted home row plus one tinted row per category;
        // without any, only the home row, with no icon. Example: 3 categories give 4 rows.
        if (menu_catego.size() > 0) {
            Data_Menu main_item = new Data_Menu();
            main_item.setId(0);
            main_item.setTitle(getResources().getString(R.string.main_page));
            main_item.setImgDr(convertIconColor(color, R.drawable.nagmati_home));
            dMenu.add(main_item);

            for (int i = 0; i < menu_catego.size(); i++) {
                Data_Menu item = new Data_Menu();
                item.setId(menu_catego.get(i).getId());
                item.setTitle(menu_catego.get(i).getName());
                item.setImgDr(convertIconColor(color, R.drawable.ic_listen));
                dMenu.add(item);
            }
        } else {
            Data_Menu main_item = new Data_Menu();
            main_item.setId(0);
            main_item.setTitle(getResources().getString(R.string.main_page));
            dMenu.add(main_item);
        }

        adapter = new CLV_menu(getActivity(), dMenu);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Any Intro still held in Intro.instance is finished before a new one starts,
                    // and this activity is then finished with a fade.
                    if (Intro.instance != null) {
                        Intro.instance.finish();
                    }
                    Intent intent = new Intent(getActivity(), Intro.class);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    Intent intent = new Intent(getActivity(), Category_Main.class);
                    // first entry is the main page, categories follow
                    intent.putExtra(gmc.position, position - 1);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        rll_main.addView(mList);
        // Setting a click listener makes the root clickable, so touches on empty drawer area stop
        // there and do not reach the views behind it; onClick itself does nothing.
        rll_main.setOnClickListener(this);

        return rll_main;
    }

    Drawable convertIconColor(int mColor, int resource) {
        // The icon is tinted with SRC_ATOP, which keeps its shape and alpha and paints it in the
        // given color; a null drawable is returned unchanged.
        Drawable myImg = getResources().getDrawable(resource);
        if (myImg != null)
            myImg.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
        return myImg;
    }

    /**
     * Must be called after the activity's views exist, because containerView is looked up by id in
     * the activity.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        containerView = getActivity().findViewById(fragmentId);

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.opendr, R.string.closedr) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Stored only on the first close for this instance; after that firstOpend stays
                // true and nothing is written.
                if (!firstOpend) {
                    firstOpend = true;
                    sPref.edit().putBoolean(gmc.sp_User_Drawer, firstOpend).apply();
                }
                // Asks the activity to rebuild its options menu so it can match the drawer state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        if (!firstOpend) {
            if (!fSavedInstance) {
            }
        }

        drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the pending work on the UI thread, letting the
        // toggle's icon match whether the drawer is open once the layout is ready.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }
}
