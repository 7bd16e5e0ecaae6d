/*
 * Activity that shows the export reports layout on top of the setup done by its themed parent
 * class.
 */
package com.seldavio.reports;

import android.os.Bundle;

import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

public class ExportReport extends BaseThemeActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.export_reports);
    }
}
