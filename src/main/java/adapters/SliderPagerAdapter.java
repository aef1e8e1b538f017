/*
 * Supplies a ViewPager with one SliderPage fragment per Data_Audio item, and each page takes its
 * title from the item's name. Each fragment gets the item's id under "keyId" and its index under
 * "pos" as arguments. The adapter keeps the caller's list reference, so the page count follows
 * that list's size.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragments.SliderPage;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

public class SliderPagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    private String Tag = gmc.Tag_app+"SliderPagerAdapter_";
    ArrayList<Data_Audio> items;

    public SliderPagerAdapter(Context context, FragmentManager fm, ArrayList<Data_Audio> items) {
        super(fm);
        this.context = context;
        this.items = items;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getName();
    }

    @Override
    public Fragment getItem(int pgPosition) {
        // A new fragment is built on each call, so the page depends only on these arguments to
        // find its item.
        Fragment fragment = new SliderPage();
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


}
