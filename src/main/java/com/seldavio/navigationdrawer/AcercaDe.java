package com.seldavio.navigationdrawer;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;

/**
 * Drawer "about" screen: the app's name and version.
 */
public class AcercaDe extends Fragment {

    public AcercaDe() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((intro) getActivity()).getSupportActionBar().setTitle(getResources().getStringArray(R.array.nav_menu_items)[14]);

        View rootView = inflater.inflate(R.layout.fragment_acerca_de, container, false);

        // The same version name that intro shows in the drawer header (intro.info_app is
        // package-private, so it is read here the same way).
        String infoApp = null;
        try {
            infoApp = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ((TextView) rootView.findViewById(R.id.tvNombreApp))
                .setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
        ((TextView) rootView.findViewById(R.id.tvVersionApp))
                .setText(getString(R.string.texto_version_app) + " " + infoApp);

        return rootView;
    }
}
