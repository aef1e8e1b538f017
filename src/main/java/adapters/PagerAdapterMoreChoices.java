/*
 * Builds a tab pager whose titles come from the tabs_more_rev string array, each page a
 * MoreChoices_Item fragment told which list to show through an int under the key "sender". The
 * page count equals the array's length.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.selvetra.me.R;

import fragments.MoreChoices_Item;

import methods.gmc;

public class PagerAdapterMoreChoices extends FragmentStatePagerAdapter {

    Context context;
    String[] titles;
    private String Tag = gmc.Tag_app + "PagerAdapterMoreChoices_";

    public PagerAdapterMoreChoices(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        titles = context.getResources().getStringArray(R.array.tabs_more_rev);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Log.v(Tag, "getItem:" + position);
        Fragment fragment = new MoreChoices_Item();
        Bundle args = new Bundle();

        // Position 0 sends gmc.tag_ForYou, 1 sends tag_Audience, 2 sends tag_TopThisWeek; any
        // higher position, reachable if the array has more entries, gets a Bundle with no sender
        // key.
        switch (position) {

            case 0:
                args.putInt("sender", gmc.tag_ForYou);
                break;
            case 1:
                args.putInt("sender", gmc.tag_Audience);
                break;
            case 2:
                args.putInt("sender", gmc.tag_TopThisWeek);
                break;
        }


        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
