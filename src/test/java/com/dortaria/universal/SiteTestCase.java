package com.dortaria.universal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import wpsite.WordpressSite;

/**
 * The tests' shared setup: Picasso's provider installed as the system does at start, and the site
 * stand-in on a free port with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTestCase {
    protected WordpressSite site;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startSite() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dortaria.universal.com.squareup.picasso");
        // The host's clock starts at a fixed time; the site dates its posts from the real one.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        site = new WordpressSite(0);
        Config.WORDPRESS_URL = "http://localhost:" + site.port() + "/wp-json/wp/v2/";
        Config.WORDPRESS_NATIVE_ADS = false;
        Config.SOCIAL_STATS = true;
        Config.FACEBOOK_WEB = false;
        Config.DEFAULT_VIEW_MODE = 0;
    }

    /** Ends the test's activities, as AppCompat keeps the live ones across tests. */
    @After
    public void stopAll() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        site.stop();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper, advancing its clock, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Starts the app as the launcher does and waits for the first rows of the list. */
    protected RecyclerView launchList() throws Exception {
        return showList(start(MainActivity.class, null));
    }

    public static RecyclerView showList(Activity activity) throws Exception {
        final RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null);
        return list;
    }

    /** The intent that the list's screen started last. */
    public static Intent startedFrom(RecyclerView list) {
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
