/*
 * Builds a tabbed screen for subclasses. Their onCreate calls setTabs after the superclass call,
 * and setTabs lays out the toolbar and a ViewPager whose adapter serves the given fragments and
 * titles by index. Page selections, and one run posted after layout, both go to tabBecameVisible.
 * It tells the tab through FragmentInterface only when that tab's view exists.
 */
package com.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import urdu.islamic.keyboard.R;

/**
 * A screen of tabs under a Toolbar with a back arrow, as ThemesActivity has. The tab that becomes
 * the visible one, the first included, is told so through FragmentInterface.
 */
public abstract class TabsActivity extends AppCompatActivity {

    private Fragment[] mTabs;
    private String[] mTitles;
    private ViewPager mViewPager;

    /**
     * titles needs an entry for every tab, in the same order, because getPageTitle indexes it by
     * the tab's position.
     */
    protected void setTabs(int title, String[] titles, Fragment... tabs) {
        mTabs = tabs;
        mTitles = titles;
        setContentView(R.layout.activity_tabs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mTabs[position];
            }

            @Override
            public int getCount() {
                return mTabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reached on a swipe or on setCurrentItem; a tab whose view isn't created yet is
                // not told this time.
                tabBecameVisible(position);
            }
        });
        // The first tab's view exists once the pager has been laid out.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                tabBecameVisible(mViewPager.getCurrentItem());
            }
        });
    }

    private void tabBecameVisible(int position) {
        // Tabs that don't implement FragmentInterface, or whose view doesn't exist yet, are
        // skipped without notice.
        if (mTabs[position] instanceof FragmentInterface && mTabs[position].getView() != null) {
            ((FragmentInterface) mTabs[position]).fragmentBecameVisible();
        }
    }
}
