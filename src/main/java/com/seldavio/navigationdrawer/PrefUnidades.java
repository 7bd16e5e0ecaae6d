package com.seldavio.navigationdrawer;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

/**
 * Settings screen. Its preferences (R.xml.pref_unidades) are stored in the default
 * SharedPreferences, where the rest of the app reads them: units for migrated data
 * (list_preference, list_preference3, list_preference4), currency (list_preference2), date
 * pattern (list_preference5), decimals (list_preference6, list_preference7), reminder sound
 * (checkbox_sonido) and efficiency mode (checkbox_efiModo). Every list value is a string.
 */
public class PrefUnidades extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pref_unidades);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getStringArray(R.array.nav_menu_items)[11]);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.flPrefUnidades, new UnidadesFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the preferences of R.xml.pref_unidades.
     */
    public static class UnidadesFragment extends PreferenceFragment {

        public UnidadesFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_unidades);
        }
    }
}
