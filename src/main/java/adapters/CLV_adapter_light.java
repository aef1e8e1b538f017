/*
 * Lists audio tracks on row_item_light rows with the name, the artist in the Flat font and a cover
 * loaded through Volley's NetworkImageView with no_pic as default. Each tap on a row's play area
 * passes that row's track to the AdapterListener set by setAdapterUpdateListener, which must be
 * set before any tap since onClick calls it without a null check.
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
import com.android.volley.toolbox.NetworkImageView;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

public class CLV_adapter_light extends BaseAdapter {
    ImageLoader imageLoader = App_Controller.getInstance().getImageLoader();
    private String Tag = gmc.Tag_app + "CLV_adapter_light";

    /**
     * Starts at -1 and changes only through setSelection.
     */
    int selectedPlay = -1;

    Context context;
    ArrayList<Data_Audio> data;
    /**
     * Row views are held in adapter fields that each getView overwrites, so they refer to the row
     * bound last; the click listener does not read them.
     */
    TextView title;
    TextView sub;
    NetworkImageView img_ic;
    ImageView img_buy;
    LinearLayout llv_playinside;
    ProgressBar pb_loading;

    Typeface tahoma;
    AdapterListener listener;

    public CLV_adapter_light(Context context, ArrayList<Data_Audio> allit) {
        this.context = context;
        this.data = allit;
        Flat = Typeface.createFromAsset(this.context.getAssets(), gmc.fontFlat_regular);
    }

    public void setAdapterUpdateListener(AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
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
    private LayoutInflater inflater;

    public View getView(final int pos, View view, ViewGroup parent) {


        // The inflater is fetched once and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (view == null) {
            // Inflated with a null parent, so layout params on the row's root in the XML are not
            // applied.
            view = inflater.inflate(R.layout.row_item_light, null);
        }
        if (imageLoader == null) {
            imageLoader = App_Controller.getInstance().getImageLoader();
        }

        title = (TextView) view.findViewById(R.id.txt_title);
        sub = (TextView) view.findViewById(R.id.txt_subtitle);
        img_ic = (NetworkImageView) view.findViewById(R.id.img_nimg);
        img_buy = (ImageView) view.findViewById(R.id.img_buy);
        llv_playinside = (LinearLayout) view.findViewById(R.id.llv_playinside);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);

        title.setText(data.get(pos).getName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            img_ic.setTransitionName(String.valueOf(data.get(pos).getId()));

        sub.setText(data.get(pos).getArtName());
        sub.setTypeface(Flat);

        // A new URL on a recycled row makes NetworkImageView cancel the old row's pending load.
        img_ic.setImageUrl(data.get(pos).getArtImg(), imageLoader);
        img_ic.setDefaultImageResId(R.drawable.no_pic);

        llv_playinside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(Tag, "------------------------------------------------------");
                Log.v(Tag, "onClick:pos:" + pos);
                // pos is final, so each listener passes the track at its own row's position when
                // tapped.
                listener.updateActivityPlayer(data.get(pos));
            }
        });


        return view;
    }


    public interface AdapterListener {
        void updateActivityPlayer(Data_Audio audio);
    }

    public void setSelection(int pos) {
        selectedPlay = pos;
    }

}
