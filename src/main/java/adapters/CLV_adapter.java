/*
 * Lists audio tracks, each row showing the track name, the artist in the Flat font, a
 * Picasso-loaded cover and a play/stop button. selectedPlay holds the row position of the track
 * started from this list, and getView shows the stop icon only on that row while PlayerOnBack is
 * not paused. Tapping that row pauses or resumes the PlayerOnBack singleton; tapping any other row
 * stops current playback, hands the new song to PlayerOnBack, starts the service with a PLAY
 * action and redraws the list.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

import services.PlayerOnBack;

public class CLV_adapter extends BaseAdapter implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    Transformation transformation;
    ImageLoader imageLoader = App_Controller.getInstance().getImageLoader();
    private MediaPlayer mediaPlayer;
    private int mediaFileLengthInMilliseconds;
    private String Tag = gmc.Tag_app + "CLV_adapter_";
    private boolean playPause;
    boolean intialStage = true;
    /**
     * Position of the row whose track was started here, or -1; getView and onClick compare it with
     * row positions.
     */
    int selectedPlay = -1;

    Context context;
    ArrayList<Data_Audio> allit;
    String title;
    String subt;

    Typeface tahoma;

    public CLV_adapter(Context context, ArrayList<Data_Audio> allit) {
        this.context = context;
        this.allit = allit;
        // Typefaces are read from assets once per adapter rather than per row.
        tahoma = Typeface.createFromAsset(this.context.getAssets(), gmc.font_tahoma);
        Flat = Typeface.createFromAsset(this.context.getAssets(), gmc.fontFlat_regular);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears the playing row; icons change only when rows are next drawn.
        selectedPlay = -1;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    @Override
    public int getCount() {
        return allit.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position, not the Data_Audio.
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
            convertView = inflater.inflate(R.layout.row_item_light, parent, false);
        }
        vholder holder = new vholder();

        holder.title = (TextView) convertView.findViewById(R.id.txt_title);
        holder.sub = (TextView) convertView.findViewById(R.id.txt_subtitle);
        holder.img_ic = (ImageView) convertView.findViewById(R.id.img_nimg);
        holder.img_buy = (ImageView) convertView.findViewById(R.id.img_buy);
        holder.llv_playinside = (LinearLayout) convertView.findViewById(R.id.llv_playinside);
        convertView.setTag(holder);

        holder.title.setText(allit.get(pos).getName());

        // Transition names need Lollipop or later; the track id keys each cover's name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            holder.img_ic.setTransitionName(String.valueOf(allit.get(pos).getId()));

        holder.sub.setText(allit.get(pos).getArtName());
        holder.sub.setTypeface(Flat);

        // Shows no_pic until the cover loads, then scales it to 100×100 with center crop; into()
        // also cancels an older load on a recycled row.
        Picasso.with(context).load(allit.get(pos).getArtImg())
                .placeholder(R.drawable.no_pic).resize(100, 100).centerCrop()
                .into(holder.img_ic);

        // Only the playing row shows the stop icon, unless it is paused; recycled rows are reset
        // explicitly.
        if (pos != selectedPlay || PlayerOnBack.getAction() == PlayerOnBack.State.Paused) {
            holder.img_buy.setImageResource(R.drawable.icon_play_pressed);
        } else {
            holder.img_buy.setImageResource(R.drawable.icon_stop_pressed);

        }

        holder.llv_playinside.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Log.v(Tag, "selectedPlay:" + selectedPlay + " pos:" + pos);
                // Tapping the active row toggles pause/resume; selectedPlay stays on it, so the
                // next tap on that row toggles again instead of starting the song over.
                if (pos == selectedPlay) {
                    // pause or resume
                    if (PlayerOnBack.isPlaying()) {
                        // The icon is set directly because no notifyDataSetChanged follows a pause
                        // or resume.
                        holder.img_buy.setImageResource(R.drawable.icon_play_pressed);
                        PlayerOnBack.getInstance().pauseMusic();
                    } else {
                        holder.img_buy.setImageResource(R.drawable.icon_stop_pressed);
                        PlayerOnBack.getInstance().resumeMusic();

                    }

                } else {
                    // start
                    if (PlayerOnBack.isPlaying())
                        PlayerOnBack.getInstance().stopPlayer();

                    final Intent player = new Intent(context, PlayerOnBack.class);
                    player.setAction("PLAY");
                    // setSong runs before startService, so the song is already stored when the
                    // PLAY intent arrives.
                    PlayerOnBack.setSong(
                            allit.get(pos).getPreview_Track(),
                            allit.get(pos).getName(),
                            allit.get(pos).getArtImg()
                    );
                    // Recorded before notifyDataSetChanged so the redraw gives this row the stop
                    // icon and others play: with selectedPlay 2, tapping row 5 stops playback,
                    // sets 5, and rows 2 and 5 swap icons.
                    selectedPlay = pos;
                    holder.img_buy.setImageResource(R.drawable.icon_stop_pressed);
                    context.startService(player);
                    notifyDataSetChanged();

                }

            }
        });


        return convertView;
    }


    /**
     * Sets the marked row from outside, e.g. -1 for none; the list is not redrawn here.
     */
    public void setSelection(int pos) {
        selectedPlay = pos;
    }

    private class vholder {
        TextView title, sub;
        ImageView img_ic, img_buy;
        LinearLayout llv_playinside;
    }
}
