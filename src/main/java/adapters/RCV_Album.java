/*
 * Feeds a RecyclerView of albums: each row inflates row_item_rcv and shows the album name, its
 * song count as subtitle and its image loaded over the network, with no_pic as placeholder and
 * error image. Taps on a row's container go from ItemsViewHolder to the RCVClickListener given to
 * setClickListener, with the row's adapter position. The ImageLoader comes from the App_Controller
 * singleton in the constructor and is shared by every row.
 */
package adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import java.util.ArrayList;

import methods.Data_Album;
import methods.gmc;

public class RCV_Album extends RecyclerView.Adapter<RCV_Album.ItemsViewHolder> {

    LayoutInflater layoutInflater;
    RCVClickListener clickListener;
    Context context;
    ArrayList<Data_Album> data;
    int odd, even;

    public RCV_Album(Context context, ArrayList<Data_Album> data) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;

        // The imageLoader field is declared further down without a value, so it is still null here
        // and this fetch always runs.
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();

    }

    /**
     * Must be called before any row can be tapped, since onClick calls the listener without a null
     * check.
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

        // The image's transition name may be set up to three times in this method; each call
        // replaces the last, so the name left on the view comes from the last branch that runs.
        if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP))
            holder.img_ic.setTransitionName(String.valueOf(data.get(position).getId()));

        // The title's transition name is set only here, to the shared share_alb_txt string, the
        // same for every row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.img_ic.setTransitionName(context.getString(R.string.share_alb_img));
            holder.title.setTransitionName(context.getString(R.string.share_alb_txt));
        }
        holder.title.setText(data.get(position).getName());
        if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP))
            holder.img_ic.setTransitionName(String.valueOf(data.get(position).getId()));

        // The song count is shown as text, e.g. 12 becomes "12".
        holder.sub.setText(String.valueOf(data.get(position).getSongs()));
        // The load goes through the shared loader; no_pic shows while loading and when the request
        // fails.
        holder.img_ic.setImageUrl(data.get(position).getImage(), imageLoader);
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
        ImageView img_buy;
        LinearLayout llv_audio_container;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_title);
            sub = (TextView) itemView.findViewById(R.id.txt_subtitle);

            img_ic = (NetworkImageView) itemView.findViewById(R.id.img_nimg);
            img_buy = (ImageView) itemView.findViewById(R.id.img_buy);
            llv_audio_container = (LinearLayout) itemView.findViewById(R.id.llv_audio_container);
            // The holder itself handles container clicks, so every row reports through the same
            // onClick.
            llv_audio_container.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (view == llv_audio_container) {
                // getAdapterPosition gives the row's place at tap time, not at bind time; it can
                // be RecyclerView.NO_POSITION (-1) while an update is pending, and that value is
                // passed on as is.
                int pos = getAdapterPosition();
                clickListener.itemClick(llv_audio_container, pos);
            }

        }
    }

    ImageLoader imageLoader;


    /**
     * The position it receives indexes the data list given to the constructor.
     */
    public static interface RCVClickListener {
        public void itemClick(View view, int position);
    }

} //End Class Adapter
