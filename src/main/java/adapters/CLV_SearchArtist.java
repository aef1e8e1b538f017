/*
 * Binds a list of artists to row_search_artist rows, each showing only the artist's name. The list
 * is kept by reference, so its size and contents when rows are drawn decide what appears.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import java.util.ArrayList;

import methods.Data_Artist;

public class CLV_SearchArtist extends BaseAdapter {
    ImageLoader imageLoader = App_Controller.getInstance().getImageLoader();

    Context context;
    ArrayList<Data_Artist> allit;
    String title;

    public CLV_SearchArtist(Context context,
                            ArrayList<Data_Artist> allit) {
        this.context = context;
        this.allit = allit;
    }

    @Override
    public int getCount()     {    return allit.size();   }


    /**
     * Returns the position itself, not the Data_Artist at it.
     */
    @Override
    public Object getItem(int position) {         return position;  }

    @Override
    public long getItemId(int position) {        return position;  }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();
        // A recycled row is reused; a new one takes parent's layout params without being attached
        // to it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_search_artist, parent, false);
        }
        // A new holder is made per call and stored as the tag, so the title lookup runs each time.
        vholder holder = new vholder();

        holder.title = (TextView) convertView.findViewById(R.id.txt_title);

        convertView.setTag(holder);

        holder.title.setText(allit.get(position).getName());



        return convertView;
    }

    private class vholder {
        TextView title;
    }
}
