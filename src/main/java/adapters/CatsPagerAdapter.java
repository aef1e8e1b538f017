/*
 * Pages through categories, one Cat_Item fragment per Data_Categories entry, with the category
 * name as tab title and its id passed to the fragment under gmc.catID. The constructor reverses
 * the caller's list in place and keeps that same list, so the caller sees the reversed order too
 * and page 0 is the list's former last entry.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import fragments.Cat_Item;

import java.util.ArrayList;
import java.util.Collections;

import methods.Data_Categories;
import methods.gmc;

public class CatsPagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    ArrayList<Data_Categories> dcat = new ArrayList<Data_Categories>();
    private String Tag = gmc.Tag_app + "CatsPagerAdapter_";

    public CatsPagerAdapter(Context context, ArrayList<Data_Categories> arr, FragmentManager fm) {
        super(fm);
        this.context = context;
        // Collections.reverse changes arr itself, e.g. ids [3, 7, 9] become [9, 7, 3], so page 0
        // then shows id 9.
        Collections.reverse(arr);
        dcat = arr;
        printCats();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dcat.get(position).getName();
    }

    @Override
    public Fragment getItem(int pos) {

        int revPos = dcat.size() - 1 - pos;
        Log.v(Tag, "reverseIndex:" + revPos + " Cat:" + dcat.get(pos).getId());

        // As a FragmentStatePagerAdapter, off-screen pages may be destroyed, and getItem rebuilds
        // them from these arguments.
        Fragment fragment = new Cat_Item();
        Bundle args = new Bundle();
        args.putInt(gmc.catID, dcat.get(pos).getId());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return dcat.size();
    }

    void printCats() {
        int num = dcat.size();
        Log.v(Tag, "-------------");
        for (int x = 0; x < num; x++) {
            Log.v(Tag, "dcat:" + dcat.get(x).getName() + " id:" + dcat.get(x).getId());
        }
        Log.v(Tag, "-------------");
    }
}
