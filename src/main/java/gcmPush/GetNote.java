/*
 * Opened from the push notification: it looks up the audio by the "audioID" extra and the stored
 * operator id, wraps it in a one-item list and starts PlayerHolder2 at position 0, then finishes
 * itself.
 */
package gcmPush;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selvetra.me.PlayerHolder2;
import com.selvetra.me.R;

import syteTec.DBdata;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

public class GetNote extends Activity implements View.OnClickListener {

    LinearLayout  llv_close;
    String Tag = gmc.Tag_app + "GetNote_";

    SharedPreferences sPref;
    int opID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getnote);

        sPref = getSharedPreferences(gmc.sp_App_name, MODE_PRIVATE);
        // Same preference key as GcmMessageHandler; 0 when no operator is stored.
        opID = sPref.getInt(gmc.sp_opID, 0);

        int audioID = getIntent().getIntExtra("audioID",0);

        ArrayList<Data_Audio> audioList = new ArrayList<>();
        Data_Audio audio = new Data_Audio();

        // When the record that comes back has id 0, the id from the extra is written into it, so
        // the player still receives the requested id.
        audio = DBdata.getInstance(GetNote.this).return_Audio_by_id(audioID,opID);
        if(audio.getId() == 0){
            audio.setId(audioID);
        }

        audioList.add(audio);
        gotoPlayer(audioList,0);

    }

    public void gotoPlayer(ArrayList<Data_Audio> audioList, int pos) {

        Intent intent = new Intent(this, PlayerHolder2.class);
        intent.putExtra(gmc.audioList, audioList);
        intent.putExtra(gmc.position, pos);
        startActivity(intent);
        // Finishing right after launch keeps this activity out of the back stack, so Back from the
        // player does not return here.
        finish();
    }

    public void onClick(View v) {

        if (v == llv_close) {

            finish();
        }

    }


    /**
     * Hiding uses GONE, so hidden views take no layout space; an empty argument list changes
     * nothing.
     */
    void toggleVisibility(boolean show, View... v) {

        if (show) {


            for (View vi : v) {
                vi.setVisibility(View.VISIBLE);
            }
        } else {

            for (View vi : v) {
                vi.setVisibility(View.GONE);
            }

        }
    }

}
