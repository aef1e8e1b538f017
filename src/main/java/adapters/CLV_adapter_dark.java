/*
 * Lists audio tracks on row_item_dark rows with the name, the artist in the Flat font and a
 * 100×100 center-cropped cover loaded by Picasso with no_pic as placeholder. Playback is not
 * started here: each tap on a row's play area passes its track to the AdapterListener given to
 * setAdapterUpdateListener. selectedPlay records the id of a tapped track that differs from the
 * one PlayerOnBack reports.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

import services.PlayerOnBack;

public class CLV_adapter_dark extends BaseAdapter{
    ImageLoader imageLoader = App_Controller.getInstance().getImageLoader();
    private String Tag = gmc.Tag_app + "CLV_adapter_light";

    /**
     * Starts at -1; onClick stores a track id here, setSelection whatever value it is given.
     */
    int selectedPlay = -1;

    Context context;
    ArrayList<Data_Audio> allit;

    Typeface tahoma;
    /**
     * Must be set through setAdapterUpdateListener before any row is tapped, since onClick calls
     * it without a null check.
     */
    AdapterListener listener;

    public CLV_adapter_dark(Context context, ArrayList<Data_Audio> allit) {
        this.context = context;
        this.allit = allit;
        // Typefaces are read from assets once per adapter, not per row.
        tahoma = Typeface.createFromAsset(this.context.getAssets(), gmc.font_tahoma);
        Flat = Typeface.createFromAsset(this.context.getAssets(), gmc.fontFlat_regular);
    }

    public void setAdapterUpdateListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return allit.size();
    }


    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    Typeface Flat;

    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_item_dark, parent, false);
        }
        // A new holder per call, stored as the tag; the lookups run every time.
        vholder holder = new vholder();

        holder.title = (TextView) convertView.findViewById(R.id.txt_title);
        holder.sub = (TextView) convertView.findViewById(R.id.txt_subtitle);
        holder.img_ic = (ImageView) convertView.findViewById(R.id.img_nimg);
        holder.img_buy = (ImageView) convertView.findViewById(R.id.img_buy);
        holder.llv_playinside = (LinearLayout) convertView.findViewById(R.id.llv_playinside);
        holder.pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
        convertView.setTag(holder);

        holder.title.setText(allit.get(pos).getName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.img_ic.setTransitionName(String.valueOf(allit.get(pos).getId()));

        holder.sub.setText(allit.get(pos).getArtName());
        holder.sub.setTypeface(Flat);

        // Picasso's into() cancels an older request for a recycled row's image view before this
        // one loads.
        Picasso.with(context).load(allit.get(pos).getArtImg())
                .placeholder(R.drawable.no_pic).resize(100, 100).centerCrop()
                .into(holder.img_ic);

        holder.llv_playinside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(Tag, "------------------------------------------------------");
                Log.v(Tag, "onClick:pos:" + pos);
                // Only a track other than the current one is stored: with PlayerOnBack on id 7,
                // tapping id 9 sets 9, tapping id 7 leaves the field as it was.
                if (allit.get(pos).getId() != PlayerOnBack.getAudioID())
                    selectedPlay = allit.get(pos).getId();
                // The listener is called on every tap, including on the current track.
                listener.updateActivityPlayer(allit.get(pos));
            }
        });


        return convertView;
    }


    public interface AdapterListener {
        void updateActivityPlayer(Data_Audio audio);
    }

    public void setSelection(int pos) {
        selectedPlay = pos;
    }

    private class vholder {
        TextView title, sub;
        ImageView img_ic, img_buy;
        LinearLayout llv_playinside;
        ProgressBar pb_loading;
    }
}
