/*
 * Shows one author's posts. It reads the author's name, id and REST root from the launching
 * intent, uses the name as the screen title, and hosts a WordpressFragment filtered by that id, in
 * simple mode and without the coverage action.
 */
package com.dortaria.universal.providers.wordpress.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortaria.universal.R;
import com.dortaria.universal.util.ThemeUtils;

/**
 * The posts of one author: takes "authorName", "authorId" and the site's REST root "authorUrl".
 */
public class AuthorsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout inflates with the saved theme.
        ThemeUtils.setTheme(this);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.screen_title)).setText(getIntent().getStringExtra("authorName"));
        // Only on first creation, since the fragment manager restores the list after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WordpressFragment.newInstance(getIntent().getStringExtra("authorUrl"),
                            getIntent().getStringExtra("authorId"), true, false))
                    .commit();
        }
    }
}
