/*
 * Feeds a ViewPager a fixed set of tab fragments, with titles from the tabs_title_rev string
 * array. getCount uses that array's length, while getItem only maps positions 0 to 2. The array
 * and the switch therefore have to stay the same length.
 */
package adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvetra.me.R;

import fragments.Most_downloaded;
import fragments.Recent_download;
import fragments.Top_rings;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    Context context;
    String[] titles;

    public TabsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // Titles are read once here, so getCount and getPageTitle share this array.
        titles = context.getResources().getStringArray(R.array.tabs_title_rev);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new Top_rings();
            case 1:
                return new Most_downloaded();
            case 2:
                return new Recent_download();
        }
        // Any position the switch does not cover returns null.
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }


}
