/*
 * Collects a nickname, email and password for a new account. A tap on the sign-up button checks
 * the email and password, shows the progress area and hands the three values to a new SignUpClass,
 * with this fragment as its callback. SignCallBack then either opens UpdatePhone and finishes the
 * host activity, or hides the progress area and shows a sign-up error.
 */
package fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selvetra.me.R;
import com.selvetra.me.UpdatePhone;

import methods.SignUpClass;
import methods.gmc;

public class SignUp extends Fragment implements View.OnClickListener, SignUpClass.CallBack {
    EditText edt_nick, edt_email, edt_password;
    Button btn_signup;
    SharedPreferences sPref;
    /**
     * Holds the latest sign-up; each tap that passes validation replaces it.
     */
    SignUpClass signC;
    LinearLayout llv_pbload;
    private String  Tag = gmc.Tag_app +"SignUp";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.signup, container,false);
        setViews(v);
        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);

        setListeners();
        return v;
    }


    void setViews(View v) {
        edt_nick = (EditText) v.findViewById(R.id.edt_nick);
        edt_email = (EditText) v.findViewById(R.id.edt_email);
        edt_password = (EditText) v.findViewById(R.id.edt_password);
        btn_signup = (Button) v.findViewById(R.id.btn_signup);
        llv_pbload = (LinearLayout) v.findViewById(R.id.llv_pbload);
        // The progress area starts hidden and is shown only when a sign-up is sent.
        gmc.toggleVisibility(false, llv_pbload);
    }

    void setListeners() {
        btn_signup.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The email check sets vali, and the password check can only clear it, so both must pass:
        // a valid email with an empty password ends false. The nickname is not checked and is sent
        // even when empty. Each failing field shakes, and invalid values also show a toast.
        if (btn_signup == view) {
            //Check For Processing
            boolean vali = false;

            if (gmc.isEmpty(edt_email)) {
                edt_email.setHintTextColor(getResources().getColor(R.color.accent));
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .playOn(edt_email);
            } else   {
                //CheckForEmail
                Log.v(Tag, edt_email.getText().toString());
                if (gmc.isEmailValid(edt_email.getText().toString())) {
                    Log.v(Tag, "Valid");
                    edt_email.setHintTextColor(getResources().getColor(R.color.white_alpha));
                    vali = true;
                } else {
                    Log.v(Tag, "InValid");
                    edt_email.setHintTextColor(getResources().getColor(R.color.accent));
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(edt_email);
                    Toast.makeText(getActivity(), getResources().getString(R.string.invalidemail), Toast.LENGTH_SHORT).show();
                }

            }


            if (gmc.isEmpty(edt_password)) {
                edt_password.setHintTextColor(getResources().getColor(R.color.accent));
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .playOn(edt_password);
                vali = false;
            } else   {
                //CheckForPass
              if(gmc.isPassValid(edt_password.getText().toString())){
                  edt_password.setHintTextColor(getResources().getColor(R.color.white_alpha));
              }else{
                  edt_password.setHintTextColor(getResources().getColor(R.color.accent));
                  YoYo.with(Techniques.Shake)
                          .duration(500)
                          .playOn(edt_password);
                  Toast.makeText(getActivity(), getResources().getString(R.string.invalidpass), Toast.LENGTH_SHORT).show();
                  vali = false;
              }
            }


            if (vali) {
                // The indicator stays up until SignCallBack reports an error or the activity is
                // finished.
                gmc.toggleVisibility(true, llv_pbload);
                SignUpProcess(edt_nick.getText().toString(), edt_email.getText().toString(), edt_password.getText().toString());
            }
        }
    }

    private void failed() {
        gmc.toggleVisibility(false, llv_pbload);
    }

    private void gotoUpdatePhone() {
        // Finishing the host activity means Back does not return to this sign-up screen; the
        // "sender" extra goes to UpdatePhone as given.
        Intent i = new Intent(getActivity(), UpdatePhone.class);
        i.putExtra("sender", 119);
        startActivity(i);

        getActivity().finish();
    }

    private void SignUpProcess(String nick, String email, String password) {
        signC=new SignUpClass(getActivity(),nick,email,password);
        signC.setSignCallBack(this);
    }


    @Override
    public void SignCallBack(boolean hasError) {
        // A screen left meanwhile shows nothing.
        if (!isAdded())
            return;
        // On success the indicator is not hidden, because the activity is finished right away.
        if(!hasError)
            gotoUpdatePhone();
        else{
            failed();
            Toast.makeText(getActivity(),getResources().getString(R.string.error_signup),Toast.LENGTH_SHORT).show();
        }
    }
}
