/*
 * Lists a site's posts in a RecyclerView and fetches them page by page from the REST posts
 * endpoint, optionally for one author. The adapter's loading row calls onMoreRequested, which
 * starts a LoadTask for page + 1. The task downloads and parses that page off the main thread. Its
 * onPostExecute appends the posts and tells the adapter whether more pages exist. Taps look posts
 * up by position to open the reader or the author's list. The loading flag keeps at most one
 * request running.
 */
package com.dortaria.universal.providers.wordpress.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortaria.universal.Config;
import com.dortaria.universal.R;
import com.dortaria.universal.providers.wordpress.PostItem;
import com.dortaria.universal.providers.wordpress.WordpressListAdapter;
import com.dortaria.universal.util.InfiniteRecyclerViewAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The list of a site's posts, loaded page by page from its REST root, optionally of one author.
 */
public class WordpressFragment extends Fragment implements InfiniteRecyclerViewAdapter.LoadMoreListener {
    /**
     * Argument keys; newInstance writes them and onCreateView and LoadTask read them back.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_AUTHOR = "author";
    private static final String ARG_SIMPLE = "simpleMode";
    private static final String ARG_COVERAGE = "showCoverage";

    /**
     * Field of the fragment, not of the view, so a recreated view reuses the posts already loaded.
     */
    private final ArrayList<PostItem> posts = new ArrayList<>();
    private WordpressListAdapter adapter;
    /**
     * Number of the last page that loaded; 0 means none yet.
     */
    private int page = 0;
    /**
     * Set and cleared on the main thread, in onMoreRequested and onPostExecute.
     */
    private boolean loading = false;

    /**
     * @param restRoot the site's REST root, ending in "wp/v2/"
     * @param authorId the author whose posts to list, or null for all posts
     */
    public static WordpressFragment newInstance(String restRoot, String authorId, boolean simpleMode, boolean showCoverage) {
        // Arguments go in a Bundle so they survive the system recreating the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_URL, restRoot);
        args.putString(ARG_AUTHOR, authorId);
        args.putBoolean(ARG_SIMPLE, simpleMode);
        args.putBoolean(ARG_COVERAGE, showCoverage);
        WordpressFragment fragment = new WordpressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new WordpressListAdapter(requireContext(), posts, this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), WordpressWebActivity.class);
                intent.putExtra(WordpressWebActivity.EXTRA_POSTITEM, posts.get(position));
                startActivity(intent);
            }
        }, new WordpressListAdapter.onCoverageItemClick() {
            @Override
            public void onItemClick(int position) {
                PostItem post = posts.get(position);
                Intent intent = new Intent(getContext(), AuthorsActivity.class);
                intent.putExtra("authorName", post.getAuthor());
                intent.putExtra("authorId", post.getMy_author());
                intent.putExtra("authorUrl", post.getLinkSelfHref().split("/wp-json")[0] + "/wp-json/wp/v2/");
                startActivity(intent);
            }
        }, getArguments().getBoolean(ARG_COVERAGE), getArguments().getBoolean(ARG_SIMPLE));
        list.setAdapter(adapter);

        // Page 1 is requested only when nothing has loaded yet; a recreated view keeps what it
        // has.
        if (page == 0) onMoreRequested();
        // A native ad is inserted whenever it arrives, independently of the posts load.
        if (Config.WORDPRESS_NATIVE_ADS) {
            new AdLoader.Builder(requireContext()).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    adapter.insertAdItem(nativeAd);
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
        return list;
    }

    /** Loads the page after the last one loaded, unless a load is running. */
    @Override
    public void onMoreRequested() {
        // The loading row can be bound again before the page arrives; this check keeps it to one
        // request per page.
        if (loading) return;
        loading = true;
        // page advances only on success, so after a failure the same page number would be
        // requested again.
        new LoadTask(page + 1).execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, Boolean> {
        private final int pageToLoad;
        private final ArrayList<PostItem> loaded = new ArrayList<>();
        private int totalPages;

        LoadTask(int pageToLoad) {
            this.pageToLoad = pageToLoad;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String author = getArguments().getString(ARG_AUTHOR);
            // For example, page 2 of author 1 on the default root gives
            // ".../wp/v2/posts?_embed&page=2&author=1". _embed brings in the author and featured
            // media that PostItem reads.
            String url = getArguments().getString(ARG_URL) + "posts?_embed&page=" + pageToLoad
                    + (author != null ? "&author=" + author : "");
            // RuntimeException is caught as well, so a malformed post or an empty body fails the
            // page instead of crashing the background thread.
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // Reads the total page count from the X-WP-TotalPages header. Without it the
                    // count is 1, so the list stops after the first page.
                    totalPages = connection.getHeaderFieldInt("X-WP-TotalPages", 1);
                    // The \A delimiter makes the scanner return the whole body as one token.
                    JSONArray json = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    for (int i = 0; i < json.length(); i++) {
                        loaded.add(PostItem.fromJson(json.getJSONObject(i)));
                    }
                    return true;
                } finally {
                    // Runs whether parsing succeeded or threw.
                    connection.disconnect();
                }
            } catch (IOException | JSONException | RuntimeException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Cleared before the context check so that a later view can still start a load.
            loading = false;
            // The fragment may have been detached while the request ran; then there is no context
            // for a toast or the list.
            if (getContext() == null) return;
            if (!success) {
                Toast.makeText(getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                // Removing the loading row stops binding from requesting the failed page over and
                // over.
                adapter.setHasMore(false);
                return;
            }
            // Only a successful load moves the page counter.
            page = pageToLoad;
            posts.addAll(loaded);
            adapter.addPosts(loaded);
            // For example, with X-WP-TotalPages 2 the loading row stays after page 1 and goes
            // after page 2.
            adapter.setHasMore(page < totalPages);
        }
    }
}
