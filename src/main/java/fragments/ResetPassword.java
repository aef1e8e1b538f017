/*
 * Lets a user set a new password for an email saved earlier under gmc.sp_resetEmail. A tap on the
 * submit area checks the field, and then send_Json_Post sends the email and password in a Volley
 * POST to gmc.URL_NewPass. UpdateResponse reads the reply and, on success, goToLogin swaps the
 * Login fragment into the frl_user container.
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
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ResetPassword extends Fragment implements View.OnClickListener {
    LinearLayout llv_submit;
    EditText edt_pass;
    /**
     * Read in onCreateView before the views are bound, so it is set by the time any tap can
     * arrive.
     */
    SharedPreferences sPref;
    private String  Tag = gmc.Tag_app +"ResetPassword_";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reset_password, container,false);
        getLocalData();
        setViews(v);
        setListeners();
        return v;
    }


    void getLocalData() {
        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
    }

    void setListeners() {
        llv_submit.setOnClickListener(this);
    }


    void setViews(View v) {
        llv_submit = (LinearLayout) v.findViewById(R.id.llv_submit);
        edt_pass = (EditText) v.findViewById(R.id.edt_pass);
    }

    @Override
    public void onClick(View view) {
        // A request goes out only when the field is non-empty and passes gmc.isPassValid. An empty
        // field shakes with no toast, and an invalid one shakes and also shows the
        // invalid-password toast.
        if (view == llv_submit) {
            boolean vali = false;
            if (gmc.isEmpty(edt_pass)) {
                edt_pass.setHintTextColor(getResources().getColor(R.color.accent));
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .playOn(edt_pass);
            } else {
                //CheckForPass
                if (gmc.isPassValid(edt_pass.getText().toString())) {
                    edt_pass.setHintTextColor(getResources().getColor(R.color.white_alpha));
                    vali = true;
                } else {
                    edt_pass.setHintTextColor(getResources().getColor(R.color.accent));
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(edt_pass);
                    Toast.makeText(getActivity(), getResources().getString(R.string.invalidpass), Toast.LENGTH_SHORT).show();
                }
            }
            if (vali) {
                //Send Request
                final String email = sPref.getString(gmc.sp_resetEmail, "NA");
                final String password = edt_pass.getText().toString();
                String URL = gmc.URL_NewPass;
                Log.v(Tag, URL);
                send_Json_Post(email, password, URL);
            }
        }
    }
    /**
     * The four animations cover entering, leaving and both back-stack moves, and adding to the
     * back stack lets Back return to this screen. It needs getFragmentManager, so it runs only
     * while the fragment is added, as UpdateResponse checks.
     */
    private void goToLogin() {
        // Begin the transaction
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(com.facebook.R.anim.abc_slide_in_bottom, com.facebook.R.anim.abc_slide_out_bottom, com.facebook.R.anim.abc_slide_in_bottom, com.facebook.R.anim.abc_slide_out_bottom);
// Replace the contents of the container with the new fragment
        ft.replace(R.id.frl_user, new Login(), "Login");
// Complete the changes added above
        ft.addToBackStack("Login");
        ft.commit();
    }

    void send_Json_Post(final String email, final String password, String URL) {
        StringRequest strRec = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        UpdateResponse(response, email);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                        failed();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                Log.v(Tag, "email:" + email);
                params.put("email", email);
                params.put("password", password);

                return params;
            }
        };
        // Each tap that passes validation queues its own request under the same tag.
        App_Controller.getInstance().addToRequestQueue(strRec,"post_pass");
    }

    private void failed() {
    }

    private void UpdateResponse(String response, String email) {
        // ErrorJson decides success solely from the response body. A true result, or any error
        // flag it reports, shows the generic send-error toast. A screen left meanwhile shows nothing.
        if (!isAdded())
            return;
        Boolean hasError = gmc.ErrorJson(response);
        if (!hasError) {
            Toast.makeText(getActivity(),getResources().getString(R.string.sendSuccessfully) , Toast.LENGTH_SHORT).show();
            goToLogin();
        } else
            Toast.makeText(getActivity(), getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
    }


}
