/*
 * The vehicle id is read from the starting intent in onCreate before the tabs are built, because
 * setupViewPager hands it to each list fragment when that fragment is created. The same id then
 * goes out again under ROW_ID: to NewRecordatorio from the button, and to MainActivity on both Up
 * and Back. The adapter holds fragments and titles side by side, and the TabLayout takes its tab
 * labels from it.
 */
package com.seldavio.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seldavio.add.NewRecordatorio;
import com.seldavio.main.MainActivity;
import com.seldavio.style.BaseThemeActivity;
import com.ixranix.droidcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the reminder lists of one vehicle in tabs (all, active, pending) and leads to
 * NewRecordatorio. The vehicle id arrives in ROW_ID and is handed to every tab.
 */
public class HostReminders extends BaseThemeActivity implements View.OnClickListener {

    /**
     * The same key names the incoming extra and the extra put on every intent this screen starts,
     * so the receivers read the vehicle id under "row" as well.
     */
    public static final String ROW_ID = "row";
    /**
     * Set once in onCreate and only read after that, by setupViewPager, onClick,
     * onOptionsItemSelected and onBackPressed.
     */
    private long idVehiculo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_reminders);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.expandedappbargraph);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.recordatorios));
        }

        // Every starter puts the vehicle id under ROW_ID; a missing key reads as 0.
        idVehiculo = getIntent().getExtras().getLong(ROW_ID);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vpReminders);
        // This must come after idVehiculo is read; called earlier, every tab would be created with
        // vehicle id 0.
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsReminders);
        // The tab labels come from the adapter's getPageTitle, so they follow the order in which
        // addFragment was called.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        Button newReminder = (Button) findViewById(R.id.btNewReminder);
        newReminder.setOnClickListener(this);
    }

    /**
     * Pages are served in insertion order, so position 0 is the first fragment added (all), 1 the
     * active list and 2 the pending list.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists; addFragment keeps each title at its fragment's index.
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

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Each tab gets its own first argument (1, 2, 3) and the same vehicle id; the title passed
        // with it becomes that tab's label.
        adapter.addFragment(AllReminders.newInstance(1, idVehiculo),
                getString(R.string.texto_recordatorios_todos));
        adapter.addFragment(ActiveReminders.newInstance(2, idVehiculo),
                getString(R.string.texto_recordatorios_activos));
        adapter.addFragment(PendingReminders.newInstance(3, idVehiculo),
                getString(R.string.texto_recordatorios_pendientes));
        viewPager.setAdapter(adapter);
        // All three lists stay alive, so none is rebuilt on swipe.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btNewReminder) {
            Intent intent = new Intent(this, NewRecordatorio.class);
            intent.putExtra(ROW_ID, idVehiculo);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(HostReminders.this, MainActivity.class);
            intent.putExtra(ROW_ID, idVehiculo);
            startActivity(intent);
            return true;
        }
        // Items other than Up are reported as not handled, and super is not called for them.
        return false;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is opened for the same vehicle, just as Up
        // navigation does.
        super.onBackPressed();
        Intent intent = new Intent(HostReminders.this, MainActivity.class);
        intent.putExtra(ROW_ID, idVehiculo);
        startActivity(intent);
    }
}
