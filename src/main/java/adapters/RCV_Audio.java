/*
 * Feeds a RecyclerView of audio tracks from a list of Data_Audio: each row inflates row_item_rcv
 * and shows the track name, the artist name and the artist image loaded over the network, with
 * no_pic as placeholder and error image. Taps on a row's container reach the RCVClickListener
 * given to setClickListener with the row's adapter position. The ImageLoader is taken from
 * App_Controller once in the constructor and shared by all rows.
 */
package adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

public class RCV_Audio extends RecyclerView.Adapter<RCV_Audio.ItemsViewHolder> {

    LayoutInflater layoutInflater;
    RCVClickListener clickListener;
    Context context;
    ArrayList<Data_Audio> data;
    int odd, even;

    public RCV_Audio(Context context, ArrayList<Data_Audio> data) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;

        // The field is declared further down without a value, so it is null here and this fetch
        // always runs.
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();

    }

    /**
     * Needed before the first tap, because onClick uses clickListener without checking it.
     */
    public void setClickListener(RCVClickListener rCallback) {
        clickListener = rCallback;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.row_item_rcv, parent, false);

        ItemsViewHolder holder = new ItemsViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, int position) {

        holder.title.setText(data.get(position).getName());

        // The track id becomes the image's transition name, e.g. id 42 gives "42", so names differ
        // per row as long as ids do.
        if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP))
            holder.img_ic.setTransitionName(String.valueOf(data.get(position).getId()));

        holder.sub.setText(data.get(position).getArtName());
        // The picture is the artist's image, not an album cover.
        holder.img_ic.setImageUrl(data.get(position).getArtImg(), imageLoader);
        holder.img_ic.setDefaultImageResId(R.drawable.no_pic);
        holder.img_ic.setErrorImageResId(R.drawable.no_pic);


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView sub;
        NetworkImageView img_ic;
        LinearLayout llv_audio_container;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_title);
            sub = (TextView) itemView.findViewById(R.id.txt_subtitle);

            img_ic = (NetworkImageView) itemView.findViewById(R.id.img_nimg);
            llv_audio_container = (LinearLayout) itemView.findViewById(R.id.llv_audio_container);
            llv_audio_container.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (view == llv_audio_container) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while
                // an update is pending; it is passed on unchanged.
                int pos = getAdapterPosition();
                clickListener.itemClick(llv_audio_container, pos);
            }

        }
    }

    ImageLoader imageLoader;


    /**
     * Shares its name with RCV_Album.RCVClickListener but is a separate type, so a listener
     * written for one adapter does not fit the other.
     */
    public static interface RCVClickListener {
        public void itemClick(View view, int position);
    }

} //End Class Adapter
