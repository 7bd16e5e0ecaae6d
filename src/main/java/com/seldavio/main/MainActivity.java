/*
 * Shows the main screen for one vehicle, whose row id and starting tab come in the launching
 * intent's extras. onCreate builds a tabbed pager of record lists and, outside landscape, a header
 * pager of summary widgets; which pages exist depends on shared preferences. The same preferences
 * decide which add-record buttons stay visible. The key list mTitles follows the tab order, so tab
 * positions are looked up by key when the add screens are launched. On start the screen also
 * counts due reminders for the toolbar badge, reads the vehicle's name and plate into the toolbar,
 * and creates default reminders when the vehicle has none.
 */
package com.seldavio.main;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.viewpagerindicator.CirclePageIndicator;
import com.seldavio.add.NewConsumo;
import com.seldavio.add.NewGasto;
import com.seldavio.add.NewIngreso;
import com.seldavio.add.NewLimpieza;
import com.seldavio.add.NewMantenimiento;
import com.seldavio.data.BDAuto;
import com.seldavio.data.DBCreateDefaultReminder;
import com.seldavio.main.widgets.DistanceWidget;
import com.seldavio.main.widgets.EficiencyWidget;
import com.seldavio.main.widgets.ExpenseWidget;
import com.seldavio.main.widgets.IncomeWidget;
import com.seldavio.main.widgets.MainWidget;
import com.seldavio.main.widgets.VolumeWidget;
import com.seldavio.model.ConsumoModel;
import com.seldavio.model.ReminderModel;
import com.seldavio.reminder.HostReminders;
import com.seldavio.reports.HostReports;
import com.seldavio.style.BaseThemeActivity;
import com.seldavio.utils.EnableAlarms;
import com.ixranix.droidcar.Calculadora;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Main screen for a single vehicle, identified by rowID for its whole life; every screen it opens
 * receives that id under ROW_ID.
 */
public class MainActivity extends BaseThemeActivity implements ActionBar.OnNavigationListener, View.OnClickListener {
	
	/**
	 * Extra key for a tab index, read at start to pick the visible tab and sent to the add
	 * screens.
	 */
	public static final String POSITION_VIEWPAGER = "pos_vp";
	public static final String ROW_ID = "row";
	public static final String ID_KEY = "id_key";

	/**
	 * Keys for the list tabs; mTitles holds them in tab order, so indexOf on a key gives that
	 * tab's pager position.
	 */
	private static final String HISTORICO = "tiempo";
	private static final String REPOSTAJES = "repostajes";
	private static final String INGRESOS = "ingresos";
	private static final String GASTOS = "gastos";
	private static final String MANTENIMIENTOS = "mantenimientos";
	private static final String LIMPIEZA = "limpieza";
	/**
	 * Default shared preferences; the enable_* and widget_* flags in it decide the pages, and
	 * every flag defaults to true.
	 */
	SharedPreferences preference;

	String[] _options;

	/**
	 * Keys of the enabled tabs in pager order; it must be created before setupViewPager fills it.
	 */
	List<String> mTitles;

	Toolbar toolbar;
	Context context;

	/**
	 * Number of due reminders, set by notificationReminderCount and shown as a badge in
	 * onCreateOptionsMenu when above zero.
	 */
	int badgeCount;
	String DecimalPrecio, DecimalCantidad;
	int ScreenOrientation;

	/**
	 * Row id of the vehicle shown, taken from the intent's ROW_ID extra.
	 */
	private long rowID;
	/**
	 * Tab to open first, taken from the intent's POSITION_VIEWPAGER extra.
	 */
	int viewPagerColunm;
	private ViewPager listActivityViewPagers;
	private FloatingActionButton btnConsumo;
	private FloatingActionButton btnGasto;
	private FloatingActionButton btnLimpieza;
	private FloatingActionButton btnMantenimiento;
	private FloatingActionButton btnIngreso;
	FloatingActionMenu menuAction;
	private ViewPager headerViewPager;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The layout must be set before any findViewById below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Initialize the Mobile Ads SDK on a background thread.
		new Thread(() -> MobileAds.initialize(MainActivity.this, initializationStatus -> {

		})).start();

		MyApplication mApp = (MyApplication) getApplication();

		// Set a Toolbar to replace the ActionBar.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Set title,subtitle text appearance
		toolbar.setTitleTextAppearance(this, R.style.expandedappbarmaintitle);
		toolbar.setSubtitleTextAppearance(this, R.style.expandedappbarmain);
		// The toolbar becomes the action bar, so getSupportActionBar below refers to it.
		setSupportActionBar(toolbar);

		// Keys of the enabled tabs
        mTitles = new ArrayList<>();

		// Toolbar
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Declare
		context = this;

		// Preference
		preference = PreferenceManager.getDefaultSharedPreferences(this);

		// Button add cost
		btnConsumo = (FloatingActionButton) findViewById(R.id.fabConsumo);
		// The buttons must be found before setupViewPager, which wires or hides each of them.
		btnGasto = (FloatingActionButton) findViewById(R.id.fabGasto);
		btnMantenimiento = (FloatingActionButton) findViewById(R.id.fabMantenimiento);
		btnLimpieza = (FloatingActionButton) findViewById(R.id.fabLimpieza);
		btnIngreso = (FloatingActionButton) findViewById(R.id.fabIngreso);
		// Recuperar información de intent
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; a missing ROW_ID reads as 0 and a missing tab
		// index as 0.
		rowID = extras.getLong(MainActivity.ROW_ID);
		viewPagerColunm = extras.getInt(MainActivity.POSITION_VIEWPAGER);

		// Orientation is read once here; it later decides whether the header pager is built.
		ScreenOrientation = getResources().getConfiguration().orientation;

		getLoaderManager();

		// Main ViewPager
		listActivityViewPagers = (ViewPager) findViewById(R.id.columnas);
		setupViewPager(listActivityViewPagers);
		// With all six list tabs enabled, a limit of 5 keeps the other five pages alive next to
		// the shown one, so none is rebuilt while swiping.
		listActivityViewPagers.setOffscreenPageLimit(5);
		listActivityViewPagers.setCurrentItem(viewPagerColunm);

		// Slide menu
		menuAction = (FloatingActionMenu) findViewById(R.id.menuAction);
		// A touch outside the open floating menu closes it.
		menuAction.setClosedOnTouchOutside(true);

		// Hide the menu button while the timeline page is shown
		if (preference.getBoolean("enable_timeline", true)) {
			if (viewPagerColunm == 0) {
				// Runs one second after creation, after the view is laid out. It hides the button,
				// then sets slide animations for later show and hide calls.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						menuAction.hideMenuButton(true);
						menuAction.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.show_from_bottom));
						menuAction.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.hide_to_bottom));
					}
				}, 1000);
			}
		}
		// Keeps the menu button in step with the tab: hidden on the timeline, shown on any other
		// page.
		listActivityViewPagers.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {

				if (page == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The preference is checked again at run time. With the timeline
							// disabled, page 0 is a list tab and keeps its button.
							if (preference.getBoolean("enable_timeline", true)) {
								menuAction.hideMenuButton(true);
								menuAction.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.show_from_bottom));
								menuAction.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.hide_to_bottom));
							}
						}
					}, 600);
				} else {
					// Showing is delayed only 50 ms, against 600 ms for hiding, so the button
					// comes back almost at once when leaving the timeline.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							menuAction.showMenuButton(true);
							menuAction.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.show_from_bottom));
							menuAction.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.hide_to_bottom));
						}
					}, 50);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Init
		badgeCount = 0;

		TabLayout tablayout = (TabLayout) findViewById(R.id.titulos);
		// Tab titles come from the adapter's getPageTitle, so they follow the same order as
		// mTitles.
		tablayout.setupWithViewPager(listActivityViewPagers);
		tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		// Reminder Data
		notificationReminderCount();

		// Header Main
		headerMainActivity();

		// Get the ViewPager and set its PagerAdapter so that it can display items
		if (ScreenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
			headerViewPager = (ViewPager) findViewById(R.id.L1MA);
			setupHeaderViewPager(headerViewPager);
			headerViewPager.setOffscreenPageLimit(5);
			// Bind the showCaseIndicator to the header ViewPager
			CirclePageIndicator showCaseIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			showCaseIndicator.setViewPager(headerViewPager);
		}

		// Type options
		DecimalPrecio = preference.getString("list_preference6", "1");
		DecimalCantidad = preference.getString("list_preference7", "2");

		// A vehicle with no reminders gets a default set; the id is narrowed to int for the
		// lookup.
		if (ReminderModel.list(this, (int) rowID).size() == 0)
			DBCreateDefaultReminder.reminderDefault(rowID, this);

	}

	// Creamos el Adaptador
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Both lists grow only through addFragment, so an index valid for one is valid for the
		 * other.
		 */
		private final List<Fragment> mFragments = new ArrayList<>();
		private final List<String> mFragmentTitles = new ArrayList<>();

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		// Añadir un fragment con su título
		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}
	}

	/**
	 * Adds the list tabs in a fixed order (timeline, fill-ups, maintenance, expenses, income,
	 * cleaning), skipping any that are disabled. Each key goes into mTitles before its fragment is
	 * made, so indexOf returns the new tab's position. For example, with timeline and maintenance
	 * off, fill-ups get position 0 and expenses position 1.
	 */
	private void setupViewPager(ViewPager viewPager) {

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

		if (preference.getBoolean("enable_timeline", true)) {
            mTitles.add(HISTORICO);
            adapter.addFragment(ListTimeLine.newInstance(1, rowID),
					getString(R.string.texto_historico));
		}

		if (preference.getBoolean("enable_repostajes", true)) {
            mTitles.add(REPOSTAJES);
            adapter.addFragment(ListConsumos.newInstance(4, rowID, mTitles.indexOf(REPOSTAJES)),
					getString(R.string.texto_repostajes));
			// Only enabled tabs get a click listener on their add button; a disabled tab's button
			// is hidden, so onClick never sends an index of -1.
			btnConsumo.setOnClickListener(this);
		} else {
			btnConsumo.setVisibility(View.GONE);
		}

		if (preference.getBoolean("enable_mantenimientos", true)) {
            mTitles.add(MANTENIMIENTOS);
            adapter.addFragment(ListMantenimientos.newInstance(5, rowID, mTitles.indexOf(MANTENIMIENTOS)),
					getString(R.string.texto_mantenimientos));
			btnMantenimiento.setOnClickListener(this);
		} else {
			btnMantenimiento.setVisibility(View.GONE);
		}

		if (preference.getBoolean("enable_gastos", true)) {
            mTitles.add(GASTOS);
            adapter.addFragment(ListGastos.newInstance(3, rowID, mTitles.indexOf(GASTOS)),
					getString(R.string.texto_gastos));
			btnGasto.setOnClickListener(this);
		} else {
			btnGasto.setVisibility(View.GONE);
		}

		if (preference.getBoolean("enable_ingresos", true)) {
            mTitles.add(INGRESOS);
            adapter.addFragment(ListIngresos.newInstance(2, rowID, mTitles.indexOf(INGRESOS)),
					getString(R.string.texto_ingresos));
			btnIngreso.setOnClickListener(this);
		} else {
			btnIngreso.setVisibility(View.GONE);
		}

		if (preference.getBoolean("enable_limpiezas", true)) {
            mTitles.add(LIMPIEZA);
            adapter.addFragment(ListLimpieza.newInstance(6, rowID, mTitles.indexOf(LIMPIEZA)),
					getString(R.string.texto_limpiezas));
			btnLimpieza.setOnClickListener(this);
		} else {
			btnLimpieza.setVisibility(View.GONE);
		}

		viewPager.setAdapter(adapter);
	}

	/**
	 * The main widget is always page 0, and each enabled optional widget follows in fixed order.
	 * Titles are empty because the dot indicator stands in for tab labels.
	 */
	private void setupHeaderViewPager(ViewPager viewPager) {
		SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(MainWidget.newInstance(1, rowID), "");

		// shared preference
		if (preference.getBoolean("widget_uno", true)) {
			adapter.addFragment(EficiencyWidget.newInstance(2, rowID), "");
		}

		if (preference.getBoolean("widget_dos", true)) {
			adapter.addFragment(VolumeWidget.newInstance(3, rowID), "");
		}
		
		if (preference.getBoolean("widget_tres", true)) {
			adapter.addFragment(DistanceWidget.newInstance(4, rowID), "");
		}
		
		if (preference.getBoolean("widget_cuatro", true)) {
			adapter.addFragment(ExpenseWidget.newInstance(5, rowID), "");
		}
		
		if (preference.getBoolean("widget_cinco", true)) {
			adapter.addFragment(IncomeWidget.newInstance(6, rowID), "");
		}

		viewPager.setAdapter(adapter);
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getLoaderManager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The option array is stored under "ImportCSV" and read back in onRestoreInstanceState.
		outState.putStringArray("ImportCSV", _options);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		_options = savedInstanceState.getStringArray("ImportCSV");
	}

	/**
	 * Sets the toolbar title to the vehicle's model and the subtitle to its plate, both
	 * upper-cased. Only the first row for rowID is read, so the id must match a row in
	 * Tabla_Autos.
	 */
	private void headerMainActivity() {
		BDAuto bd = new BDAuto(this);
		try {
			// Opens the shared database handle BDAuto.nBD used by the query; it is closed by
			// cerrar once the cursor is done.
			bd.dbProvider();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Cursor c = BDAuto.nBD.query("Tabla_Autos", null, "_id=" + rowID, null, null, null,null);
		c.moveToFirst();

		// Set a toolbar to replace the action bar.
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(c.getString(c.getColumnIndex("modelo_auto")).toUpperCase());
		toolbar.setSubtitle(c.getString(c.getColumnIndex("matricula_auto")).toUpperCase());

		c.close();
		bd.cerrar();
	}

	/**
	 * Cuenta los recordatorios activos vencidos (por fecha o distancia) para
	 * el badge del menú y activa las alarmas.
	 */
	private void notificationReminderCount() {
		BDAuto bd = new BDAuto(this);
		try {
			bd.dbProvider();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Distance threshold used when the vehicle has no fill-ups, so a distance reminder then
		// matches only if its distance is at most 0.
		double getLastGasto = 0;

		// Cursor get reminders
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// In SQL, AND binds tighter than OR. Inside the parentheses a reminder is due when its
		// date is not after now, when its distance is at most the last fill-up value and not -1,
		// or when it has no date and distance -1. Outside the parentheses it must be active and
		// belong to this vehicle. For example, with a last value of 12000, a reminder at 11500
		// counts and one at 12500 does not unless its date has passed.
		Cursor cur = BDAuto.nBD.query(
				"Tabla_de_Recordatorio",
				null,
				"Activo_Recordatorio=1 AND Recordatorio_auto="
						+ rowID
						+ " AND ( datetime(Fecha_Recordatorio) <= Datetime('"
						+ sdf.format(new Date())
						+ "') OR Distancia_Recordatorio<="
						+ ((ConsumoModel.count(this, rowID) >= 1) ? ConsumoModel
								.last(this, rowID) : getLastGasto)
						+ " AND Distancia_Recordatorio!=-1 OR (Fecha_Recordatorio=='' AND Distancia_Recordatorio==-1))",
				null, null, null, null);
		// Only the row count is used, as the badge number.
		badgeCount = cur.getCount();
		cur.close();
		bd.cerrar();

		// Enable reminder
		EnableAlarms.enableAlarms(this);
	}


	@Override
	public void onBackPressed() {

		// The screen finishes first, then intro is started with CLEAR_TOP, so an existing intro
		// instance is reused and anything above it is cleared.
		super.onBackPressed();
		// Intent
		final Intent mainIntent = new Intent(this, intro.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu mMenu) {
		getMenuInflater().inflate(R.menu.main_activity, mMenu);

		// Reminder icon badge
		if (badgeCount>0) {
			ActionItemBadge.update(this, mMenu.findItem(R.id.action_reminder),
					GoogleMaterial.Icon.gmd_notifications, ActionItemBadge.BadgeStyles.RED, badgeCount);
		}

		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Only position 0 is handled; any other position reports the event as not handled.
		switch (itemPosition) {
			case 0:
				return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fabConsumo:
			menuAction.close(true);
			Intent intent = new Intent(this, NewConsumo.class);
			intent.putExtra(ROW_ID, rowID);
			// The fill-ups tab's current position goes to the add screen, which depends on which
			// tabs are enabled.
			intent.putExtra(POSITION_VIEWPAGER, mTitles.indexOf(REPOSTAJES));
			startActivity(intent);
			break;
		case R.id.fabGasto:
			menuAction.close(true);
			Intent intent2 = new Intent(this, NewGasto.class);
			intent2.putExtra(ROW_ID, rowID);
			intent2.putExtra(POSITION_VIEWPAGER, mTitles.indexOf(GASTOS));
			startActivity(intent2);
			break;
		case R.id.fabIngreso:
			menuAction.close(true);
			Intent intent4 = new Intent(this, NewIngreso.class);
			intent4.putExtra(ROW_ID, rowID);
			intent4.putExtra(POSITION_VIEWPAGER, mTitles.indexOf(INGRESOS));
			startActivity(intent4);
			break;
		case R.id.fabLimpieza:
			menuAction.close(true);
			Intent intent3 = new Intent(this, NewLimpieza.class);
			intent3.putExtra(ROW_ID, rowID);
			intent3.putExtra(POSITION_VIEWPAGER, mTitles.indexOf(LIMPIEZA));
			startActivity(intent3);
			break;
		case R.id.fabMantenimiento:
			menuAction.close(true);
			Intent intent5 = new Intent(this, NewMantenimiento.class);
			intent5.putExtra(ROW_ID, rowID);
			intent5.putExtra(POSITION_VIEWPAGER, mTitles.indexOf(MANTENIMIENTOS));
			startActivity(intent5);
			break;
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuButton) {
		// Each action opens its screen for the same vehicle by passing rowID.
		switch (menuButton.getItemId()) {
        case R.id.action_calculator:
			// Cmd calculator
			Intent calculator = new Intent(this, Calculadora.class);
			calculator.putExtra(ROW_ID, rowID);
			startActivity(calculator);
            return true;
		case R.id.action_reminder:
			// Cmd REminder
			Intent reminder = new Intent(this, HostReminders.class);
			reminder.putExtra(ROW_ID, rowID);
			startActivity(reminder);
            return true;
        case R.id.action_statics:
			// Cmd reports
			Intent reports = new Intent(this, HostReports.class);
			reports.putExtra(ROW_ID, rowID);
			startActivity(reports);
            return true;
            

		case R.id.action_dashboard:
			Intent setup = new Intent(this, DashboardSetup.class);
			setup.putExtra(ROW_ID, rowID);
			startActivity(setup);
			return true;

		default:
			// The up arrow, enabled in onCreate, goes back to intro with NEW_TASK and CLEAR_TOP;
			// this screen is not finished here, unlike in onBackPressed.
			if (menuButton.getItemId() == android.R.id.home) {
				// Cmd home
				final Intent mainIntent = new Intent(this, intro.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				return true;
			}
		}
		// Returns false for unknown items so they are not reported as handled.
		return false;
	}
}
