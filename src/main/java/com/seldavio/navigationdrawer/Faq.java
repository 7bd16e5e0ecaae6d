/*
 * Static screen: it inflates the FAQ layout, installs its toolbar as the action bar, and closes
 * itself when the up arrow is tapped.
 */
package com.seldavio.navigationdrawer;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

/**
 * Frequently asked questions with their answers, as plain text.
 */
public class Faq extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists only after setSupportActionBar, and the check guards against a
        // theme or layout that yields none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.texto_faq);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity, returning to whatever started it, instead of navigating to a
        // declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
