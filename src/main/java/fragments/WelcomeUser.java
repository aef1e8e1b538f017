/*
 * Shows the welcome_user layout only, inflating it without attaching it to the container, and
 * keeps no state or listeners.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetra.me.R;

public class WelcomeUser extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.welcome_user, container, false);
        return v;
    }
}
