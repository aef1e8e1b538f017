/*
 * Shows the sign-in choice screen. onCreate sets up the Twitter kit through Fabric and records the
 * screen size. onCreateView inflates the layout, binds the views, applies the Cocon font and
 * routes every click to onClick. The rlv_google, rlv_face and rlv_twitter rows open SocialActivity
 * with a different sender value, and rlv_phone opens UpdatePhone. The login and signup buttons
 * swap Login or SignUp into the frl_user container and add it to the back stack.
 */
package fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetra.me.R;
import com.selvetra.me.SocialActivity;
import com.selvetra.me.UpdatePhone;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import methods.gmc;

public class UserLoginChoice extends Fragment implements View.OnClickListener {
    RelativeLayout rlv_google, rlv_face, rlv_phone, rlv_twitter;
    ImageView img_logo;
    Button btn_login, btn_signup;
    TextView txt_logo_name, txt_moto;
    Typeface Cocon;
    SharedPreferences sPref;

    private final static String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private final static String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    void initTwitter() {
        TwitterAuthConfig mTwitterAuthConfig = new TwitterAuthConfig(
                TWITTER_KEY,
                TWITTER_SECRET);
        // Registers the Twitter kit with Fabric on every onCreate of this fragment, using the two
        // constants above.
        Fabric.with(getActivity(), new Twitter(mTwitterAuthConfig));
    }

    /**
     * Screen size in pixels from Display.getSize. Of the two, only height is used, by moveLogo.
     */
    private int width, height;
    private String Tag = gmc.Tag_app + "UserLoginChoice";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTwitter();
        // Runs in onCreate, after the fragment is attached, so getActivity() is available for the
        // display lookup.
        getSizeScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_login_choice, container, false);
        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        setViews(v);
        setListeners();
        return v;
    }

    void setListeners() {
        rlv_face.setOnClickListener(this);
        rlv_twitter.setOnClickListener(this);
        rlv_google.setOnClickListener(this);
        rlv_phone.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_signup.setOnClickListener(this);
    }

    void getSizeScreen() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        Log.v(Tag, "width:::::" + width);
        Log.v(Tag, "height:::::" + height);
    }

    /**
     * Computes an offset for the logo but only logs it, with nothing moved. For a 1920-pixel
     * screen and a 200-pixel logo: topH = -(1920 / 2) + 200 - 50 = -810. height / 2 is integer
     * division.
     */
    void moveLogo() {
        int iy = getRelativeTop(img_logo);
        float y = img_logo.getHeight();
        float topH = -(height / 2) + y - 50;
        Log.v(Tag, "iy:" + y + " topH:" + topH);
    }

    private int getRelativeTop(View myView) {
        // Adds getTop() of the view and each ancestor until reaching a direct child of the root
        // view, giving the view's top relative to the root.
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    void setViews(View v) {
        // The font is loaded from assets each time the view is created and applied to both texts.
        Cocon = Typeface.createFromAsset(getActivity().getAssets(), gmc.fontCoconNextTTF);
        img_logo = (ImageView) v.findViewById(R.id.img_logo);

        rlv_face = (RelativeLayout) v.findViewById(R.id.rlv_face);
        rlv_twitter = (RelativeLayout) v.findViewById(R.id.rlv_twitter);
        rlv_google = (RelativeLayout) v.findViewById(R.id.rlv_google);
        rlv_phone = (RelativeLayout) v.findViewById(R.id.rlv_phone);

        btn_login = (Button) v.findViewById(R.id.btn_login);
        btn_signup = (Button) v.findViewById(R.id.btn_signup);

        txt_logo_name = (TextView) v.findViewById(R.id.txt_logo_name);
        txt_moto = (TextView) v.findViewById(R.id.txt_moto);

        txt_logo_name.setTypeface(Cocon);
        txt_moto.setTypeface(Cocon);
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, but a view equals at most one field, so one branch runs per
        // click. overridePendingTransition(0, 0) turns off the activity switch animation.
        if (view == rlv_google) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            // The three social rows send 1, 2 and 3 as "sender", and that value is the only thing
            // separating them in SocialActivity's intent.
            intent.putExtra("sender", 1);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
        if (view == rlv_face) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("sender", 2);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
        if (view == rlv_twitter) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            intent.putExtra("sender", 3);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
        if (view == rlv_phone) {
            Intent intent = new Intent(getActivity(), UpdatePhone.class);
            // The phone row sends gmc.i_updatePhone as "sender" to UpdatePhone.
            intent.putExtra("sender", gmc.i_updatePhone);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
        if (view == btn_login) {
            getLogin();
        }
        if (view == btn_signup) {
            getSignUp();
        }
    }

    private void getSignUp() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The same slide-right animations are used for enter, exit and their back-stack pops.
        // Adding the transaction to the back stack means Back returns to this screen.
        ft.setCustomAnimations(R.anim.sliderightin, R.anim.sliderightout, R.anim.sliderightin, R.anim.sliderightout);
        ft.replace(R.id.frl_user, new SignUp(), "SignUp");
        ft.addToBackStack("SignUp");
        ft.commit();
    }

    private void getLogin() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Mirrors getSignUp with slide-left animations, putting Login in frl_user under the tag
        // and back-stack name "Login".
        ft.setCustomAnimations(R.anim.slideleftin, R.anim.slideleftout, R.anim.slideleftin, R.anim.slideleftout);
        ft.replace(R.id.frl_user, new Login(), "Login");
        ft.addToBackStack("Login");
        ft.commit();
    }
}
