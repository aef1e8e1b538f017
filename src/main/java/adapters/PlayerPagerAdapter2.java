/*
 * Pages through a list of Data_Audio for the player, one PlayerFragment2 per track, titled with
 * the track name. getItem copies the track's id, name, artist name and image, album image and its
 * own index into the fragment's arguments, so each fragment reads those keys rather than the list.
 * The list is held by reference and its size is the page count.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import fragments.PlayerFragment2;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

/**
 * FragmentPagerAdapter keeps created fragments in the FragmentManager and only drops their views,
 * so getItem runs only when no fragment exists yet for a position and later list changes do not
 * reach pages already built.
 */
public class PlayerPagerAdapter2 extends FragmentPagerAdapter {

    Context context;
    ArrayList<Data_Audio> data = new ArrayList<Data_Audio>();

    private String Tag = gmc.Tag_app + "PlayerPagerAdapter2";

    public PlayerPagerAdapter2(Context context, ArrayList<Data_Audio> arr, FragmentManager fm) {
        super(fm);
        this.context = context;
        data = arr;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getName();
    }

    @Override
    public Fragment getItem(int pos) {

        Fragment fragment = new PlayerFragment2();
        Bundle args = new Bundle();

        Log.v(Tag, "at Index:" + pos
                + "\n audioID:" + data.get(pos).getId()
                + "\n artName:" + data.get(pos).getArtName()
                + "\n artImage:" + data.get(pos).getArtImg()
                + "\n audioName:" + data.get(pos).getName()
                + "\n albumImage:" + data.get(pos).getAlbumImage()
        );

        args.putInt(gmc.audioID, data.get(pos).getId());
        args.putString(gmc.artName, data.get(pos).getArtName());
        args.putString(gmc.artImage, data.get(pos).getArtImg());
        args.putString(gmc.audioName, data.get(pos).getName());
        args.putString(gmc.albumImage, data.get(pos).getAlbumImage());
        // The index travels with the track so the fragment knows its place, e.g. the third track
        // gets 2.
        args.putInt(gmc.position,pos);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
