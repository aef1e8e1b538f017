/*
 * Binds artists to rows of the album layout, showing the name, a cover via Volley's
 * NetworkImageView with no_pic as default and error image, and the artist's album and song counts.
 * On Lollipop and later covers and titles get transition names for shared-element animations.
 */
package adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import java.util.ArrayList;

import methods.Data_Artist;
import methods.gmc;

public class CLV_adapter_artists extends BaseAdapter {
    ImageLoader imageLoader = App_Controller.getInstance().getImageLoader();

    Context context;
    ArrayList<Data_Artist> allit;
    String title;
    String subt;

    public CLV_adapter_artists(Context context,
                               ArrayList<Data_Artist> allit) {
        this.context = context;
        this.allit = allit;
    }

    @Override
    public int getCount()     {    return allit.size();   }


    @Override
    public Object getItem(int position) {         return position;  }

    @Override
    public long getItemId(int position) {        return position;  }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched again if the field was null at construction.
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Shares row_item_album with the album list; here its two count fields are also
            // filled.
            convertView = inflater.inflate(R.layout.row_item_album, parent, false);
        }
        // The holder is rebuilt and stored as the tag on each call.
        vholder holder = new vholder();

        holder.title = (TextView) convertView.findViewById(R.id.txt_title);
        holder.img_ic = (NetworkImageView) convertView.findViewById(R.id.img_nimg);
        holder.img_buy = (ImageView) convertView.findViewById(R.id.img_buy);
        holder.txt_album_count = (TextView) convertView.findViewById(R.id.txt_album_count);
        holder.txt_audio_count = (TextView) convertView.findViewById(R.id.txt_audio_count);
        convertView.setTag(holder);

        // Fixed shared names first; when gmc.checkVersion(LOLLIPOP) holds, the cover's is replaced
        // by the artist id below, so only the title keeps the fixed name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.img_ic.setTransitionName(context.getString(R.string.share_alb_img));
            holder.title.setTransitionName(context.getString(R.string.share_alb_txt));
        }
        holder.title.setText(allit.get(position).getName());


        if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP))
            holder.img_ic.setTransitionName(String.valueOf(allit.get(position).getId()));

        // A new URL on a recycled row makes NetworkImageView cancel the pending load of the old
        // one.
        holder.img_ic.setImageUrl(allit.get(position).getImage(), imageLoader);
        holder.img_ic.setDefaultImageResId(R.drawable.no_pic);

        holder.img_ic.setErrorImageResId(R.drawable.no_pic);


        // Counts go through String.valueOf; a raw int passed to setText would be taken as a string
        // resource id.
        holder.txt_album_count.setText(String.valueOf(allit.get(position).getAlbums()));
        holder.txt_audio_count.setText(String.valueOf(allit.get(position).getSongs()));

        return convertView;
    }

    private class vholder {
        TextView title;
        NetworkImageView img_ic;
        ImageView img_buy;
        TextView txt_album_count, txt_audio_count;
    }
}
