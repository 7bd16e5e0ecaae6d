/*
 * Main screen activity that builds a navigation drawer with an account header, swaps content
 * fragments into one frame, and launches other screens, email, share and browser intents from
 * drawer selections. onCreate reads the app's version name into static fields, runs the rating and
 * new-version prompts, builds the header, then builds the drawer, whose one click listener
 * dispatches on each item's numeric identifier. On first creation it places the vehicle fragment;
 * on recreation the drawer and header restore from the bundle that onSaveInstanceState fills.
 * sendEmail reads the static version name, so it relies on onCreate having run first. On Android
 * 13 and later, onCreate ends by asking for the notification permission.
 */
package com.ixranix.droidcar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.seldavio.navigationdrawer.AcercaDe;
import com.seldavio.navigationdrawer.BackupCenter;
import com.seldavio.navigationdrawer.Faq;
import com.seldavio.navigationdrawer.Feedback;
import com.seldavio.navigationdrawer.Gasolinera;
import com.seldavio.navigationdrawer.MGasto;
import com.seldavio.navigationdrawer.MIngresos;
import com.seldavio.navigationdrawer.MLimpieza;
import com.seldavio.navigationdrawer.MMantenimiento;
import com.seldavio.navigationdrawer.PrefUnidades;
import com.seldavio.navigationdrawer.Pro;
import com.seldavio.navigationdrawer.Vehiculo;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.style.ShowSelecterTheme;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

public class intro extends BaseThemeActivity {

    /**
     * Built in onCreate and used again in onResume and onSaveInstanceState, so those callbacks
     * rely on onCreate having completed.
     */
    private AccountHeader acountHeader = null;
    /**
     * The single profile shown in the header; onResume reselects it as the active profile each
     * time the screen comes back.
     */
    private IProfile profile;

    public static final String ROW_ID = "row_id";
    Context context;
    /**
     * The drawer built in onCreate, used again for back-press handling and for saving instance
     * state.
     */
    private Drawer result = null;
    /**
     * Version name from the package manager, static so every instance shares it; it stays null if
     * the lookup fails, and sendEmail then writes "null" into the mail body.
     */
    static String info_app;
    static String pkg;
    /**
     * Each of these public fields holds the latest fragment instance created for its menu entry.
     * Every selection of that entry overwrites it, and it stays null until the entry is first
     * chosen.
     */
    public Vehiculo Vehiculos;
    public Gasolinera Gasolineras;
    public MLimpieza Limpiezas;
    public MGasto Gastos;
    public MIngresos Ingresos;
    public AcercaDe Acerca;
    public ShowSelecterTheme Theme;

    /**
     * Preferences file and key that hold the last version code for which the new-version alert was
     * shown.
     */
    private static final String PRIVATE_PREF = "myapp2";
    private static final String VERSION_KEY = "version_number2";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the toolbar and content_frame views that the code below looks up
        // and fills.
        setContentView(R.layout.navigation);

        MyApplication appstate = ((MyApplication) getApplication());
        MyApplication.getInstance(this);
        final TypedValue value = new TypedValue ();
        obtainStyledAttributes(value.data, new int[]{R.attr.colorPrimaryDark}).recycle();

        context = this;

        // The toolbar becomes the support action bar and is also handed to the drawer, which
        // attaches its toggle to it.
        Toolbar toolbar3 = (Toolbar) findViewById(R.id.toolbar);
        toolbar3.setTitleTextAppearance(this, R.style.expandedappbargraph);

        setSupportActionBar(toolbar3);
        pkg = getPackageName();
        // If the package lookup throws, the stack trace is printed and info_app keeps its previous
        // value, which is null on a cold start.
        try {
            info_app = getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Drawer labels are read from this array by index, up to index 15, so it must hold at
        // least 16 entries or building the drawer throws ArrayIndexOutOfBoundsException.
        String[] mPlanetTitles = getResources().getStringArray(R.array.nav_menu_items);

        final FragmentManager fragmentManager = getSupportFragmentManager();


        // Both prompts run before the drawer is built, and each one decides by itself whether to
        // show a dialog.
        showRating();
        showNewSeldavioApp();

        // The subtitle is the version label string, a space, then the version name; for example,
        // label "Version" and name "2.1" give "Version 2.1".
        profile = new ProfileDrawerItem().withName("SeldaVio Classic")
                .withEmail(getString(R.string.texto_version_app) + " " + info_app).withIcon(getResources().getDrawable(R.drawable.icon_header_2));
        // One non-compact profile, no profile selection list and a clickable profile image; state
        // is restored from savedInstanceState when the activity is recreated.
        acountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(false)
                .addProfiles(
                        profile
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {



                        // Only a profile that is also a drawer item with identifier 5 opens the
                        // store listing in a browser; clicks on any other profile do nothing here.
                        if (profile instanceof IDrawerItem && profile.getIdentifier() == 5) {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.seldavio.app&hl=es_CO&gl=US"));
                            startActivity(browserIntent);

                        }

                        // Returning false leaves the header's own click handling in place.
                        return false;
                    }
                })
                .withSelectionListEnabledForSingleProfile(false)
                .withSavedInstance(savedInstanceState)
                .withProfileImagesClickable(true)
                .withDividerBelowHeader(true)
                .withAlternativeProfileHeaderSwitching(false)
                .withPaddingBelowHeader(true)
                .build();

        //Now create your drawer and pass the AccountHeader.Result
        result = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(acountHeader)
                .withToolbar(toolbar3)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(mPlanetTitles[1]).withIcon(R.drawable.nd_vehicle).withIdentifier(1),
                        new ExpandableDrawerItem().withName(mPlanetTitles[15])
                                .withIcon(R.drawable.nd_utilities)
                                .withIdentifier(19)
                                .withSelectable(false)
                                .withSubItems(

                                        new SecondaryDrawerItem()
                                                .withLevel(2)
                                                .withName(mPlanetTitles[7])
                                                .withIcon(R.drawable.nd_gastos)
                                                .withIdentifier(5),
                                        new SecondaryDrawerItem().withLevel(2).withName(mPlanetTitles[8]).withIcon(R.drawable.nd_ingresos).withIdentifier(6),
                                        new SecondaryDrawerItem().withLevel(2).withName(mPlanetTitles[5]).withIcon(R.drawable.nd_mantenimientos).withIdentifier(3),
                                        new SecondaryDrawerItem().withLevel(2).withName(mPlanetTitles[6]).withIcon(R.drawable.nd_limpieza).withIdentifier(4)

                                ),
                        new PrimaryDrawerItem().withName(mPlanetTitles[2]).withIcon(R.drawable.nd_places).withIdentifier(2),
                        new PrimaryDrawerItem().withName(mPlanetTitles[11]).withIcon(R.drawable.nd_settings).withIdentifier(7),

                        new PrimaryDrawerItem()
                                .withName("SeldaVio")
                                .withBadge(getString(R.string.texto_download).toUpperCase())
                                .withBadgeStyle(
                                        new BadgeStyle()
                                                .withTextColor(Color.WHITE)
                                                .withColorRes(R.color.md_green_A700)
                                                .withPadding(15)
                                )
                                .withIcon(getResources().getDrawable(R.drawable.icon_header_5))
                                .withIdentifier(375),

                        new SectionDrawerItem().withName(mPlanetTitles[10]),
                        new PrimaryDrawerItem().withName(getString(R.string.Pro)).withIcon(R.drawable.ic_pro).withIdentifier(11),

                        new PrimaryDrawerItem().withName(R.string.texto_copia_seguridad).withIcon(R.drawable.ic_backup).withIdentifier(8),
                        new PrimaryDrawerItem().withName(getResources().getString(R.string.texto_tema)).withIcon(R.drawable.ic_tema).withIdentifier(12),

                        new ExpandableDrawerItem()
                                .withName(mPlanetTitles[13])
                                .withIcon(R.drawable.nd_help)
                                .withIdentifier(19)
                                .withSelectable(false)
                                .withSubItems(
                                        new SecondaryDrawerItem()
                                                .withName(getString(R.string.texto_faq)).withLevel(2).withIcon(R.drawable.nd_faq).withIdentifier(2001),
                                        new SecondaryDrawerItem()
                                                .withName(getString(R.string.texto_hacer_pregunta)).withLevel(2).withIcon(R.drawable.nd_question).withIdentifier(2002),

                                        new SecondaryDrawerItem()
                                                .withName(getString(R.string.mensaje_sugerir_idea)).withLevel(2).withIcon(R.drawable.nd_idea).withIdentifier(2003),
                                        new SecondaryDrawerItem()
                                                .withName(getString(R.string.accion_error)).withLevel(2).withIcon(R.drawable.nd_error).withIdentifier(2004),

                                        new SecondaryDrawerItem()
                                                .withName(getString(R.string.accion_compartir)).withLevel(2).withIcon(R.drawable.nd_shared).withIdentifier(2005),
                                        new SecondaryDrawerItem()
                                                .withName("Privacy Policy").withLevel(2).withIcon(R.drawable.nd_privacy).withIdentifier(2006)
                                ),
                        new PrimaryDrawerItem().withName(getString(R.string.texto_traducir)).withIcon(R.drawable.nd_translate).withIdentifier(13),
                        new PrimaryDrawerItem().withName(mPlanetTitles[14]).withIcon(R.drawable.nd_about).withIdentifier(10)

                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // Dispatches on the clicked item's identifier. 1 to 6, 10 and 12 replace the
                    // fragment in content_frame; 7, 8, 11, 2001 and 2003 start activities; 13
                    // opens the translate dialog; 2002 and 2004 send email; 2005 shares text; 375
                    // and 2006 open web pages. An identifier with no branch, such as the
                    // expandable headers and the section title, gets only the drawer's default
                    // behaviour.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // With a null item nothing is dispatched, and the method falls through to
                        // the return.
                        if (drawerItem != null) {

                            if (drawerItem.getIdentifier() == 1) {

                                // Insert the fragment by replacing any existing fragment
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                // The chained assignment keeps the new instance in the public
                                // field as well as committing it; replace removes whatever
                                // fragment content_frame held before.
                                Vehiculo fragment = Vehiculos = new Vehiculo();
                                ft.replace(R.id.content_frame, fragment).commit();

                            } else if (drawerItem.getIdentifier() == 2) {

                                // Insert the fragment by replacing any existing fragment

                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                Gasolinera fragment = Gasolineras = new Gasolinera();

                                ft.replace(R.id.content_frame, fragment).commit();

                            } else if (drawerItem.getIdentifier() == 3) {

                                // Insert the fragment by replacing any existing fragment
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                // Unlike the other fragment branches, this instance is not kept in
                                // a field.
                                MMantenimiento fragment = new MMantenimiento();
                                ft.replace(R.id.content_frame, fragment).commit();
                            } else if (drawerItem.getIdentifier() == 4) {

                                // Insert the fragment by replacing any existing fragment
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                MLimpieza fragment = Limpiezas = new MLimpieza();
                                ft.replace(R.id.content_frame, fragment).commit();
                            } else if (drawerItem.getIdentifier() == 5) {

                                // Insert the fragment by replacing any existing fragment
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                MGasto fragment = Gastos = new MGasto();
                                ft.replace(R.id.content_frame, fragment).commit();

                            } else if (drawerItem.getIdentifier() == 6) {

                                // Insert the fragment by replacing any existing fragment
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                MIngresos fragment = Ingresos = new MIngresos();
                                ft.replace(R.id.content_frame, fragment).commit();

                            } else if (drawerItem.getIdentifier() == 7) {

                                // CLEAR_TOP with NEW_TASK clears any activities above an existing
                                // instance of the settings screen instead of stacking another copy
                                // on top.
                                Intent intent3 = new Intent(getApplicationContext(), PrefUnidades.class);
                                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent3);

                            } else if (drawerItem.getIdentifier() == 8) {

                                Intent intent3 = new Intent(getApplicationContext(), BackupCenter.class);
                                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent3);

                            } else if (drawerItem.getIdentifier() == 375) {

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.seldavio.app&hl=es_CO&gl=US"));
                                startActivity(browserIntent);

                            } else if ((drawerItem.getIdentifier() == 13)) {

                                // The positive button's callback is empty, so that button only
                                // closes the dialog; the actions sit on the two buttons inside the
                                // custom view.
                                final MaterialDialog dialogTranslate = new MaterialDialog.Builder(context)
                                        .title(R.string.texto_ayuda_traducir)
                                        .customView(R.layout.custom_translate_view, true)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            }
                                        })

                                        .build();

                                // Both buttons are looked up in the custom layout after build(),
                                // so that layout must define btnUS and btnES, or these calls fail
                                // with a NullPointerException.
                                Button btnUS = (Button) dialogTranslate.getCustomView().findViewById(R.id.btnUS);
                                btnUS.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {

                                        // Each language button sends the same feedback email; the
                                        // two differ only in the subject text.
                                        sendEmail("Translate SeldaVio");

                                    }
                                });

                                Button btnES = (Button) dialogTranslate.getCustomView().findViewById(R.id.btnES);
                                btnES.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {

                                        sendEmail("Traducir SeldaVio");


                                    }
                                });

                                // The dialog is shown only after both button listeners are
                                // attached.
                                dialogTranslate.show();

                            } else if ((drawerItem.getIdentifier() == 10)) {

                                // Insert the fragment by replacing any existing fragment
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                AcercaDe fragment = Acerca = new AcercaDe();
                                ft.replace(R.id.content_frame, fragment).commit();

                            } else if ((drawerItem.getIdentifier() == 11)) {
                                // The Pro screen starts without the clear-top flags, so it stacks
                                // on the current task.
                                Intent intent3 = new Intent(getApplicationContext(), Pro.class);
                                startActivity(intent3);

                            } else if (drawerItem.getIdentifier() == 12) {

                                // Insert the fragment by replacing any existing fragment
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ShowSelecterTheme fragment = Theme = new ShowSelecterTheme();
                                ft.replace(R.id.content_frame, fragment).commit();
                            } else if (drawerItem.getIdentifier() == 2001) {
                                Intent intent3 = new Intent(getApplicationContext(), Faq.class);
                                startActivity(intent3);
                            } else if (drawerItem.getIdentifier() == 2002) {
                                // The question and error entries reuse sendEmail, with the item's
                                // own label as the subject.
                                sendEmail(getResources().getString(R.string.texto_hacer_pregunta));
                            } else if (drawerItem.getIdentifier() == 2003) {
                                Intent intent3 = new Intent(getApplicationContext(), Feedback.class);
                                startActivity(intent3);
                            } else if (drawerItem.getIdentifier() == 2004) {
                                sendEmail(getResources().getString(R.string.accion_error));

                            } else if (drawerItem.getIdentifier() == 2005) {
                                // The share sends plain text and uses the subject string as the
                                // chooser title, so the user picks the target app.
                                String shareBody = getResources().getString(R.string.mensaje_compartir);
                                String shareSub = getResources().getString(R.string.accion_compartir);
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(sharingIntent, shareSub));

                            }
                            else if (drawerItem.getIdentifier() == 2006) {
                                // Opens the privacy policy in whichever app handles web links.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy_policy"));
                                startActivity(browserIntent);

                            }

                        }
                        // Returning false for every item lets the drawer library carry out its
                        // default reaction to the click, such as closing the drawer.
                        return false;
                    }
                })

                .withSavedInstance(savedInstanceState)

                .build();

        // On recreation the fragment manager restores the fragment that was showing, so the
        // vehicle fragment is placed only on first creation; replacing it again would throw away
        // that restored fragment.
        if (savedInstanceState == null) {
            // on first creation display the first fragment
            getSupportActionBar().setTitle(mPlanetTitles[1]);


            FragmentTransaction ft = fragmentManager.beginTransaction();
            Vehiculo fragment = Vehiculos = new Vehiculo();
            ft.replace(R.id.content_frame, fragment).commit();


        }
        // The up arrow is hidden and the drawer toggle indicator is shown, so the toolbar's
        // navigation icon opens the drawer.
        final ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        result.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older releases skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_PERMISSION_NOTIFICATION);
            }
        }
    }

    /**
     * Request code sent with the notification permission request; the permission result callback
     * receives it back.
     */
    public static final int REQUEST_CODE_PERMISSION_NOTIFICATION = 7;

    /**
     * Builds a send intent with a fixed recipient, the given text as subject, and a body of blank
     * lines followed by the version name, OS release, device and brand. For example, type "Error"
     * gives subject "Error" and a body ending in the manufacturer. The generic MIME type together
     * with the chooser lets the user pick any app that accepts the intent.
     */
    private void sendEmail(String type) {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/octet-stream");

        String[] TO = {"feedback@app.example"};
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);

        String infoadicional = " \n\n\n SeldaVio Versión: " + info_app + "\n Versión OS: " + Build.VERSION.RELEASE + "\n Dispositivo: " + Build.DEVICE + "\n Fabricante: " + Build.BRAND;
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, type);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, infoadicional);

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Shows the alert once per installed version code. The last code shown is kept in preferences,
     * and the dialog appears only when the running code is greater.
     */
    private void showNewSeldavioApp() {

        SharedPreferences prefs = getSharedPreferences(PRIVATE_PREF, MODE_PRIVATE);
        // Stays 0 if the package lookup throws. Stored values start at 0 and are only ever raised,
        // so the comparison then fails and no dialog shows.
        int currentVersionNumber = 0;

        int savedVersionNumber = prefs.getInt(VERSION_KEY, 0);

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionNumber = pi.versionCode;
        } catch (Exception e) {
        }

        // For example, on a first install saved is 0 and a code of 12 is greater, so the dialog
        // shows and 12 is stored. The next launch compares 12 with 12 and skips it until an update
        // raises the code.
        if (currentVersionNumber > savedVersionNumber) {

            // First launch of this version code: show the alert once.

            AlertDialog.Builder builder = new AlertDialog.Builder

                    (this);
            builder.setTitle(getResources().getString(R.string.alert_title));
            builder.setMessage(getResources().getString(R.string.alert_message));
            builder.setPositiveButton(getResources().getString(R.string.accion_aceptar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.seldavio.app&hl=es_CO&gl=US"));
                    startActivity(browserIntent);
                }
            });

            // The version is saved right after show() returns, not when the user taps, so closing
            // the dialog without accepting still counts as shown.
            builder.show();
            // Save the new version number to preferences.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(VERSION_KEY, currentVersionNumber);
            // commit() writes synchronously on the main thread, so the value is stored before
            // onCreate goes on.
            editor.commit();
        }
    }

    /**
     * Sets the rating prompt's conditions: at least 3 days since install, at least 3 launches, and
     * a 5-day wait after the later button. monitor() records this launch before the condition
     * check below.
     */
    private void showRating() {

        AppRate.with(this)
                .setInstallDays(3)
                .setLaunchTimes(3)
                .setRemindInterval(5)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(intro.class.getName(), Integer.toString(which));
                        // -1 is the platform value of DialogInterface.BUTTON_POSITIVE. Only that
                        // button opens this app's store page; other buttons are only logged.
                        if (which == -1) {
                            Intent storeIntent = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixranix.droidcar"));

                            startActivity(storeIntent);
                        }
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Resolves a theme attribute to the resource id it refers to, and returns -1 when the current
     * theme does not set the attribute.
     */
    public static int getStyledDrawableId(Context context, int styledDrawableResource) {

        // Resolve the styled attribute against the context's theme
        TypedArray a = context.getTheme().obtainStyledAttributes(
                new int[]{styledDrawableResource});
        // Resource id referenced by the attribute, or -1 if none
        int drawableRes = a.getResourceId(0,
                -1);
        // Typed arrays must be recycled after use; the id is read first because the array can't be
        // used afterwards.
        a.recycle();
        return drawableRes;
    }

    @Override
    protected void onResume() {
        // Reselecting the profile on each resume keeps the header showing it after the user comes
        // back from other screens.
        acountHeader.setActiveProfile(profile);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and leaves the activity only when the drawer is
        // already closed.
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = result.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = acountHeader.saveInstanceState(outState);
        // Drawer and header state go in before the superclass call, so they are part of the saved
        // bundle that comes back to onCreate, where withSavedInstance restores them.
        super.onSaveInstanceState(outState);
    }


}
