/*
 * Form screen: the send button checks the idea field and turns it into an ACTION_SEND e-mail
 * offered through a chooser, and the up arrow finishes the activity.
 */
package com.seldavio.navigationdrawer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

/**
 * "Suggest an idea" form. Sending builds the same kind of e-mail as the drawer's question and
 * error items in intro: same address and the app/OS/device details, with the idea on top.
 */
public class Feedback extends BaseThemeActivity implements View.OnClickListener {

    private EditText idea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.mensaje_sugerir_idea);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        idea = (EditText) findViewById(R.id.etIdeaFeedback);
        Button enviar = (Button) findViewById(R.id.btnEnviarFeedback);
        enviar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEnviarFeedback) {
            // Whitespace-only input counts as empty: the error is shown on the field and nothing
            // is sent.
            if (idea.getText().toString().trim().length() == 0) {
                idea.setError(getString(R.string.mensaje_error_faltan_datos));
            } else {
                // The text is sent untrimmed; only the emptiness check uses the trimmed form.
                sendEmail(getString(R.string.mensaje_sugerir_idea), idea.getText().toString());
            }
        }
    }

    /**
     * The idea is the start of the body, followed by app version, OS release, device and brand.
     */
    private void sendEmail(String type, String text) {

        // If the package lookup fails, infoApp stays null and the body reads "App version: null"
        // instead of failing.
        String infoApp = null;
        try {
            infoApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // A generic MIME type, so the chooser offers any app that accepts ACTION_SEND with that
        // type, not only mail apps.
        emailIntent.setType("application/octet-stream");

        // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in one.
        String[] TO = {"feedback@app.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

        // For the idea "Dark mode", the body is "Dark mode" followed by three blank-line breaks
        // and then one line each for the app version, OS release, device and brand.
        String infoadicional = text + "\n\n\n App version: " + infoApp + "\n OS version: " + Build.VERSION.RELEASE
                + "\n Device: " + Build.DEVICE + "\n Brand: " + Build.BRAND;
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, type);
        emailIntent.putExtra(Intent.EXTRA_TEXT, infoadicional);

        // The chooser lets the user pick the sending app each time.
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
