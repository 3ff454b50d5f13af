/*
 * Shows one WordPress post in an embedded web view, with a toolbar of counters and actions around
 * it. onCreate picks the theme, reads the PostItem from the intent extra, and fills the like,
 * unlike and share counters from it. It then wires each button and loads the post URL, or shows a
 * retry panel when offline. Counter taps send form posts through InsertData to a script under the
 * site root, which is taken from the post's self link. Page callbacks from AdvancedWebView drive
 * the refresh indicator and the progress bar.
 */
package com.dortaria.universal.providers.wordpress.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.facebook.ads.AdView;
import com.dortaria.universal.App;
import com.dortaria.universal.Config;
import com.dortaria.universal.R;
import com.dortaria.universal.providers.Provider;
import com.dortaria.universal.providers.fav.FavDbAdapter;
import com.dortaria.universal.providers.web.AdvancedWebView;
import com.dortaria.universal.providers.wordpress.PostItem;
import com.dortaria.universal.util.Internet;
import com.dortaria.universal.util.ThemeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements AdvancedWebView.Listener, so the onPage*, onDownloadRequested and
 * onExternalPageRequest methods below are the callbacks registered by setListener in onCreate.
 */
public class WordpressWebActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    public static final String EXTRA_DISQUS = "disqus";
    /**
     * Intent extra key under which onCreate reads the Serializable PostItem; the caller must
     * supply it, because onCreate uses the item outside any try block.
     */
    public static final String EXTRA_POSTITEM = "postitem";
    public static final String EXTRA_API_BASE = "apiurl";
    /**
     * Counts 0 to 100 as the page loads; it is shown in onPageStarted and hidden in
     * onPageFinished.
     */
    ProgressBar progressBar;
    private AdvancedWebView webview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Toolbar toolbar;
    private RelativeLayout rl_no_connection;
    /**
     * Replaced with a new adapter on every favorite tap and closed at the end of that tap, so it
     * holds no open handle between taps.
     */
    private FavDbAdapter mDbHelper;

    private AdView adView;
    /**
     * Night mode setting read from the session manager; only MODE_NIGHT_YES selects the dark
     * theme, and any other value falls back to the base theme.
     */
    int NightMode;

    /**
     * The post being shown. It is set once in onCreate and then read by every click listener and
     * by InsertData's background task.
     */
    private PostItem item;

    /**
     * Sends post_id and meta_key as a URL-encoded form POST on an AsyncTask, so the network call
     * stays off the main thread. The caller gets no result and no error: failures are caught and
     * dropped inside the task.
     */
    public void InsertData(final String post_id, final String meta_key){

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... paramsPost){

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("post_id",post_id));
                nameValuePairs.add(new BasicNameValuePair("meta_key",meta_key));

                try {
                    // The target is built from the self link: everything before the first
                    // "wp-json" is kept, and "MYAPP/get_data.php" is added to it. A link whose
                    // prefix ends in a slash before wp-json therefore yields the script directly
                    // under the site root.
                    String str_Url = item.getLinkSelfHref();
                    String[] parts_Url = str_Url.split("wp-json");
                    String wp_url = parts_Url[0];
                    String url= wp_url + "MYAPP/get_data.php";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // The response is not read; only sending the request matters here.
                    httpClient.execute(httpPost);

                } catch (Exception e) {
                }

                // Fixed text returned whether or not the POST worked.
                return "Data Inserted Successfully";
            }

        }

        // A new task is made on every call, because an AsyncTask instance can be executed only
        // once.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(post_id, meta_key);
    }

    /**
     * Raises the text zoom by 10 percentage points per tap, building on the current value, for
     * example 100 to 110 to 120.
     */
    private void textBigger() {
        WebSettings webSettings = webview.getSettings();
        int fontSize = webSettings.getTextZoom();
        webSettings.setTextZoom(fontSize + 10);
    }

    /**
     * Resets the text zoom to 100 percent, the WebSettings default, however many times textBigger
     * ran.
     */
    private void textDefault() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setTextZoom(100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// Setup theme
        NightMode = App.sessionManager.getInt("NightModeInt");
        // setTheme must run before setContentView below, or the inflated views would not get this
        // theme.
        if (NightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            setTheme(R.style.BaseAppTheme);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        ThemeUtils.setTheme(this);
        
        // The Facebook layout variant is chosen by a compile-time config flag; both layouts must
        // contain every view id looked up below.
        if (Config.FACEBOOK_WEB) {
            this.setContentView(R.layout.activity_webview_fb);
        } else this.setContentView(R.layout.activity_webview);

        webview = (AdvancedWebView) findViewById(R.id.webview);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        rl_no_connection = (RelativeLayout) findViewById(R.id.rl_no_connection);
        
        // Reads the night bit of the current configuration. Only the night case changes anything:
        // it forces dark rendering of web content when the WebView supports FORCE_DARK.
        int nightMaskCheck = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch(nightMaskCheck) {
            case Configuration.UI_MODE_NIGHT_YES:
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webview.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }


        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Progress is in percent, matching the 0 to 100 values that onProgressChanged delivers.
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setMax(100);
        progressBar.setProgress(1);
        
        Bundle b = getIntent().getExtras();
        item = (PostItem) getIntent().getSerializableExtra(EXTRA_POSTITEM);
        
        // Routes page start, finish and error events to this activity's listener methods.
        webview.setListener(this, this);

        final TextView my_likes = (TextView) findViewById(R.id.my_likes);
        final TextView my_unlikes = (TextView) findViewById(R.id.my_unlikes);
        final TextView my_shares = (TextView) findViewById(R.id.my_shares);

        final LinearLayout icLikes = (LinearLayout) findViewById(R.id.icLikes);
        final LinearLayout icUnlikes = (LinearLayout) findViewById(R.id.icUnlikes);
        final LinearLayout icShares = (LinearLayout) findViewById(R.id.icShares);
        final LinearLayout icOpenUrl = (LinearLayout) findViewById(R.id.icOpenUrl);
        final LinearLayout icAuthor = (LinearLayout) findViewById(R.id.icAuthor);
        final ImageView icAuthorView = (ImageView) findViewById(R.id.icAuthorView);
        final LinearLayout icTextPlus = (LinearLayout) findViewById(R.id.icTextPlus);
        final LinearLayout icTextDefault = (LinearLayout) findViewById(R.id.icTextDefault);

        // Load icon below
        String my_author_imgURL = item.getAuthorImageUrl();
        // Only author image URLs containing "MYAPP" are loaded. They are treated as paths relative
        // to the site root, so the same wp-json prefix used by InsertData is put in front of them.
        if(my_author_imgURL.contains("MYAPP")) {
            try {
                String str_Url = item.getLinkSelfHref();
                String[] parts_Url = str_Url.split("wp-json");
                String wp_url = parts_Url[0];
                String img_url = wp_url + item.getAuthorImageUrl();
                Picasso.get().load(img_url).fit().centerCrop().into(icAuthorView);
            } catch (Exception e) {}
        }
        // Load icon above

        icAuthor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WordpressWebActivity.this, AuthorsActivity.class);
                intent.putExtra("authorName", item.getAuthor());
                intent.putExtra("authorId", item.getMy_author());
                try {
                    String str_Url = item.getLinkSelfHref();
                    // The split here is on "/wp-json", so the prefix has no trailing slash. The
                    // full "/wp-json/wp/v2/" REST base is then added back and passed to
                    // AuthorsActivity.
                    String[] parts_Url = str_Url.split("/wp-json");
                    String wp_url = parts_Url[0];
                    String url_author = wp_url + "/wp-json/wp/v2/";
                    intent.putExtra("authorUrl", url_author);
                } catch (Exception e) {}
                WordpressWebActivity.this.startActivity(intent);
            }
        });

        // Get likes count below
        try {
            // Counts above 1000 are shortened with a suffix. The exponent is floor(log base 1000
            // of n); for example 1500 gives exp 1, 1500 / 1000 = 1.5, and charAt(0) gives "1.5K".
            // An unparsable or null count falls into the catch and shows "0".
            int myLikesInt = Integer.parseInt(item.getMy_likes());
            if (myLikesInt > 1000) {
                int exp = (int) (Math.log(myLikesInt) / Math.log(1000));
                my_likes.setText(String.format("%.1f%c", myLikesInt / Math.pow(1000, exp), "KMGTPE".charAt(exp-1)));
            } else {
                // Counts of 1000 or less are shown as the absolute value of the parsed number.
                String k = String.valueOf(Math.abs(Integer.parseInt(item.getMy_likes())));
                my_likes.setText(k);
            }
        } catch (Exception e) {
            my_likes.setText("0");
        }
        // Get likes count above

        // Get unlikes count below
        try {
            int myUnlikesInt = Integer.parseInt(item.getMy_unlikes());
            // The unlike and share counters switch to the suffix form at 1000, because the test
            // here is > 999.
            if (myUnlikesInt > 999) {
                int exp = (int) (Math.log(myUnlikesInt) / Math.log(1000));
                my_unlikes.setText(String.format("%.1f%c", myUnlikesInt / Math.pow(1000, exp), "KMGTPE".charAt(exp-1)));
            } else {
                String k = String.valueOf(Math.abs(Integer.parseInt(item.getMy_unlikes())));
                my_unlikes.setText(k);
            }
        } catch (Exception e) {
            my_unlikes.setText("0");
        }
        // Get unlikes count above

        // Get shares count below
        try {
            int myShareInt = Integer.parseInt(item.getMy_shares());
            if (myShareInt > 999) {
                int exp = (int) (Math.log(myShareInt) / Math.log(1000));
                my_shares.setText(String.format("%.1f%c", myShareInt / Math.pow(1000, exp), "KMGTPE".charAt(exp-1)));
            } else {
                String k = String.valueOf(Math.abs(Integer.parseInt(item.getMy_shares())));
                my_shares.setText(k);
            }
        } catch (Exception e) {
            my_shares.setText("0");
        }
        // Get shares count above

        icOpenUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Insert view count
                try {
                    // Records a view before the post URL is handed to an external app; any failure
                    // building the request is ignored so the browser still opens.
                    InsertData(item.getMy_id(), "my_views");
                } catch (Exception e) {}
                // Insert view count ends

                // Open URL below
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                startActivity(i);
                // Open URL above
            }
        });

        icShares.setOnClickListener(new View.OnClickListener() {
            // Per-listener tap counter. It starts at 0 each time the activity is created and is
            // added to the share count shown on screen.
            int clicks=0;
            @Override
            public void onClick(View v) {

                // Share
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the post title, its URL and a store link built from this app's package
                // name, as plain text through a chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + item.getUrl() + "\n\nRead in App\n" + Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                sendIntent.setType("text/plain");
                WordpressWebActivity.this.startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_header)));
                // After the seventh tap clicks exceeds 6 and the listener is cleared, so further
                // taps do nothing until the activity is recreated.
                clicks++;
                // Share finish

                // Counts Interactions
                if(clicks>6){
                    // Stop counting after too many shares
                    icShares.setOnClickListener(null);
                }
                // Counts Interactions ends

                try {
                    // Insert share count
                    InsertData(item.getMy_id(), "my_shares");
                    // Insert view count
                    InsertData(item.getMy_id(), "my_views");

                    // Get share count
                    try {
                        // The shown count is the item's stored shares plus local taps. For example
                        // 998 shares and 2 taps give 1000, which is above 999: exp is 1, so it
                        // shows "1.0K".
                        int mySharesInt = Integer.parseInt(item.getMy_shares()) + clicks;
                        if (mySharesInt > 999) {
                            int exp = (int) (Math.log(mySharesInt) / Math.log(1000));
                            String k = String.format("%.1f%c", mySharesInt / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
                            my_shares.setText(k);
                        } else {
                            int k = Math.abs(mySharesInt);
                            my_shares.setText(String.valueOf(k));
                        }
                    } catch (NumberFormatException e) {
                    }
                    // Get share count ends
                } catch (Exception e) {}
            }
        });

        if (!Config.FACEBOOK_WEB) {
            // Uses the counts stored in the PostItem, not the text on screen. Liking shows stored
            // likes + 1 and sends my_likes_plus; un-liking shows the stored count again and sends
            // my_likes_minus.
            icLikes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // if unlikes clicked
                    if (icUnlikes.isSelected()) {
                        // Like and unlike are mutually exclusive: while unlike is selected, a like
                        // tap only forces like off and returns without sending anything.
                        icLikes.setSelected(false);
                        return;
                    } else {
                        if (icUnlikes.isSelected() == false) {
                            if (icLikes.isSelected() == false) {
                                try {
                                    int myLikesInt = Integer.parseInt(item.getMy_likes()) + 1;
                                    if (myLikesInt > 999) {
                                        int exp = (int) (Math.log(myLikesInt) / Math.log(1000));
                                        String k = String.format("%.1f%c", myLikesInt / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
                                        my_likes.setText(k);
                                    } else {
                                        String k = String.valueOf(Math.abs(myLikesInt));
                                        my_likes.setText(k);
                                    }

                                    // Insert likes
                                    InsertData(item.getMy_id(), "my_likes_plus");
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    int myLikesInt = Integer.parseInt(item.getMy_likes());
                                    if (myLikesInt > 999) {
                                        int exp = (int) (Math.log(myLikesInt) / Math.log(1000));
                                        String k = String.format("%.1f%c", myLikesInt / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
                                        my_likes.setText(k);
                                    } else {
                                        String k = String.valueOf(Math.abs(myLikesInt));
                                        my_likes.setText(k);
                                    }

                                    // Remove likes
                                    InsertData(item.getMy_id(), "my_likes_minus");
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // Flips the selection after a plus or minus step, so the next tap takes the
                    // other branch.
                    icLikes.setSelected(!icLikes.isSelected());
                }
            });
            
            // Mirror of the like listener for unlikes, with the same exclusion rule and toggle at
            // the end.
            icUnlikes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // if likes clicked
                    if (icLikes.isSelected()) {
                        icUnlikes.setSelected(false);
                        return;
                    } else {
                        if (icLikes.isSelected() == false) {
                            if (icUnlikes.isSelected() == false) {
                                try {
                                    int myUnlikesInt = Integer.parseInt(item.getMy_unlikes()) + 1;
                                    if (myUnlikesInt > 999) {
                                        int exp = (int) (Math.log(myUnlikesInt) / Math.log(1000));
                                        String k = String.format("%.1f%c", myUnlikesInt / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
                                        my_unlikes.setText(k);
                                    } else {
                                        String k = String.valueOf(Math.abs(myUnlikesInt));
                                        my_unlikes.setText(k);
                                    }

                                    // Insert unlikes
                                    InsertData(item.getMy_id(), "my_unlikes_plus");
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    int myUnlikesInt = Integer.parseInt(item.getMy_unlikes());
                                    if (myUnlikesInt > 999) {
                                        int exp = (int) (Math.log(myUnlikesInt) / Math.log(1000));
                                        String k = String.format("%.1f%c", myUnlikesInt / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
                                        my_unlikes.setText(k);
                                    } else {
                                        String k = String.valueOf(Math.abs(myUnlikesInt));
                                        my_unlikes.setText(k);
                                    }

                                    // Remove Unlikes
                                    InsertData(item.getMy_id(), "my_unlikes_minus");
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    icUnlikes.setSelected(!icUnlikes.isSelected());
                }
            });

            // Counts from the text currently on screen instead of the stored item value, so
            // repeated toggles build on what the user sees.
            icLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // if unlikes clicked
                    if (icUnlikes.isSelected()) {
                        icLikes.setSelected(false);
                        return;
                    } else {
                        if (icUnlikes.isSelected() == false) {
                            if (icLikes.isSelected() == false) {
                                // The server call is sent before the shown text is parsed. A
                                // suffixed value such as "1.5K" fails to parse, so the plus is
                                // still sent but the label keeps its old text.
                                try {
                                    // Insert likes
                                    InsertData(item.getMy_id(), "my_likes_plus");

                                    String text = my_likes.getText().toString();
                                    String newLikesText = String.valueOf(Integer.parseInt(text) + 1);
                                    my_likes.setText(newLikesText);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    String text = my_likes.getText().toString();
                                    int shownLikes = Integer.parseInt(text);
                                    // The count is only lowered, and my_likes_minus only sent,
                                    // when the shown value is above 0, so the label never goes
                                    // negative.
                                    if (shownLikes > 0) {

                                        String newLikesText = String.valueOf(Integer.parseInt(my_likes.getText().toString()) - 1);
                                        my_likes.setText(newLikesText);

                                        // Remove likes
                                        InsertData(item.getMy_id(), "my_likes_minus");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The selection flips even when the parse failed or the count was already 0.
                    icLikes.setSelected(!icLikes.isSelected());
                }
            });

            // Same on-screen counting for unlikes: the plus is sent before parsing, and the minus
            // is sent only when the shown value is above 0.
            icUnlikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // if likes clicked
                    if (icLikes.isSelected()) {
                        icUnlikes.setSelected(false);
                        return;
                    } else {
                        if (icLikes.isSelected() == false) {
                            if (icUnlikes.isSelected() == false) {
                                try {
                                    // Insert unlikes
                                    InsertData(item.getMy_id(), "my_unlikes_plus");

                                    String text_un = my_unlikes.getText().toString();
                                    String newUnlikesText = String.valueOf(Integer.parseInt(text_un) + 1);
                                    my_unlikes.setText(newUnlikesText);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    String text_un = my_unlikes.getText().toString();
                                    int shownUnlikes = Integer.parseInt(text_un);
                                    // The shown unlike count stays at 0 or above, and no minus
                                    // request is sent at 0.
                                    if (shownUnlikes > 0) {

                                        String newUnlikesText = String.valueOf(Integer.parseInt(my_unlikes.getText().toString()) - 1);
                                        my_unlikes.setText(newUnlikesText);

                                        // Remove Unlikes
                                        InsertData(item.getMy_id(), "my_unlikes_minus");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Flips unlike selection regardless of whether the count changed.
                    icUnlikes.setSelected(!icUnlikes.isSelected());
                }
            });
        }

        findViewById(R.id.icFavorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter is opened on every tap and closed after it. checkEvent returning
                // true means the post is not yet stored, and only then is it added.
                mDbHelper = new FavDbAdapter(WordpressWebActivity.this);
                mDbHelper.open();
                if (mDbHelper.checkEvent(item.getTitle(), item, Provider.WORDPRESS)) {
                    mDbHelper.addFavorite(item.getTitle(), item, Provider.WORDPRESS);
                    Toast.makeText(WordpressWebActivity.this, getResources().getString(R.string.favorite_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(WordpressWebActivity.this, getResources().getString(R.string.favorite_duplicate), Toast.LENGTH_LONG).show();
                }
                mDbHelper.close();
            }
        });

        icTextPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textBigger();
            }
        });
        icTextDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDefault();
            }
        });

        // Lets embedded third-party content in the post keep its cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);

        // Connectivity is checked only once here. When offline, the content views are hidden and
        // the retry button repeats the same setup once the network is back.
        if (Internet.isAvailable(this)) {
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDomStorageEnabled(true);

            //Show loader on url load
            try{
                webview.loadUrl(item.getUrl());
            }catch (Exception e) {
                Toast.makeText(this, "Something went wrong, Please try again later", Toast.LENGTH_SHORT).show();
            }
            // The refresh indicator shows from the start of the load. onPageStarted turns it off
            // again and shows the progress bar instead.
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            webview.setVisibility(View.GONE);
            rl_no_connection.setVisibility(View.VISIBLE);

            findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry while still offline does nothing and leaves the no-connection panel
                    // visible.
                    if (Internet.isAvailable(WordpressWebActivity.this)) {
                        rl_no_connection.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        webview.setVisibility(View.VISIBLE);
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.getSettings().setDomStorageEnabled(true);

                        //Show loader on url load
                        try{
                            webview.loadUrl(item.getUrl());
                        }catch (Exception e) {
                            Toast.makeText(WordpressWebActivity.this, "Something went wrong, Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }

        // Pull-to-refresh reloads the current page, which may differ from the post URL after
        // in-page navigation.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        webview.reload();
                    }
                }
        );

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A blank 50x50 ARGB_8888 bitmap, whose pixels start fully transparent, used as
                // the poster for video elements.
                return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // The WebView reports progress from 0 to 100, which matches the bar's max set
                // earlier.
                progressBar.setProgress(progress);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose scheme is not http or https, such as mailto: or tel:, are handed to
                // an app that can open them. A missing handler is caught and ignored.
                if (url != null && (!url.startsWith("http://") && !url.startsWith("https://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                    // Returning true stops the WebView from trying to load the non-web scheme
                    // itself.
                    return true;
                }
                // Web links and a null url return false, so the WebView loads them in place.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();    
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly, so back never steps through the WebView's page history.
        this.finish();
    }

    /**
     * Clears the pull-to-refresh spinner as soon as a page begins loading, so the progress bar
     * alone shows loading from here on.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        mSwipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        // Clears a spinner that is still showing, for example one started by pull-to-refresh, once
        // the page is done.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // On a load error only the spinner is stopped; the progress bar keeps its current
        // visibility.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Downloads requested by the page are not handled.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    /**
     * Requests for external pages are not handled here.
     */
    @Override
    public void onExternalPageRequest(String url) {
    }

    @Override
    protected void onDestroy() {
        // Destroys the ad view only when one is set, before the activity is torn down.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
