/*
 * Supplies a ViewPager with one WallpaperPage fragment per Data_Walls item. Each fragment gets the
 * item's id as "keyId" and its index as "pos" in its arguments. The adapter keeps the caller's
 * list reference, so the page count follows that list's current size.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragments.WallpaperPage;

import java.util.ArrayList;

import methods.Data_Walls;
import methods.gmc;

public class WallsPagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    private String Tag = gmc.Tag_app+"WallsPagerAdapter_";
    ArrayList<Data_Walls> items;

    public WallsPagerAdapter(Context context, FragmentManager fm, ArrayList<Data_Walls> items) {
        super(fm);
        this.context = context;
        this.items = items;
    }

    @Override
    public Fragment getItem(int pgPosition) {
        Fragment fragment = new WallpaperPage();
        Bundle args = new Bundle();
        args.putInt("keyId",items.get(pgPosition).getId());
        args.putInt("pos",pgPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int pg_pos) {
        // Every page gets an empty title, so no label appears for any page.
        return "";
    }

}
