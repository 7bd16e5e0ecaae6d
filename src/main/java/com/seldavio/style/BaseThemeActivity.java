/*
 * Applies one of eight app themes, chosen by the integer preference "theme" in the default shared
 * preferences. The preference is read in onCreate right after the superclass call, so subclasses
 * that call super.onCreate before setContentView inflate their layouts with that theme.
 */
package com.seldavio.style;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixranix.droidcar.R;

public class BaseThemeActivity extends AppCompatActivity {

    /**
     * Stored preference values 0 to 7, each matched to one style in updateTheme.
     */
    private static final int THEME_ONE = 0;
    private static final int THEME_TWO = 1;
    private static final int THEME_THREE = 2;
    private static final int THEME_FOUR = 3;
    private static final int THEME_FIVE = 4;
    private static final int THEME_SIX = 5;
    private static final int THEME_SEVEN = 6;
    private static final int THEME_EIGHT = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTheme();
    }

    public void updateTheme() {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference is re-read for each branch. A missing key yields THEME_ONE (0), and any
        // value of 0 or below picks BaseAppTheme; for example, a stored 3 picks the Purple style.
        // Values above 7 match no branch, so setTheme is not called and the system-bar flag is not
        // added. Every matched branch adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        if (mSharedPreferences.getInt("theme", THEME_ONE) <= 0) {
            setTheme(R.style.BaseAppTheme);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (mSharedPreferences.getInt("theme", THEME_ONE) == THEME_TWO) {
            setTheme(R.style.BaseAppTheme_Dark);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (mSharedPreferences.getInt("theme", THEME_ONE) == THEME_THREE) {
            setTheme(R.style.BaseAppTheme_Green);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (mSharedPreferences.getInt("theme", THEME_ONE) == THEME_FOUR) {
            setTheme(R.style.BaseAppTheme_Purple);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (mSharedPreferences.getInt("theme", THEME_ONE) == THEME_FIVE) {
            setTheme(R.style.BaseAppTheme_Pink);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (mSharedPreferences.getInt("theme", THEME_ONE) == THEME_SIX) {
            setTheme(R.style.BaseAppTheme_Brown);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (mSharedPreferences.getInt("theme", THEME_ONE) == THEME_SEVEN) {
            setTheme(R.style.BaseAppTheme_Red);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (mSharedPreferences.getInt("theme", THEME_ONE) == THEME_EIGHT) {
            setTheme(R.style.BaseAppTheme_Blue);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
}
