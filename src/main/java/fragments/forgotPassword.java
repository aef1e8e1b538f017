/*
 * Runs a two-step password reset screen. The user enters an email, which is checked and then
 * posted to the reset URL; a reply that contains a code stores that code and the email in shared
 * preferences and switches to a code-entry panel. Typing the matching code replaces this fragment
 * with ResetPassword, and "try again" returns to the email panel. The static flag
 * gmc.waitForCodePassword chooses which panel setViews shows, so a view created again after a code
 * was requested opens on the code panel.
 */
package fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import java.util.HashMap;
import java.util.Map;

import methods.gmc;

public class forgotPassword extends Fragment implements View.OnClickListener {

    EditText edt_email, edt_code;
    LinearLayout llv_sending, llv_code;
    RelativeLayout rlv_loader;
    Button btn_cont, btn_submit, btn_tryagain;
    SharedPreferences sPref;
    private String Tag = gmc.Tag_app + "ForgotPassword";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password, container, false);

        // Order matters here: preferences are loaded for later clicks, and views must be found
        // before setListeners attaches to them, or the buttons would still be null.
        getLocalData();
        setViews(view);
        setListeners();

        return view;
    }

    void getLocalData() {

        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
    }

    void setListeners() {

        btn_submit.setOnClickListener(this);
        btn_cont.setOnClickListener(this);
        btn_tryagain.setOnClickListener(this);
    }

    void setViews(View view) {

        llv_sending = (LinearLayout) view.findViewById(R.id.llv_sending);
        rlv_loader = (RelativeLayout) view.findViewById(R.id.rlv_loader);
        llv_code = (LinearLayout) view.findViewById(R.id.llv_code);

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        edt_email = (EditText) view.findViewById(R.id.edt_email);

        btn_cont = (Button) view.findViewById(R.id.btn_cont);
        btn_tryagain = (Button) view.findViewById(R.id.btn_tryagain);
        edt_code = (EditText) view.findViewById(R.id.edt_code);


        // The loader starts hidden, and exactly one panel is shown, chosen by the shared static
        // flag rather than by saved instance state.
        gmc.toggleVisibility(false, rlv_loader);

        if (!gmc.waitForCodePassword) {
            gmc.toggleVisibility(false, llv_code);
            gmc.toggleVisibility(true, llv_sending);
        } else {
            gmc.toggleVisibility(false, llv_sending);
            gmc.toggleVisibility(true, llv_code);
        }

    }

    public void onClick(View v) {

        // Buttons are matched by reference, and the three checks are separate ifs, so only the
        // clicked button's block runs.
        if (v == btn_submit) {

            boolean ok = true;

            // An empty field only turns the hint to the accent colour and shakes it. A non-empty
            // but invalid address also shows the invalidemail toast. A valid one resets the hint
            // colour. The request is sent only when ok is still true.
            if (!gmc.isEmpty(edt_email)) {

                if (gmc.isEmailValid(edt_email.getText().toString())) {

                    edt_email.setHintTextColor(getResources().getColor(R.color.white_alpha));
                } else {

                    ok = false;
                    edt_email.setHintTextColor(getResources().getColor(R.color.accent));
                    YoYo.with(Techniques.Shake).duration(500).playOn(edt_email);
                    Toast.makeText(getActivity(), getResources().getString(R.string.invalidemail), Toast.LENGTH_SHORT).show();
                }
            } else {

                ok = false;
                edt_email.setHintTextColor(getResources().getColor(R.color.accent));
                YoYo.with(Techniques.Shake).duration(500).playOn(edt_email);

            }

            if (ok) {

                String send_url = gmc.URL_ResetPass;
                Log.v(Tag, send_url);
                // The loader stays visible until UpdateResponse or failed hides it.
                gmc.toggleVisibility(true, rlv_loader);
                send_Json_Post(edt_email.getText().toString(), send_url);
            }
        }

        if (v == btn_cont) {

            // The typed code is compared exactly, case-sensitively, with the stored one, and "NA"
            // stands in when nothing has been stored yet.
            String currentCode = sPref.getString(gmc.sp_code, "NA");

            if (currentCode.equals(edt_code.getText().toString())) {

                goToResetPassword();
                // The flag is cleared after navigating, so coming back to this screen shows the
                // email panel again.
                gmc.waitForCodePassword = false;


            } else {

                Toast.makeText(getActivity(), getResources().getString(R.string.wrongCode), Toast.LENGTH_SHORT).show();
            }
        }

        if (v == btn_tryagain) {

            // Try again only swaps the panels and clears the flag; the code already stored in
            // preferences is left as it is.
            gmc.toggleVisibility(true, llv_sending);
            gmc.toggleVisibility(false, llv_code);
            gmc.waitForCodePassword = false;
        }
    }

    private void goToResetPassword() {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // The four animations cover enter, exit, pop-enter and pop-exit, so the same bottom slide
        // plays when going forward and when going back.
        transaction.setCustomAnimations( com.facebook.R.anim.abc_slide_in_bottom,
                com.facebook.R.anim.abc_slide_out_bottom,
                com.facebook.R.anim.abc_slide_in_bottom,
                com.facebook.R.anim.abc_slide_out_bottom);

        ResetPassword fr = new ResetPassword();

        // The frl_user container's content is swapped, and the back-stack entry lets Back return
        // to this fragment.
        transaction.replace(R.id.frl_user, fr, "ResetPassword");
        transaction.addToBackStack("ResetPassword");
        transaction.commit();
    }

    /**
     * Builds a Volley POST whose form body comes from getParams. A reply goes to UpdateResponse,
     * and a network error goes to failed. The email is final so that both the parameter override
     * and the response callback can use it.
     */
    void send_Json_Post(final String email, String url) {

        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            public void onResponse(String response) {
                Log.d("Response", response);
                UpdateResponse(response, email);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                failed();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The body holds one field, "email".
                params.put("email", email);

                return params;
            }
        };

        App_Controller.getInstance().addToRequestQueue(req, "post_user");

    }

    /**
     * A network error only removes the loader: no message is shown, and the email panel stays so
     * the user can submit again.
     */
    private void failed() {

        gmc.toggleVisibility(false, rlv_loader);

    }

    private void UpdateResponse(String response, String email) {
        // A screen left meanwhile shows nothing; a new request gets a new code.
        if (!isAdded())
            return;

        // gmc.CodeJson pulls the code out of the reply; null takes the error branch, which leaves
        // the email panel in place and shows error_send.
        String code = gmc.CodeJson(response);

        String message;

        if (code != null) {

            gmc.toggleVisibility(true, llv_code);
            gmc.toggleVisibility(false, llv_sending);

            // The flag and both preference writes happen only on success; apply stores each one in
            // the background, and a later success overwrites the earlier code and email.
            gmc.waitForCodePassword = true;
            sPref.edit().putString(gmc.sp_code, code).apply();

            sPref.edit().putString(gmc.sp_resetEmail, email).apply();

            message = getResources().getString(R.string.sendSuccessfully);

        } else {

            message = getResources().getString(R.string.error_send);
        }

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

        // The loader is hidden on both the success and the error path.
        gmc.toggleVisibility(false, rlv_loader);

    }
}
