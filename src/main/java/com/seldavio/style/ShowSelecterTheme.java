/*
 * Shows eight theme previews in a swipeable pager and saves the chosen one as an integer
 * preference. onCreateView builds the pager and records the visible page index in valueTheme
 * through a page-change listener. Each page's apply button calls applyTheme, which reads the
 * application object fetched in onResume. When its state is true the index is stored under "theme"
 * and the intro activity is restarted; otherwise a message is shown instead. The home button
 * restarts the intro activity without saving anything.
 */
package com.seldavio.style;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.viewpagerindicator.LinePageIndicator;
import com.seldavio.utils.ShowMensajePro;
import com.ixranix.droidcar.MyApplication;
import com.ixranix.droidcar.R;
import com.ixranix.droidcar.intro;

public class ShowSelecterTheme extends Fragment {

    private Context context;
    /**
     * Page count read by the adapter's getCount; being static, it is shared by every instance of
     * this fragment and stays zero until onCreateView first sets it.
     */
    private static int NUM_COLUMNAS;
    private ColumnasTheme miAdapter2;
    private ViewPager columnas2;
    private MyApplication appPro;

    /**
     * Index of the theme the user is viewing, 0 to 7; it always equals the selected pager position
     * and is the value applyTheme saves.
     */
    private int valueTheme;

    View rootView;

    SharedPreferences preference;

    /**
     * Holds only the toolbar of the most recently built page, since every instantiateItem call
     * overwrites it.
     */
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((intro)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.texto_estilo));

        rootView = inflater.inflate(R.layout.theme, container, false);

        // Must be set before setAdapter below, because the pager takes its page count from the
        // adapter's getCount.
        NUM_COLUMNAS = 8;

        miAdapter2 = new ColumnasTheme();
        columnas2 = (ViewPager) rootView.findViewById(R.id.pager);
        columnas2.setAdapter(miAdapter2);
        // Keeps up to three pages on each side of the current one built, so with eight pages most
        // previews survive once visited.
        columnas2.setOffscreenPageLimit(3);
        columnas2.setCurrentItem(0);

        // instantiateItem inflates every page with this context, so it has to be set before the
        // pager builds any page.
        context = getContext();

        preference = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Matches the first page by hand, because the listener below is added only after
        // setCurrentItem(0) and so never reports that first page.
        valueTheme = 0;

        // Bound to the same pager, so its lines follow swipes and their number comes from
        // getCount.
        LinePageIndicator indicator = (LinePageIndicator)rootView.findViewById(R.id.indicator);
        indicator.setViewPager(columnas2);


        // Tracks the page the user selects; for example, swiping to the third page gives position
        // 2, so valueTheme becomes 2 and a later apply saves 2, the page titled Light Green.
        columnas2.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:
                        valueTheme = 0;
                        break;

                    case 1:
                        valueTheme = 1;
                        break;

                    case 2:
                        valueTheme = 2;
                        break;

                    case 3:
                        valueTheme = 3;
                        break;

                    case 4:
                        valueTheme = 4;
                        break;

                    case 5:
                        valueTheme = 5;
                        break;

                    case 6:
                        valueTheme = 6;
                        break;

                    case 7:
                        valueTheme = 7;
                        break;

                    // Positions outside 0 to 7 leave valueTheme unchanged; with NUM_COLUMNAS at 8
                    // the pager does not produce them.
                    default:
                        break;
                }

            }

        });

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // applyTheme reads appPro, which is assigned only here, so the apply buttons depend on
        // onResume having run first.
        appPro = MyApplication.getInstance(getContext());

    }

    /**
     * Starts intro with CLEAR_TOP and NEW_TASK, so if intro is already in the task the activities
     * above it are finished and intro is brought to the front.
     */
    private void reloadApp () {

        Intent intent = new Intent(getContext(),intro.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private void applyTheme() {

        // getState decides whether the choice may be applied; when it is false nothing is written
        // and ShowMensajePro shows its message instead.
        if (appPro.getState()) {

            // apply writes asynchronously; the value stored under "theme" is the page index 0 to
            // 7, not a resource id.
            preference.edit().putInt("theme", valueTheme).apply();

            reloadApp();

        } else {

            ShowMensajePro.showMensaje(getActivity());

        }

    }

    //Implements para setHasOptionsMenu()
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();
        // The home button leaves the selector by restarting intro without saving valueTheme.
        if (id == android.R.id.home) {
            reloadApp();

            return true;
        }
        // Returning false lets other handlers process any other menu item.
        return false;
    }

    /**
     * Builds each preview page on demand; every page is a LinearLayout that serves both as the
     * pager's view and as its key object.
     */
    private class ColumnasTheme extends PagerAdapter {

        @Override
        public int getCount() {

            return NUM_COLUMNAS;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Works because instantiateItem returns the page view itself as the key.
            return view == object;

        }

        @Override
        public void finishUpdate(View container) { }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) { }

        /**
         * Returning null means the adapter keeps no state of its own across a restore; pages are
         * rebuilt from their positions.
         */
        @Override
        public Parcelable saveState() {

            return null;

        }

        @Override
        public void startUpdate(View container) { }

        /**
         * Detaches the view when the pager drops a page beyond the offscreen limit; the page is
         * inflated again if the user returns to it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager)container).removeView((LinearLayout) object);

        }

        /**
         * Each position from 0 to 7 inflates its own preview layout, titles its toolbar with the
         * theme name and wires the page's apply button to applyTheme. applyTheme saves valueTheme
         * rather than this position, so the saved value follows whichever page is selected.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            // Default layout kept for any position without a branch below; positions 0 to 7 each
            // replace it.
            LinearLayout columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_default,null);

            if (position == 0) {

                columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_default,null);

                toolbar = (Toolbar) columna.findViewById(R.id.toolbar);
                toolbar.setTitleTextAppearance(context, R.style.expandedappbarmaintitle);
                toolbar.setTitle("Blue Grey");
                // The menu inflated here belongs only to the preview toolbar inside the page, not
                // to the activity's action bar.
                toolbar.inflateMenu(R.menu.empty);

                FloatingActionButton btnApply = (FloatingActionButton) columna.findViewById(R.id.menuAction);
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        applyTheme();

                    }

                });


            } else if (position == 1) {

                columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_black,null);

                toolbar = (Toolbar) columna.findViewById(R.id.toolbar);
                toolbar.setTitleTextAppearance(context, R.style.expandedappbarmaintitle);
                toolbar.setTitle("Black");
                toolbar.inflateMenu(R.menu.empty);

                FloatingActionButton btnApply = (FloatingActionButton) columna.findViewById(R.id.menuAction);
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        applyTheme();

                    }

                });

            } else if (position == 2) {

                columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_green,null);

                toolbar = (Toolbar) columna.findViewById(R.id.toolbar);
                toolbar.setTitleTextAppearance(context, R.style.expandedappbarmaintitle);
                toolbar.setTitle("Light Green");
                toolbar.inflateMenu(R.menu.empty);

                FloatingActionButton btnApply = (FloatingActionButton) columna.findViewById(R.id.menuAction);
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        applyTheme();

                    }

                });

            } else if (position == 3) {

                columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_purple,null);

                toolbar = (Toolbar) columna.findViewById(R.id.toolbar);
                toolbar.setTitleTextAppearance(context, R.style.expandedappbarmaintitle);
                toolbar.setTitle("Deep Purple");
                toolbar.inflateMenu(R.menu.empty);

                FloatingActionButton btnApply = (FloatingActionButton) columna.findViewById(R.id.menuAction);
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        applyTheme();

                    }

                });

            } else if (position == 4) {

                columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_pink,null);

                toolbar = (Toolbar) columna.findViewById(R.id.toolbar);
                toolbar.setTitleTextAppearance(context, R.style.expandedappbarmaintitle);
                toolbar.setTitle("Pink");
                toolbar.inflateMenu(R.menu.empty);

                FloatingActionButton btnApply = (FloatingActionButton) columna.findViewById(R.id.menuAction);
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        applyTheme();

                    }

                });

            } else if (position == 5) {

                columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_brown,null);

                toolbar = (Toolbar) columna.findViewById(R.id.toolbar);
                toolbar.setTitleTextAppearance(context, R.style.expandedappbarmaintitle);
                toolbar.setTitle("Brown");
                toolbar.inflateMenu(R.menu.empty);

                FloatingActionButton btnApply = (FloatingActionButton) columna.findViewById(R.id.menuAction);
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        applyTheme();

                    }

                });

            } else if (position == 6) {

                columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_red,null);

                toolbar = (Toolbar) columna.findViewById(R.id.toolbar);
                toolbar.setTitleTextAppearance(context, R.style.expandedappbarmaintitle);
                toolbar.setTitle("Red");
                toolbar.inflateMenu(R.menu.empty);

                FloatingActionButton btnApply = (FloatingActionButton) columna.findViewById(R.id.menuAction);
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        applyTheme();

                    }

                });

            } else if (position == 7) {

                columna = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.theme_layout_blue,null);

                toolbar = (Toolbar) columna.findViewById(R.id.toolbar);
                toolbar.setTitleTextAppearance(context, R.style.expandedappbarmaintitle);
                toolbar.setTitle("Blue");
                toolbar.inflateMenu(R.menu.empty);

                FloatingActionButton btnApply = (FloatingActionButton) columna.findViewById(R.id.menuAction);
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        applyTheme();

                    }

                });

            }

            ((ViewPager)container).addView(columna, 0);

            // The returned view is the key later passed back to isViewFromObject and destroyItem.
            return columna;

        }

        /**
         * No page titles are supplied; the indicator in this fragment draws lines rather than
         * text.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return null;

        }

    }

}
