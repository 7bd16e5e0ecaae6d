/*
 * Lets the user choose which dashboard sections are enabled and shows a swipeable pager of widget
 * cards. Six switches mirror boolean keys in the default SharedPreferences. Their listeners write
 * each change back, refuse to turn off the last enabled section, and, for every switch except the
 * timeline one, revert to on and show a message when the application state reports false. The
 * vehicle id read from the launching intent is handed back to MainActivity whenever the user
 * leaves through back, home or the ok menu item.
 */
package com.seldavio.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.ShowMensajePro;
import com.seldavio.utils.cardview.CardFragmentPagerAdapter;
import com.seldavio.utils.cardview.CardItem;
import com.seldavio.utils.cardview.CardPagerAdapter;
import com.seldavio.utils.cardview.ShadowTransformer;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;

/**
 * The type Dashboard setup.
 */
public class DashboardSetup extends BaseThemeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Only mCardAdapter and mCardShadowTransformer are attached to this pager in onCreate; the
     * fragment adapter and its transformer are built but not set on it.
     */
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private CardFragmentPagerAdapter mFragmentCardAdapter;
    private ShadowTransformer mFragmentCardShadowTransformer;
    private SharedPreferences preference;
    private FloatingActionButton btnReset;
    private SwitchCompat switchIngresos, switchGastos, switchRepostajes, switchMantenimientos, switchLimpiezas, switchTimeline;
    /**
     * Assigned in onResume, not onCreate. It must be non-null before any of the five guarded
     * switch listeners runs, and onResume always precedes user input.
     */
    private MyApplication appPro;
    private TypedArray colorPrimary;
    /**
     * The Id vehicle.
     */
    private long idVehicle;
    /**
     * The constant ROW_ID.
     */
    public static final String ROW_ID = "row";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard_setup);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        TypedValue outValue = new TypedValue();
        // The TypedArray is recycled on the next line, so colorPrimary must not be read after
        // onCreate.
        colorPrimary = obtainStyledAttributes(outValue.data,new int[]{
                R.attr.my_background_dark
        });
        colorPrimary.recycle();

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

        CollapsingToolbarLayout collapser = (CollapsingToolbarLayout)findViewById(R.id.collapser);
        collapser.setTitle("Dashboard");
        collapser.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        collapser.setCollapsedTitleTextAppearance(R.style.expandedappbar);
        collapser.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapser.setCollapsedTitleTextColor(Color.WHITE);
        collapser.setExpandedTitleColor(Color.WHITE);

        switchIngresos = (SwitchCompat)findViewById(R.id.switchIngresos);
        switchGastos = (SwitchCompat)findViewById(R.id.switchGastos);
        switchRepostajes = (SwitchCompat)findViewById(R.id.switchRepostajes);
        switchMantenimientos = (SwitchCompat)findViewById(R.id.switchMantenimientos);
        switchLimpiezas = (SwitchCompat)findViewById(R.id.switchLimpiezas);
        switchTimeline = (SwitchCompat)findViewById(R.id.switchTimeline);
        btnReset = (FloatingActionButton)findViewById(R.id.ivResetWidget);
        btnReset.setOnClickListener(this);

        // The intent must carry extras; if the ROW_ID key is absent, getLong returns 0 rather than
        // failing.
        Bundle extras = getIntent().getExtras();
        idVehicle = extras.getLong(ROW_ID);

        preference = PreferenceManager.getDefaultSharedPreferences(this);
        // Every enable_* key defaults to true, so on a first run, with nothing stored, all six
        // switches start checked.
        boolean switchGastosEnable = preference.getBoolean("enable_gastos", true);
        boolean switchRepostajesEnable = preference.getBoolean("enable_repostajes", true);
        boolean switchIngresosEnable = preference.getBoolean("enable_ingresos", true);
        boolean switchMantenimientosEnable = preference.getBoolean("enable_mantenimientos", true);
        boolean switchLimpiezasEnable = preference.getBoolean("enable_limpiezas", true);
        boolean switchTimelineEnable = preference.getBoolean("enable_timeline", true);
        // The initial states are set before swicthSetup attaches any listener, so restoring them
        // writes nothing and never touches appPro, which is still null until onResume.
        switchIngresos.setChecked(switchIngresosEnable);
        switchGastos.setChecked(switchGastosEnable);
        switchRepostajes.setChecked(switchRepostajesEnable);
        switchMantenimientos.setChecked(switchMantenimientosEnable);
        switchLimpiezas.setChecked(switchLimpiezasEnable);
        switchTimeline.setChecked(switchTimelineEnable);

        // Listeners must be attached after the setChecked calls above; attaching them first would
        // make the guarded listeners call appPro.getState() on a null appPro.
        swicthSetup();

        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        mCardAdapter = new CardPagerAdapter(getBaseContext());

        // Each card takes its on/off flag from a widget_* preference defaulting to true, plus a
        // fixed index from 1 to 5 matching its position in the pager.
        mCardAdapter.addCardItem(new CardItem(getResources().getDrawable(R.drawable.db_eficiencia_hi),R.string.texto_eficiencia,
                preference.getBoolean("widget_uno",true), 1));
        mCardAdapter.addCardItem(new CardItem(getResources().getDrawable(R.drawable.db_volume_hi),R.string.texto_volumen,
                preference.getBoolean("widget_dos",true), 2));
        mCardAdapter.addCardItem(new CardItem(getResources().getDrawable(R.drawable.db_distance_hi),R.string.texto_distancia,
                preference.getBoolean("widget_tres",true), 3));
        mCardAdapter.addCardItem(new CardItem(getResources().getDrawable(R.drawable.db_gastos_hi),R.string.texto_gastos_totales,
                preference.getBoolean("widget_cuatro", true), 4));
        mCardAdapter.addCardItem(new CardItem(getResources().getDrawable(R.drawable.db_ingresos_hi),R.string.texto_ingresos,
                preference.getBoolean("widget_cinco", true),5));


        // The second argument is 2 dp converted to pixels for the current screen; for example, at
        // density 2.0 it is 4.0.
        mFragmentCardAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(),
                dpToPixels(2, this));

        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mFragmentCardShadowTransformer = new ShadowTransformer(mViewPager, mFragmentCardAdapter);



        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // With five cards and a limit of 3, a page in the middle keeps all five alive, while the
        // first page keeps pages 0 to 3.
        mViewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up again on every resume, so the pro check in the listeners uses the instance
        // current at the last resume.
        appPro = MyApplication.getInstance(getApplicationContext());
    }

    /**
     * Dp to pixels float.
     *
     * @param dp      the dp
     * @param context the context
     * @return the float
     */
    public static float dpToPixels(int dp, Context context) {
        // Multiplies by the display density with no rounding; 2 dp at density 1.5 gives 3.0 px.
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    /**
     * Gives each of the six switches its own listener. Every listener follows the same rule:
     * checking writes true, and unchecking writes false only if its check*Activate method finds
     * another section still enabled; otherwise the switch is forced back on.
     */
    private void swicthSetup() {

        switchTimeline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // This listener is attached only to switchTimeline, so the default branch is never
                // taken for it.
                switch (buttonView.getId()) {
                    case R.id.switchTimeline:
                        if (isChecked) {
                            preference.edit().putBoolean("enable_timeline", true).apply();

                        } else {
                            // The check reads the stored values of the other five keys, not the
                            // switch widgets, so it depends on every earlier change having been
                            // written.
                            if (checkTimelineActivate()) {
                                preference.edit().putBoolean("enable_timeline", false).apply();

                            } else {
                                // setChecked(true) fires this listener again with isChecked true,
                                // which stores true before control returns here and stores it
                                // again. For example, if only timeline is enabled and the user
                                // unchecks it, checkTimelineActivate returns false and the switch
                                // snaps back on.
                                switchTimeline.setChecked(true);
                                preference.edit().putBoolean("enable_timeline", true).apply();

                            }

                        }

                        break;

                    default:
                        break;
                }
            }
        });

        switchIngresos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The timeline switch skips this gate, while ingresos, gastos, repostajes,
                // mantenimientos and limpiezas all require getState() to be true before any change
                // can stick.
                if (appPro.getState()) {

                    switch (buttonView.getId()) {
                        case R.id.switchIngresos:
                            if (isChecked) {
                                preference.edit().putBoolean("enable_ingresos", true).apply();

                            } else {
                                if (checkIngresosActivate()) {
                                    preference.edit().putBoolean("enable_ingresos", false).apply();

                                } else {
                                    switchIngresos.setChecked(true);
                                    preference.edit().putBoolean("enable_ingresos", true).apply();

                                }

                            }

                            break;

                        default:
                            break;
                    }

                } else {
                    // When the state is false, any toggle is undone: the key is stored as true,
                    // the switch is forced back on and ShowMensajePro shows its message. Forcing
                    // the switch on re-enters this listener, which takes this same branch again.
                    preference.edit().putBoolean("enable_ingresos", true).apply();
                    switchIngresos.setChecked(true);
                    ShowMensajePro.showMensaje(DashboardSetup.this);

                }

            }
        });

        switchGastos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (appPro.getState()) {

                    switch (buttonView.getId()) {
                        case R.id.switchGastos:
                            if (isChecked) {
                                preference.edit().putBoolean("enable_gastos", true).apply();

                            } else {
                                // False only when ingresos, limpiezas, mantenimientos, repostajes
                                // and timeline are all stored as false, so at least one section
                                // always stays enabled.
                                if (checkGastosActivate()) {
                                    preference.edit().putBoolean("enable_gastos", false).apply();

                                } else {
                                    switchGastos.setChecked(true);
                                    preference.edit().putBoolean("enable_gastos", true).apply();

                                }

                            }

                            break;

                        default:
                            break;
                    }

                } else {
                    preference.edit().putBoolean("enable_gastos", true).apply();
                    switchGastos.setChecked(true);
                    ShowMensajePro.showMensaje(DashboardSetup.this);

                }

            }
        });
        switchRepostajes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (appPro.getState()) {
                    switch (buttonView.getId()) {
                        case R.id.switchRepostajes:
                            if (isChecked) {
                                preference.edit().putBoolean("enable_repostajes", true).apply();
                            } else {
                                // Same last-section rule as the other switches; repostajes stays
                                // on when none of the other five keys is true.
                                if (checkRepostajesActivate()) {
                                    preference.edit().putBoolean("enable_repostajes", false).apply();
                                } else {
                                    switchRepostajes.setChecked(true);
                                    preference.edit().putBoolean("enable_repostajes", true).apply();
                                }
                            }
                            break;


                        default:
                            break;
                    }
                } else {
                    preference.edit().putBoolean("enable_repostajes", true).apply();
                    switchRepostajes.setChecked(true);
                    ShowMensajePro.showMensaje(DashboardSetup.this);
                }

            }
        });

        switchMantenimientos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (appPro.getState()) {
                    switch (buttonView.getId()) {
                        case R.id.switchMantenimientos:
                            if (isChecked) {
                                preference.edit().putBoolean("enable_mantenimientos", true).apply();

                            } else {
                                // Unlike the other switches, the check here is named
                                // checkManteActivate, but it follows the same rule over the
                                // remaining five keys.
                                if (checkManteActivate()) {
                                    preference.edit().putBoolean("enable_mantenimientos", false).apply();

                                } else {
                                    switchMantenimientos.setChecked(true);
                                    preference.edit().putBoolean("enable_mantenimientos", true).apply();

                                }

                            }
                            break;


                        default:
                            break;
                    }
                } else {
                    preference.edit().putBoolean("enable_mantenimientos", true).apply();
                    switchMantenimientos.setChecked(true);
                    ShowMensajePro.showMensaje(DashboardSetup.this);
                }

            }
        });

        switchLimpiezas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (appPro.getState()) {
                    switch (buttonView.getId()) {
                        case R.id.switchLimpiezas:
                            if (isChecked) {
                                preference.edit().putBoolean("enable_limpiezas", true).apply();

                            } else {
                                // If limpiezas is the only enabled section, the check fails and
                                // the switch is forced back on with its key rewritten as true.
                                if (checkLimpiezasActivate()) {
                                    preference.edit().putBoolean("enable_limpiezas", false).apply();

                                } else {
                                    switchLimpiezas.setChecked(true);
                                    preference.edit().putBoolean("enable_limpiezas", true).apply();

                                }

                            }
                            break;


                        default:
                            break;
                    }
                } else {
                    preference.edit().putBoolean("enable_limpiezas", true).apply();
                    switchLimpiezas.setChecked(true);
                    ShowMensajePro.showMensaje(DashboardSetup.this);
                }

            }
        });

    }

    /**
     * Returns true if any key other than enable_repostajes is true. Keys never written count as
     * true, so the result is false only when all five are stored as false.
     */
    private boolean checkRepostajesActivate() {
        return (preference.getBoolean("enable_ingresos", true))
                || preference.getBoolean("enable_limpiezas", true)
                || preference.getBoolean("enable_mantenimientos", true)
                || preference.getBoolean("enable_gastos", true)
                || preference.getBoolean("enable_timeline", true);
    }

    /**
     * Same test as checkRepostajesActivate, but it leaves out enable_gastos and includes
     * enable_repostajes.
     */
    private boolean checkGastosActivate() {
        return (preference.getBoolean("enable_ingresos", true))
                || preference.getBoolean("enable_limpiezas", true)
                || preference.getBoolean("enable_mantenimientos", true)
                || preference.getBoolean("enable_repostajes", true)
                || preference.getBoolean("enable_timeline", true);
    }

    /**
     * Checks every enable_* key except enable_mantenimientos, with missing keys counting as
     * enabled.
     */
    private boolean checkManteActivate() {
        return preference.getBoolean("enable_ingresos", true)
                || preference.getBoolean("enable_limpiezas", true)
                || preference.getBoolean("enable_gastos", true)
                || preference.getBoolean("enable_repostajes", true)
                || preference.getBoolean("enable_timeline", true);
    }

    /**
     * Checks every enable_* key except enable_limpiezas.
     */
    private boolean checkLimpiezasActivate() {
        return preference.getBoolean("enable_ingresos", true)
                || preference.getBoolean("enable_mantenimientos", true)
                || preference.getBoolean("enable_gastos", true)
                || preference.getBoolean("enable_repostajes", true)
                || preference.getBoolean("enable_timeline", true);
    }

    /**
     * Checks every enable_* key except enable_ingresos.
     */
    private boolean checkIngresosActivate() {
        return preference.getBoolean("enable_limpiezas", true)
                || preference.getBoolean("enable_mantenimientos", true)
                || preference.getBoolean("enable_gastos", true)
                || preference.getBoolean("enable_repostajes", true)
                || preference.getBoolean("enable_timeline", true);

    }


    /**
     * Checks the five section keys other than enable_timeline. The timeline listener uses it even
     * though the timeline switch has no pro gate.
     */
    private boolean checkTimelineActivate() {
        return preference.getBoolean("enable_limpiezas", true)
                || preference.getBoolean("enable_mantenimientos", true)
                || preference.getBoolean("enable_gastos", true)
                || preference.getBoolean("enable_repostajes", true)
                || preference.getBoolean("enable_ingresos", true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        // The menu from R.menu.add is expected to contain the R.id.ok item that
        // onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so this activity is not finished here; MainActivity
        // is started on top with the same vehicle id.
        Intent i = new Intent(DashboardSetup.this, MainActivity.class);
        i.putExtra(DashboardSetup.ROW_ID, idVehicle);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    // The up arrow, enabled in onCreate, and the ok item lead to the same place: MainActivity with
    // the vehicle id.
    if(item.getItemId() == android.R.id.home){
        Intent i = new Intent(DashboardSetup.this, MainActivity.class);
        i.putExtra(DashboardSetup.ROW_ID, idVehicle);
        startActivity(i);
        return true;

    }
    if (item.getItemId() == R.id.ok) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra(DashboardSetup.ROW_ID, idVehicle);
            startActivity(i);
            return true;
        } else
            return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivResetWidget:
                // Each setChecked fires the matching listener only when the switch was off, and
                // that listener then stores true. Switches already on write nothing.
                switchIngresos.setChecked(true);
                switchGastos.setChecked(true);
                switchRepostajes.setChecked(true);
                switchMantenimientos.setChecked(true);
                switchLimpiezas.setChecked(true);
                switchTimeline.setChecked(true);

                break;

        }

    }

    /**
     * The switches in this activity each get an anonymous listener in swicthSetup, so this
     * interface method has no work to do.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
