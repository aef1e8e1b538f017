package fragments;

import android.support.v4.app.Fragment;

public class PlayerFragment2 extends Fragment {
}
