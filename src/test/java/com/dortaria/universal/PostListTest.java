/*
 * Exercises the post list end to end under Robolectric against a WordpressSite test server, whose
 * recorded request paths and stored counters the tests check. Each test launches a list, reads
 * rows by adapter position and asserts on their text, image pixels, click results and the requests
 * sent. Some tests change Config fields to switch the view mode or native ads before launching.
 */
package com.dortaria.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortaria.universal.providers.wordpress.PostItem;
import com.dortaria.universal.providers.wordpress.WordpressListAdapter;
import com.dortaria.universal.providers.wordpress.ui.AuthorsActivity;
import com.dortaria.universal.providers.wordpress.ui.WordpressWebActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import wpsite.WordpressSite;

/**
 * Native graphics mode gives decoded bitmaps real pixels, so pixel can compare colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostListTest extends SiteTestCase {

    /**
     * Waits for the image to load, then samples the centre pixel. The drawable must be a
     * BitmapDrawable, or the cast throws.
     */
    private static int pixel(final ImageView view) throws Exception {
        waitFor(() -> view.getDrawable() != null);
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Counts only REST calls, so image downloads under /wp-content/ do not change the count.
     */
    private static int apiRequests(WordpressSite site) {
        int count = 0;
        for (String request : site.requests) if (request.startsWith("/wp-json/")) count++;
        return count;
    }

    @Test
    public void launchShowsFirstPageWithScaledCountersAndPictures() throws Exception {
        final RecyclerView list = launchList();
        // 11 rows: the first page's 10 posts and the loading row, since another page remains.
        assertEquals(11, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("New ferry timetable starts Monday", text(first, R.id.title));
        assertEquals("HARBOURTIMES", text(first, R.id.author_name));
        // Either hour count is accepted, since the age shown depends on when the check runs.
        assertTrue(text(first, R.id.date), text(first, R.id.date).matches("[12] hr. ago, .*"));
        // Views above 5 and likes above 2 are scaled; 6 × 199 = 1194 shows with a K.
        assertEquals("1.2K", text(first, R.id.my_views));
        assertEquals("69", text(first, R.id.my_likes));
        assertEquals("1", text(first, R.id.my_unlikes));
        assertEquals("84", text(first, R.id.my_shares));
        View second = row(list, 1);
        assertEquals("CITYDESK", text(second, R.id.author_name));
        // 5 views and 2 likes sit at the limits, so they show unscaled.
        assertEquals("5", text(second, R.id.my_views));
        assertEquals("2", text(second, R.id.my_likes));
        // The centre colours check that the expected thumbnail and author picture were loaded.
        assertEquals(Color.rgb(0x3D, 0x7D, 0xD8), pixel((ImageView) first.findViewById(R.id.thumbImage)));
        assertEquals(Color.rgb(0xC8, 0x55, 0x3D), pixel((ImageView) first.findViewById(R.id.author_image)));
        // The storm warning has no image: the newspaper placeholder shows.
        list.scrollToPosition(3);
        // A row off screen has no view holder until it is scrolled in.
        waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        assertEquals(Color.rgb(0x9A, 0xA7, 0xB4), pixel((ImageView) row(list, 3).findViewById(R.id.thumbImage)));
    }

    @Test
    public void endOfListLoadsNextPageOnceAndStopsAfterLast() throws Exception {
        final RecyclerView list = launchList();
        // Scrolling to position 10 binds the loading row, which requests page 2. Its 6 posts bring
        // the count to 16, and no loading row follows because it is the last page.
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        list.scrollToPosition(15);
        waitFor(() -> list.findViewHolderForAdapterPosition(15) != null);
        assertEquals("Welcome to the harbour news", text(row(list, 15), R.id.title));
        assertEquals(16, list.getAdapter().getItemCount());
        // Exactly two REST calls: scrolling to the end again must fetch neither page 2 again nor a
        // page 3.
        assertEquals(2, apiRequests(site));
        assertTrue(site.requests.contains("/wp-json/wp/v2/posts?_embed&page=2"));
    }

    @Test
    public void viewModesPickHeaderRowsAndLargeImages() throws Exception {
        // Mode 2 shows the first post as a header row. Its content shows the rendered HTML as
        // plain text, so &amp; reads as &.
        Config.DEFAULT_VIEW_MODE = 2;
        RecyclerView list = launchList();
        View header = row(list, 0);
        assertEquals("New ferry timetable starts Monday", text(header, R.id.textViewHighlight));
        assertEquals("The harbour board published the winter timetable & extra evening crossings.", text(header, R.id.content).trim());
        assertEquals("Maria Lopez", text(header, R.id.author_name));
        header.findViewById(R.id.author_layout).performClick();
        Intent author = startedFrom(list);
        assertEquals(AuthorsActivity.class.getName(), author.getComponent().getClassName());
        // The self link of a post on the default site resolves, through the split at /wp-json, to
        // the same REST root as Config.
        assertEquals(Config.WORDPRESS_URL, author.getStringExtra("authorUrl"));

        Config.DEFAULT_VIEW_MODE = 1;
        // Mode 1 loads the full featured image, which shows up as a request for the upload file.
        final ImageView thumb = row(launchList(), 0).findViewById(R.id.thumbImage);
        waitFor(() -> thumb.getDrawable() != null);
        assertTrue(site.requests.contains("/wp-content/uploads/harbour.png"));
    }

    @Test
    public void rowTapOpensReaderAndCountsAView() throws Exception {
        RecyclerView list = launchList();
        View second = row(list, 1);
        // A tap opens the reader with the tapped post and at once raises the row's views from 5 to
        // 6.
        second.performClick();
        Intent reader = startedFrom(list);
        assertEquals(WordpressWebActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Market hall reopens after repairs", ((PostItem) reader.getSerializableExtra(WordpressWebActivity.EXTRA_POSTITEM)).getTitle());
        assertEquals("6", text(second, R.id.my_views));
        second.performClick();
        assertEquals("7", text(second, R.id.my_views));
        // Each tap counts again. The site's stored count catches up later, hence the wait.
        waitFor(() -> site.count("15", "my_views") == 7);
    }

    @Test
    public void likeAndUnlikeExcludeEachOtherAndReport() throws Exception {
        View row = row(launchList(), 1);
        View like = row.findViewById(R.id.icLikes);
        View unlike = row.findViewById(R.id.icUnlikes);
        // The like tap selects like and raises likes from 2 to 3 on the row and then on the site.
        like.performClick();
        assertTrue(like.isSelected());
        assertEquals("3", text(row, R.id.my_likes));
        waitFor(() -> site.count("15", "my_likes") == 3);
        // While like is on, an unlike tap leaves unlike unselected at 0. A second like tap clears
        // the like and brings likes back to 2, and after that an unlike tap selects unlike and
        // counts 1.
        unlike.performClick();
        assertFalse(unlike.isSelected());
        assertEquals("0", text(row, R.id.my_unlikes));
        like.performClick();
        assertFalse(like.isSelected());
        assertEquals("2", text(row, R.id.my_likes));
        waitFor(() -> site.count("15", "my_likes") == 2);
        unlike.performClick();
        assertTrue(unlike.isSelected());
        assertEquals("1", text(row, R.id.my_unlikes));
        waitFor(() -> site.count("15", "my_unlikes") == 1);
    }

    @Test
    public void shareOpensChooserAndCounts() throws Exception {
        RecyclerView list = launchList();
        View row = row(list, 1);
        // The shared text starts with the title and the link and ends with the app's store id.
        row.findViewById(R.id.icShare).performClick();
        Intent chooser = startedFrom(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Market hall reopens after repairs\nhttp://citydesk.test/market-hall-reopens\n"));
        assertTrue(text.endsWith("details?id=com.dortaria.universal"));
        assertEquals("3", text(row, R.id.my_shares));
        // Sharing raises shares from 2 to 3, and the site also records a view, 5 becoming 6.
        waitFor(() -> site.count("15", "my_shares") == 3 && site.count("15", "my_views") == 6);
    }

    @Test
    public void favouriteIsStoredOnceThenReportedAsDuplicate() throws Exception {
        View favourite = row(launchList(), 0).findViewById(R.id.icFavorite);
        // The toast text tells a first save apart from a repeated one.
        favourite.performClick();
        assertEquals("Saved to your favourites", ShadowToast.getTextOfLatestToast());
        favourite.performClick();
        assertEquals("This post is already in your favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coverageOpensTheAuthorsPostsInCompactRows() throws Exception {
        RecyclerView list = launchList();
        // The coverage action passes the post's author name and author id, here 1, to the author
        // screen.
        row(list, 0).findViewById(R.id.icCoverage).performClick();
        Intent intent = startedFrom(list);
        assertEquals(AuthorsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Maria Lopez", intent.getStringExtra("authorName"));
        assertEquals("1", intent.getStringExtra("authorId"));

        // The author's list keeps compact rows whatever the view mode.
        Config.DEFAULT_VIEW_MODE = 2;
        AuthorsActivity authors = start(AuthorsActivity.class, intent);
        final RecyclerView authorList = showList(authors);
        assertEquals("Maria Lopez", text(authors.getWindow().getDecorView(), R.id.screen_title));
        waitFor(() -> authorList.getAdapter().getItemCount() == 6);
        // The author's list filters its request with &author=1.
        assertTrue(site.requests.contains("/wp-json/wp/v2/posts?_embed&page=1&author=1"));
        assertEquals("Storm warning for the coast", text(row(authorList, 1), R.id.title));
        // AuthorsActivity passes showCoverage false, so its rows hide the action.
        assertEquals(View.GONE, row(authorList, 0).findViewById(R.id.icCoverage).getVisibility());
    }

    @Test
    public void adSlotsShowBannersOrTheNativeAd() throws Exception {
        RecyclerView list = launchList();
        // With banners, the first row has no ad and the second holds an AdView with a request
        // loading.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.adHolder).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.adHolder).getVisibility());
        assertTrue(((AdView) row(list, 1).findViewById(R.id.adView)).isLoading());

        // With native ads on, no ad slot shows until an ad is inserted; inserting a TestAd fills
        // the slot at position 1.
        Config.WORDPRESS_NATIVE_ADS = true;
        final RecyclerView nativeList = launchList();
        assertEquals(View.GONE, row(nativeList, 1).findViewById(R.id.cvAd).getVisibility());
        assertEquals(View.GONE, row(nativeList, 1).findViewById(R.id.adHolder).getVisibility());
        ((WordpressListAdapter) nativeList.getAdapter()).insertAdItem(new TestAd());
        waitFor(() -> nativeList.findViewHolderForAdapterPosition(1) != null
                && row(nativeList, 1).findViewById(R.id.cvAd).getVisibility() == View.VISIBLE);
        assertEquals("Ad headline", text(row(nativeList, 1), R.id.ad_headline));
        // A null price hides the price view.
        assertEquals(View.GONE, row(nativeList, 1).findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.GONE, row(nativeList, 0).findViewById(R.id.cvAd).getVisibility());
    }

    @Test
    public void sliderRowIsInsertedOnceAndRemoved() throws Exception {
        RecyclerView list = launchList();
        WordpressListAdapter adapter = (WordpressListAdapter) list.getAdapter();
        View slider = new View(list.getContext());
        adapter.setSlider(new View(list.getContext()));
        // Setting a slider twice keeps a single slider row: 11 + 1 = 12, with the second view in
        // place of the first.
        adapter.setSlider(slider);
        assertEquals(12, adapter.getItemCount());
        // The slider shows as the second row, and the last post still lays out below it.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertSame(slider, row(list, 1));
        list.scrollToPosition(10);
        waitFor(() -> list.findViewHolderForAdapterPosition(10) != null);
        assertEquals("Fish prices rise before the holidays", text(row(list, 10), R.id.title));
        adapter.removeSlider();
        assertEquals(11, adapter.getItemCount());

        // A slider set on an empty list, which then holds one post, is removed without a throw.
        ArrayList<PostItem> posts = new ArrayList<>();
        WordpressListAdapter single = new WordpressListAdapter(list.getContext(), posts, null, null, null, true, false);
        single.setSlider(new View(list.getContext()));
        posts.add(new PostItem(PostItem.PostType.POST));
        single.removeSlider();
        assertEquals(1, posts.size());
    }

    @Test
    public void failedLoadShowsAMessage() throws Exception {
        // With the site stopped the first page request fails, so the failure toast appears.
        site.stop();
        start(MainActivity.class, null);
        waitFor(() -> "The posts could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * NativeAd with fixed getter values; the null price drives the hidden price check above.
     */
    private static class TestAd extends NativeAd {
        public String getHeadline() { return "Ad headline"; }
        public String getBody() { return "Ad body"; }
        public String getCallToAction() { return "Install"; }
        public Image getIcon() { return null; }
        public String getPrice() { return null; }
        public String getStore() { return "Store"; }
        public Double getStarRating() { return 4.5; }
        public String getAdvertiser() { return "Advertiser"; }
    }
}
