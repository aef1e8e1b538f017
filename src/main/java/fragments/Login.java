/*
 * Collects an email and password, checks both locally, and hands valid input to LoginClass, which
 * reports back through loginCallBack. onCreateView inflates the layout, opens the app preferences,
 * and binds the views with the progress layout hidden. It also registers this fragment as the
 * click handler for the sign-up link, the forgot-password link and the login button. A valid login
 * shows the progress layout until the callback either opens Intro and finishes the activity, or
 * hides the progress layout again and shows an error toast. The sign-up and forgot-password links
 * replace this fragment inside frl_user and add the change to the back stack, so back returns
 * here.
 */
package fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selvetra.me.Intro;
import com.selvetra.me.R;

import methods.LoginClass;
import methods.gmc;

public class Login extends Fragment implements View.OnClickListener, LoginClass.LoginCallBack {
    TextView txt_newSignUp, txt_forgotPass;
    EditText edt_email, edt_password;
    LinearLayout llv_pbload;
    Button btn_login;
    SharedPreferences sPref;
    private String Tag = gmc.Tag_app + "Login";
    LoginClass loginC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login, container, false);
        // SharedPreferences
        sPref = getActivity().getSharedPreferences(
                gmc.sp_App_name, Context.MODE_PRIVATE);
        setViews(v);
        setListeners();
        return v;
    }

    private void LoginProcess(String email, String pw) {
        // The callback is attached after the LoginClass constructor returns, so only results
        // delivered after that point reach loginCallBack.
        loginC = new LoginClass(getActivity(), email, pw);
        loginC.setCallBack(this);
    }

    void setListeners() {
        txt_newSignUp.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        txt_forgotPass.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void setViews(View v) {
        txt_newSignUp = (TextView) v.findViewById(R.id.txt_newSignUp);
        btn_login = (Button) v.findViewById(R.id.btn_login);
        edt_email = (EditText) v.findViewById(R.id.edt_email);
        edt_password = (EditText) v.findViewById(R.id.edt_password);
        txt_forgotPass = (TextView) v.findViewById(R.id.txt_forgotPass);
        llv_pbload = (LinearLayout) v.findViewById(R.id.llv_pbload);
        // The progress layout starts hidden and is shown only while a login request is in flight.
        gmc.toggleVisibility(false, llv_pbload);
    }

    private void goToSmsVerfications() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The same slide pair is used for enter/exit and for pop enter/pop exit, so going back
        // plays the reverse of the opening slide.
        ft.setCustomAnimations(com.facebook.R.anim.abc_slide_in_bottom,
                com.facebook.R.anim.abc_slide_out_bottom,
                com.facebook.R.anim.abc_slide_in_bottom, com.facebook.R.anim.abc_slide_out_bottom);
        Fragment sms = new SmsVerfication();
        ft.replace(R.id.frl_user, sms, "SmsVerfication");
        ft.addToBackStack("SmsVerfication");
        Bundle b = new Bundle();
        // The target fragment receives gmc.i_newSignUp under the key sender; the arguments are set
        // before commit, so they are present when it is created.
        b.putInt("sender", gmc.i_newSignUp);
        sms.setArguments(b);
        ft.commit();
    }

    private void goToForgotPassword() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(com.facebook.R.anim.abc_slide_in_bottom,
                com.facebook.R.anim.abc_slide_out_bottom,
                com.facebook.R.anim.abc_slide_in_bottom, com.facebook.R.anim.abc_slide_out_bottom);
        Fragment forgot = new forgotPassword();
        ft.replace(R.id.frl_user, forgot, "ForgotPassword");
        ft.addToBackStack("ForgotPassword");
        ft.commit();
        // Runs the replace right away instead of waiting for the next main-loop pass, so the
        // forgot-password fragment is in place when this method returns.
        fm.executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        // go to signup screen
        if (v == txt_newSignUp) {
            getSignUp();
        }
        // The three checks are independent ifs, but v can equal only one of these views, so at
        // most one branch runs.
        if (v == txt_forgotPass)
            goToForgotPassword();
        if (v == btn_login) {
            // Cleared by any failing check. An empty field shakes without a toast, while a
            // non-empty invalid one also shows a toast, and the password is still checked after a
            // bad email so both fields can be marked together.
            boolean v_comit = true;
            // email
            if (gmc.isEmpty(edt_email)) {
                edt_email.setHintTextColor(getResources().getColor(R.color.accent));
                YoYo.with(Techniques.Shake).duration(500).playOn(edt_email);
                v_comit = false;
            } else if (gmc.isEmailValid(edt_email.getText().toString())) {
                edt_email.setHintTextColor(getResources().getColor(R.color.white_alpha));
            } else {
                edt_email.setHintTextColor(getResources().getColor(R.color.accent));
                YoYo.with(Techniques.Shake).duration(500).playOn(edt_email);
                Toast.makeText(getActivity(), getResources().getString(R.string.invalidemail), Toast.LENGTH_SHORT).show();
                v_comit = false;
            }
            // password
            if (gmc.isEmpty(edt_password)) {
                edt_password.setHintTextColor(getResources().getColor(R.color.accent));
                YoYo.with(Techniques.Shake).duration(500).playOn(edt_password);
                v_comit = false;
            } else if (gmc.isPassValid(edt_password.getText().toString())) {
                edt_password.setHintTextColor(getResources().getColor(R.color.white_alpha));
            } else {
                edt_password.setHintTextColor(getResources().getColor(R.color.accent));
                YoYo.with(Techniques.Shake).duration(500).playOn(edt_password);
                Toast.makeText(getActivity(), getResources().getString(R.string.invalidpass), Toast.LENGTH_SHORT).show();
                v_comit = false;
            }
            if (v_comit) {
                // The progress layout stays visible until loginCallBack hides it on failure or the
                // activity finishes on success.
                gmc.toggleVisibility(true, llv_pbload);
                LoginProcess(edt_email.getText().toString(), edt_password.getText().toString());
            }
        }
    }

    private void failed() {
        gmc.toggleVisibility(false, llv_pbload);
        Toast.makeText(getActivity(), getResources().getString(R.string.error_login), Toast.LENGTH_SHORT).show();
    }

    void goToIntro() {
        Intent intr = new Intent(getActivity(), Intro.class);
        startActivity(intr);
        // Finishing the login activity means that back from Intro does not return to this screen.
        getActivity().finish();
    }

    private void getSignUp() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.sliderightin,
                R.anim.sliderightout, R.anim.sliderightin,
                R.anim.sliderightout);
        Fragment signup = new SignUp();
        ft.replace(R.id.frl_user, signup, "SignUp");
        ft.addToBackStack("SignUp");
        ft.commit();
    }

    @Override
    public void loginCallBack(boolean failed) {
        Log.v(Tag, "callBack:" + failed);
        // A screen left meanwhile shows nothing.
        if (!isAdded())
            return;
        // failed is true on error: false opens Intro, while true restores the form and shows the
        // error toast.
        if (!failed)
            goToIntro();
        else
            failed();
    }
}
