/*
 * Opens the app on the list of the site's posts. It sets the saved theme, then shows a single
 * WordpressFragment for Config's REST root, with no author filter and with the coverage action
 * shown.
 */
package com.dortaria.universal;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortaria.universal.providers.wordpress.ui.WordpressFragment;
import com.dortaria.universal.util.ThemeUtils;

/**
 * The launcher: the list of the site's posts.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views take its styles.
        ThemeUtils.setTheme(this);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.app_name);
        // Only on a fresh start; after recreation the fragment manager restores the list, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WordpressFragment.newInstance(Config.WORDPRESS_URL, null, false, true))
                    .commit();
        }
    }
}
