/*
 * Registers a new user by posting nickname, email, password and a stored phone number through the
 * app's Volley queue, then saving the account in private shared preferences. The constructor reads
 * the phone, builds the request and sends it immediately, and results arrive later through the
 * Volley listeners. On a parsable reply UpdateResponse stores the id, the typed nickname, email
 * and phone, and the server's country and op id, then reports false to CallBack; errors and
 * unreadable replies report true. setSignCallBack has to be called before the reply comes back,
 * because the listener is used without a null check.
 */
package methods;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvetra.me.App_Controller;

import java.util.HashMap;
import java.util.Map;

public class SignUpClass
{
    private String Tag = gmc.Tag_app + "SignUpClass";

    Context context;

    SharedPreferences sPref;
    CallBack listener;
    public SignUpClass(Context context, String nickname, String email , String password)
    {
        this.context = context;
        sPref = context.getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);

        Data_User sign = new Data_User();
        // When no phone has been stored yet, the string "0" is sent in its place.
        String phone = sPref.getString(gmc.sp_phone,"0");
        sign.setNickname(nickname);
        sign.setEmail(email);
        sign.setPass(password);
        sign.setPhone(phone);

        send_Json_Post(sign, gmc.URL_SignUp);
    }

    public interface CallBack{
        /**
         * Receives true after a network failure or a reply that gmc.Signup_json could not turn
         * into a user, and false once the account has been saved.
         */
        void SignCallBack(boolean error);
    }
    public void setSignCallBack(CallBack listener)
    {
        this.listener = listener;
    }

    void send_Json_Post(Data_User sign , String url)
    {
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        UpdateResponse(response,sign);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        failed();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", sign.getNickname());
                params.put("email", sign.getEmail());
                params.put("password", sign.getPass());
                params.put("phone", sign.getPhone());
                return params;
            }
        };
        App_Controller.getInstance().addToRequestQueue(stringRequest, "post_user");
    }

    private void failed()
    {
        listener.SignCallBack(true);
    }


    private void UpdateResponse(String response, Data_User user_data)
    {
        Data_User res = gmc.Signup_json(response);

        if (res != null)
        {
            Log.v(Tag, "res id" + String.valueOf(res.getId()));
            Log.v(Tag, "sp_opID" + String.valueOf(res.getOpID()));

            // Unlike login, the nickname and phone are taken from what was sent, not from the
            // reply. Each write uses a separate editor and apply.
            sPref.edit().putInt(gmc.sp_userID,res.getId()).apply();
            sPref.edit().putString(gmc.sp_nickname,user_data.getNickname()).apply();
            sPref.edit().putString(gmc.sp_email,user_data.getEmail()).apply();
            // The password is not kept on the device; one stored by an earlier version is removed.
            sPref.edit().remove(gmc.sp_pass).apply();
            sPref.edit().putString(gmc.sp_phone ,user_data.getPhone()).apply();
            sPref.edit().putString(gmc.sp_country,res.getCountry()).apply();
            sPref.edit().putInt(gmc.sp_opID,res.getOpID()).apply();
            listener.SignCallBack(false);
        }
        else
            listener.SignCallBack(true);
    }
}
