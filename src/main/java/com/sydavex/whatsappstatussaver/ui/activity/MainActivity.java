/*
 * Builds the two pages from parallel arrays: each position gets a fresh StatusFragment whose only
 * argument is its type, and the tab title comes from the same index.
 */
package com.sydavex.whatsappstatussaver.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.sydavex.whatsappstatussaver.R;
import com.sydavex.whatsappstatussaver.ui.fragment.StatusFragment;

/**
 * The launcher: the Status page (WhatsApp's status folder) and the Saved page (the StatusSaver
 * folder), each a StatusFragment, in a ViewPager with a tab strip.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * TYPES and TITLES are read by the same index, so they must keep the same length and order;
     * the page count comes from TYPES alone.
     */
    private static final String[] TYPES = {"status", "saved"};
    private static final String[] TITLES = {"Status", "Saved"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // FragmentPagerAdapter keeps the fragments it has made in the fragment manager and calls
        // getItem only for positions that have none yet, so each page's type is set once.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                // The "type" argument is how a page knows which folder it shows, and the tests
                // also find pages by it.
                bundle.putString("type", TYPES[position]);
                StatusFragment statusFragment = new StatusFragment();
                statusFragment.setArguments(bundle);
                return statusFragment;
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
