/*
 * Binds albums to row_item_album rows showing the name, the song count and a cover loaded through
 * Volley's NetworkImageView, with no_pic as default and error image. Covers and titles get
 * transition names on Lollipop and later for shared-element animations.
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

import methods.Data_Album;
import methods.gmc;

public class CLV_adapter_albums extends BaseAdapter {
    ImageLoader imageLoader = App_Controller.getInstance().getImageLoader();

    Context context;
    ArrayList<Data_Album> allit;
    String title;
    String subt;

    public CLV_adapter_albums(Context context,
                              ArrayList<Data_Album> allit) {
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
            convertView = inflater.inflate(R.layout.row_item_album, parent, false);
        }
        // A new holder per call, stored as the tag; the view lookups run every time.
        vholder holder = new vholder();

        holder.title = (TextView) convertView.findViewById(R.id.txt_title);
        holder.sub = (TextView) convertView.findViewById(R.id.txt_subtitle);
        holder.img_ic = (NetworkImageView) convertView.findViewById(R.id.img_nimg);
        holder.img_buy = (ImageView) convertView.findViewById(R.id.img_buy);
        convertView.setTag(holder);

        // Fixed shared names first; when gmc.checkVersion(LOLLIPOP) holds, the cover's name is
        // then replaced by the album id below, leaving the fixed name only on the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.img_ic.setTransitionName(context.getString(R.string.share_alb_img));
            holder.title.setTransitionName(context.getString(R.string.share_alb_txt));
        }
        holder.title.setText(allit.get(position).getName());


        if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP))
            holder.img_ic.setTransitionName(String.valueOf(allit.get(position).getId()));

        // String.valueOf turns the count into text; a raw int passed to setText would be read as a
        // resource id.
        holder.sub.setText(String.valueOf(allit.get(position).getSongs()));

        // Setting a new URL on a recycled row makes NetworkImageView cancel the load still pending
        // for the old one.
        holder.img_ic.setImageUrl(allit.get(position).getImage(), imageLoader);
        holder.img_ic.setDefaultImageResId(R.drawable.no_pic);

        holder.img_ic.setErrorImageResId(R.drawable.no_pic);

        return convertView;
    }

    private class vholder {
        TextView title, sub;
        NetworkImageView img_ic;
        ImageView img_buy;
    }
}
