/*
 * Opens on the character item carried in the intent extra named after R.string.parameter, builds a
 * CharacterViewModel from it and fills a ViewPager with five CharacterFragment pages, each told
 * its slot index. The pager starts on the view model's selected tab. Every later selection either
 * redirects from an edge page or records the tab in the view model and refreshes all five
 * fragments. Each resume sends a "Character" screen view, and Up finishes the screen.
 */
package com.briroria.mercury.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briroria.mercury.AnalyticsTrackers;
import com.briroria.mercury.R;
import com.briroria.mercury.models.CharacterItem;
import com.briroria.mercury.viewmodels.CharacterViewModel;

/**
 * Pages through the characters around the one passed in. Five fragments show the view model's
 * five slots; pages 0 and 4 repeat pages 3 and 1 and jump there, so a swipe wraps around endlessly.
 */
public class CharacterActivity extends MasterActivity {
    private static final int PAGE_COUNT = 5;
    private CharacterViewModel viewModel;
    private CharacterFragment[] fragments = new CharacterFragment[PAGE_COUNT];
    private ViewPager viewPager;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        CharacterItem character = (CharacterItem) getIntent().getSerializableExtra(
                getResources().getResourceName(R.string.parameter));
        viewModel = new CharacterViewModel(this, character);
        // AnalyticsTrackers.initialize must have run earlier in the process, since getInstance
        // returns null before it and the get call would then fail.
        tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        for (int i = 0; i < PAGE_COUNT; i++) {
            fragments[i] = new CharacterFragment();
            fragments[i].setIndex(i);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        // Set before the listener is attached, so the first positioning neither records a tab nor
        // refreshes the fragments.
        viewPager.setCurrentItem(viewModel.getSelectedTab(), false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A jump from an edge reenters this method. Swiping back from page 1 lands on 0,
                // setCurrentItem(3) fires onPageSelected(3), and that call records tab 3 and
                // refreshes. Swiping forward from page 3 leads from 4 to 1 in the same way.
                if (position == 0) {
                    viewPager.setCurrentItem(3, false);
                } else if (position == PAGE_COUNT - 1) {
                    viewPager.setCurrentItem(1, false);
                } else {
                    viewModel.setSelectedTab(position);
                    // All five pages refresh after the tab changes, including pages that are off
                    // screen.
                    for (CharacterFragment fragment : fragments) {
                        fragment.update();
                    }
                }
            }
        });
    }

    public CharacterViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so coming back to this screen from another one counts as a new
        // view.
        tracker.setScreenName("Character");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
