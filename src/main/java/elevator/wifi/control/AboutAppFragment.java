/*
 * Inflates fragment_about_app as this fragment's whole view. The false flag leaves the view
 * unattached, because the fragment manager adds the returned view to the container itself.
 */
package elevator.wifi.control;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * "About lift remote" of both consoles (R.id.fragment_place2): what the app does.
 */
public class AboutAppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_app, container, false);
    }
}
