package com.dortaria.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortaria.universal.providers.wordpress.ui.AuthorsActivity;
import com.dortaria.universal.providers.wordpress.ui.WordpressWebActivity;
import com.dortaria.universal.util.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class ReaderTest extends SiteTestCase {

    /** Opens the reader as a tap on the list's row at this position does. */
    private WordpressWebActivity open(int position) throws Exception {
        RecyclerView list = launchList();
        row(list, position).performClick();
        return start(WordpressWebActivity.class, startedFrom(list));
    }

    private static WebView webview(Activity reader) {
        return reader.findViewById(R.id.webview);
    }

    private static boolean lightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void opensThePostWithItsCounts() throws Exception {
        WordpressWebActivity reader = open(2);
        assertEquals("http://sports.localnews.test/cup-final", shadowOf(webview(reader)).getLastLoadedUrl());
        View root = reader.getWindow().getDecorView();
        assertEquals("1.5K", text(root, R.id.my_likes));
        assertEquals("1.0K", text(root, R.id.my_unlikes));
        assertEquals("2.5M", text(root, R.id.my_shares));
        assertTrue(lightTheme(reader));
    }

    @Test
    public void savedNightModeGivesTheDarkTheme() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("NightModeInt", AppCompatDelegate.MODE_NIGHT_YES).commit();
        // As the app stands once night mode was chosen; on the host a switch would recreate the screens.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        RecyclerView list = launchList();
        assertFalse(lightTheme((Activity) list.getContext()));
        row(list, 0).performClick();
        assertFalse(lightTheme(start(WordpressWebActivity.class, startedFrom(list))));
    }

    @Test
    public void likeAndUnlikeToggleExclusivelyAndReport() throws Exception {
        WordpressWebActivity reader = open(0);
        View root = reader.getWindow().getDecorView();
        View like = reader.findViewById(R.id.icLikes);
        View unlike = reader.findViewById(R.id.icUnlikes);
        like.performClick();
        assertEquals("4", text(root, R.id.my_likes));
        waitFor(() -> site.count("16", "my_likes") == 4);
        unlike.performClick();
        assertFalse(unlike.isSelected());
        assertEquals("1", text(root, R.id.my_unlikes));
        like.performClick();
        assertEquals("3", text(root, R.id.my_likes));
        waitFor(() -> site.count("16", "my_likes") == 3);
        unlike.performClick();
        assertTrue(unlike.isSelected());
        assertEquals("2", text(root, R.id.my_unlikes));
        waitFor(() -> site.count("16", "my_unlikes") == 2);
    }

    @Test
    public void shareOpensChooserShowsAndReportsTheShare() throws Exception {
        WordpressWebActivity reader = open(0);
        reader.findViewById(R.id.icShares).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("New ferry timetable starts Monday\nhttp://www.harbourtimes.test/2026/12/ferry-timetable\n"));
        assertEquals("5", text(reader.getWindow().getDecorView(), R.id.my_shares));
        // The row tap counted one view, the share another.
        waitFor(() -> site.count("16", "my_shares") == 5 && site.count("16", "my_views") == 8);
    }

    @Test
    public void openInBrowserViewsTheLinkAndReports() throws Exception {
        WordpressWebActivity reader = open(1);
        reader.findViewById(R.id.icOpenUrl).performClick();
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://citydesk.test/market-hall-reopens", view.getDataString());
        waitFor(() -> site.count("15", "my_views") == 7);
    }

    @Test
    public void favouriteIsStoredOnceThenReportedAsDuplicate() throws Exception {
        WordpressWebActivity reader = open(0);
        reader.findViewById(R.id.icFavorite).performClick();
        assertEquals("Saved to your favourites", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.icFavorite).performClick();
        assertEquals("This post is already in your favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeButtonsZoomAndReset() throws Exception {
        WordpressWebActivity reader = open(0);
        reader.findViewById(R.id.icTextPlus).performClick();
        reader.findViewById(R.id.icTextPlus).performClick();
        assertEquals(120, webview(reader).getSettings().getTextZoom());
        reader.findViewById(R.id.icTextDefault).performClick();
        assertEquals(100, webview(reader).getSettings().getTextZoom());
    }

    @Test
    public void authorButtonOpensTheAuthorsPosts() throws Exception {
        WordpressWebActivity reader = open(1);
        reader.findViewById(R.id.icAuthor).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(AuthorsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Tom Becker", intent.getStringExtra("authorName"));
        assertEquals("2", intent.getStringExtra("authorId"));
        assertEquals(Config.WORDPRESS_URL, intent.getStringExtra("authorUrl"));
    }

    @Test
    public void noConnectionShowsRetryPanelUntilTheNetworkIsBack() throws Exception {
        RecyclerView list = launchList();
        row(list, 0).performClick();
        Intent intent = startedFrom(list);
        ConnectivityManager manager = (ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);

        WordpressWebActivity reader = start(WordpressWebActivity.class, intent);
        View panel = reader.findViewById(R.id.rl_no_connection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, webview(reader).getVisibility());
        reader.findViewById(R.id.retry_button).performClick();
        assertNull(shadowOf(webview(reader)).getLastLoadedUrl());

        shadowOf(manager).setActiveNetworkInfo(network);
        reader.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, webview(reader).getVisibility());
        assertEquals("http://www.harbourtimes.test/2026/12/ferry-timetable", shadowOf(webview(reader)).getLastLoadedUrl());
    }

    @Test
    public void pageEventsRefreshProgressExternalLinksAndBack() throws Exception {
        WordpressWebActivity reader = open(0);
        WebView webview = webview(reader);
        SwipeRefreshLayout refresh = reader.findViewById(R.id.refreshlayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(1, shadowOf(webview).getReloadInvocations());

        View progress = reader.findViewById(R.id.progressbar);
        shadowOf(webview).getWebViewClient().onPageStarted(webview, "http://www.harbourtimes.test/", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(refresh.isRefreshing());
        shadowOf(webview).getWebViewClient().onPageFinished(webview, "http://www.harbourtimes.test/");
        assertEquals(View.GONE, progress.getVisibility());

        assertFalse(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "https://www.harbourtimes.test/next"));
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "mailto:desk@harbourtimes.test"));
        assertEquals("mailto:desk@harbourtimes.test", shadowOf(reader).getNextStartedActivity().getDataString());

        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }
}
