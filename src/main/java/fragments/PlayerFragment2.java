/*
 * Builds one page of the player pager for a single song. onCreateView reads the song id and page
 * position from the arguments, binds the views, draws names and images through showAudio, and
 * wires the play area and seek bar. onResume then pulls the current state from PlayerOnBack into
 * updateState. Taps go to the host PlayerHolder2 with this page's position, and a seek reaches the
 * service only when it holds this page's song.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvetra.me.PlayerHolder2;
import com.selvetra.me.R;
import com.squareup.picasso.Picasso;

import adapters.BlurTransformation;
import adapters.RoundedCornersTransformation;

import methods.gmc;

import services.PlayerOnBack;

// One song's page of the full player: its names and images from the arguments
// PlayerPagerAdapter2 sets, play/pause and the progress of the song the service holds.
public class PlayerFragment2 extends Fragment implements View.OnClickListener {

    private String Tag = gmc.Tag_app + "PlayerFragment2_";
    /**
     * audioID decides whether this page mirrors the service, and pos is what togglePlay receives.
     * A key missing from the arguments reads as 0.
     */
    int audioID, pos;
    TextView txt_audio_name, txt_art_name, txt_time_now, txt_time_total;
    ImageView img_album_bkg, img_art, img_play_state;
    ProgressBar pb_loading;
    RelativeLayout rlv_play;
    SeekBar sb_progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.player_page, container, false);

        audioID = getArguments().getInt(gmc.audioID);
        pos = getArguments().getInt(gmc.position);
        Log.v(Tag, "audioID:" + audioID + " pos:" + pos);

        txt_audio_name = (TextView) rootView.findViewById(R.id.txt_audio_name);
        txt_art_name = (TextView) rootView.findViewById(R.id.txt_art_name);
        txt_time_now = (TextView) rootView.findViewById(R.id.txt_time_now);
        txt_time_total = (TextView) rootView.findViewById(R.id.txt_time_total);
        img_album_bkg = (ImageView) rootView.findViewById(R.id.img_album_bkg);
        img_art = (ImageView) rootView.findViewById(R.id.img_art);
        img_play_state = (ImageView) rootView.findViewById(R.id.img_play_state);
        pb_loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        rlv_play = (RelativeLayout) rootView.findViewById(R.id.rlv_play);
        sb_progress = (SeekBar) rootView.findViewById(R.id.sb_progress);

        showAudio(getArguments().getString(gmc.audioName), getArguments().getString(gmc.artName),
                getArguments().getString(gmc.artImage), getArguments().getString(gmc.albumImage));

        rlv_play.setOnClickListener(this);
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is in the units of the max that updateState sets from
                // getMusicDuration, so it goes to seekMusicTo unchanged. Dragging another page's
                // bar does nothing.
                if (audioID == PlayerOnBack.getAudioID() && PlayerOnBack.getInstance() != null)
                    PlayerOnBack.getInstance().seekMusicTo(seekBar.getProgress());
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerOnBack player = PlayerOnBack.getInstance();
        // With no service instance, duration and position are 0; the state still comes from the
        // static getAction.
        updateState(PlayerOnBack.getAction(), player == null ? 0 : player.getMusicDuration(),
                player == null ? 0 : player.getCurrentPosition());
    }

    /**
     * Any of the names and images may be null, e.g. for a song from a notification until
     * PlayerHolder2 has its details.
     */
    public void showAudio(String audioName, String artName, String artImage, String albumImage) {
        txt_audio_name.setText(audioName);
        txt_art_name.setText(artName);
        // The album image fills the page behind, blurred through BlurTransformation. The artist
        // image is cut square through resize and centerCrop, rounded, and falls back to
        // no_pic_dark both while loading and on error.
        Picasso.with(getActivity()).load(albumImage).transform(new BlurTransformation(getActivity(), 10))
                .fit().centerCrop().into(img_album_bkg);
        Picasso.with(getActivity()).load(artImage).resize(300, 300).centerCrop()
                .transform(new RoundedCornersTransformation(10, 0))
                .placeholder(R.drawable.no_pic_dark).error(R.drawable.no_pic_dark).into(img_art);
    }

    /**
     * Only the page of the song the service holds shows its state and progress; the other pages
     * show play.
     */
    public void updateState(PlayerOnBack.State state, int total, int current) {
        // The view is null before onCreateView and after it is destroyed, so calls made then are
        // dropped.
        if (getView() == null)
            return;
        // For example, if the service holds song 7 and this page shows song 9, the page resets to
        // Stopped with 0 of 0 and shows the play icon and an empty bar.
        if (audioID != PlayerOnBack.getAudioID()) {
            state = PlayerOnBack.State.Stopped;
            total = 0;
            current = 0;
        }
        boolean loading = state == PlayerOnBack.State.Preparing || state == PlayerOnBack.State.Retrieving;
        gmc.toggleVisibility(loading, pb_loading);
        // Loading counts as playing for the icon, so the stop icon appears as soon as play is
        // pressed; every other state shows play.
        if (loading || state == PlayerOnBack.State.Playing)
            img_play_state.setImageResource(R.drawable.icon_stop);
        else
            img_play_state.setImageResource(R.drawable.icon_play);
        sb_progress.setMax(total);
        sb_progress.setProgress(current);
        txt_time_now.setText(gmc.time_formatter(current));
        txt_time_total.setText(gmc.time_formatter(total));
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be PlayerHolder2, which gets this page's position
        // rather than its song id.
        if (v == rlv_play) {
            ((PlayerHolder2) getActivity()).togglePlay(pos);
        }
    }
}
