/*
 * Binds WordPress post rows in a RecyclerView, choosing a compact, header or slider layout for
 * each position and filling in text, images, relative dates and social counters. Reads and writes
 * to listData stay on the main thread in doBindViewHolder and the click listeners. InsertData
 * posts counter events to a companion server script on a background AsyncTask, and the script's
 * address comes from the shared ServerURL field, which each bind rewrites. Ads are woven in at
 * positions 1, 6, 11 and so on: either the single NativeAd held in localAd, or a banner loaded
 * through Helper. setSlider and removeSlider add or remove a placeholder at index 1 of both lists,
 * so every later position moves by one.
 */
package com.dortaria.universal.providers.wordpress;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dortaria.universal.Config;
import com.dortaria.universal.R;
import com.dortaria.universal.providers.Provider;
import com.dortaria.universal.providers.fav.FavDbAdapter;
import com.dortaria.universal.providers.wordpress.ui.AuthorsActivity;
import com.dortaria.universal.providers.wordpress.ui.WordpressFragment;
import com.dortaria.universal.util.Helper;
import com.dortaria.universal.util.InfiniteRecyclerViewAdapter;
import com.dortaria.universal.util.ViewModeUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WordpressListAdapter extends InfiniteRecyclerViewAdapter {
    /**
     * When true, getViewType returns POST_COMPACT for every row before it checks for a slider or
     * the view mode, so even a SLIDER placeholder is drawn as a compact row.
     */
    private final boolean simpleMode;

    /**
     * listData drives getCount and binding, while itemsList is only read by getViewType and the
     * ad-holder branch. The slider placeholder goes into both; addPosts grows itemsList only.
     */
    private Context mContext;
    private List<Object> itemsList = new ArrayList<>();
    /**
     * Built for WordpressFragment and read again on each getViewType call and bind, so a view-mode
     * change takes effect the next time rows are rebound.
     */
    private ViewModeUtils viewModeUtils;
    /**
     * The caller's list is kept by reference rather than copied, so posts the caller appends to it
     * change getCount; itemsList only receives a one-time copy of the entries at construction.
     */
    private ArrayList<PostItem> listData;
    private AdapterView.OnItemClickListener listener;
    /**
     * Called from the coverage icon with only the bound adapter position, so the receiver must
     * look the post up in its own copy of the list.
     */
    private onCoverageItemClick coverageListener;
    private FavDbAdapter mDbHelper;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Fixed at construction; decides whether the coverage icon of each compact row is visible.
     */
    private boolean showCoverage;

    /**
     * Supplied through setSlider; getViewHolder wraps this single view for every SLIDER row, so it
     * must be set before a SLIDER row is first created.
     */
    private View sliderView;

    /**
     * View-type codes returned by getViewType and matched in getViewHolder; each code needs its
     * own value, or two layouts would share a holder.
     */
    private static final int POST_COMPACT = 0;
    private static final int POST = 1;
    private static final int HEADER_IMAGE = 2;
    private static final int SLIDER = 4;


    /**
     * Empty until the first bind. Each doBindViewHolder call overwrites it from that post's self
     * link, and InsertData reads it only when its background task runs, so a request goes to the
     * address left by the most recent bind.
     */
    String ServerURL = "";
    /**
     * Display multipliers: a stored view count above 5 is multiplied by x_views, and like, unlike
     * or share counts above 2 by their own field, before formatting. For example, 3 stored likes
     * show as 3 × 23 = 69.
     */
    int x_views = 199;
    int x_likes = 23;
    int x_unlikes = 19;
    int x_shares = 21;
    int count = 0;
    private int number;

    public WordpressListAdapter(Context c, ArrayList<PostItem> listData, LoadMoreListener loadMoreListener, AdapterView.OnItemClickListener itemClickListener, onCoverageItemClick coverageListener, boolean showCoverage, boolean simpleMode) {
        super(c, loadMoreListener);

        mContext = c;
        listener = itemClickListener;
        this.coverageListener = coverageListener;
        this.showCoverage = showCoverage;
        this.simpleMode = simpleMode;

        this.listData = listData;
        itemsList.addAll(listData);
        viewModeUtils = new ViewModeUtils(c, WordpressFragment.class);
    }
    /**
     * One native ad shared by every ad slot; each slot at position%5 == 1 shows this same ad while
     * it is non-null.
     */
    NativeAd localAd;
    /**
     * The argument is cast without a check, so anything other than a NativeAd throws
     * ClassCastException. A full rebind follows so that every ad slot picks up the new ad.
     */
    public void insertAdItem(Object object) {

        localAd = (NativeAd) object;
        notifyDataSetChanged();
    }
    /**
     * Sends a form-encoded POST with post_id and meta_key to ServerURL off the main thread;
     * callers use it to report views, shares and like or unlike changes by their meta_key.
     */
    public void InsertData(final String post_id,final String meta_key){

        // Declared locally so that doInBackground can read the captured post_id and meta_key; the
        // strings passed to execute are not read.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String>{
            @Override
            protected String doInBackground(String... params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("post_id", post_id));
                nameValuePairs.add(new BasicNameValuePair("meta_key", meta_key));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ServerURL);

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // The response is neither read nor checked. Protocol and IO failures are
                    // caught and ignored, so the caller gets no sign of whether the request
                    // reached the server.
                    httpClient.execute(httpPost);

                }catch (ClientProtocolException e){

                }catch (IOException e){

                }
                // The task does not override onPostExecute, so this string is discarded.
                return "Data Inserted Successfully";
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask= new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(post_id,meta_key);
    }

    @Override
    public int getCount() {
        // Counts listData, which includes the slider placeholder when one is set; itemsList is not
        // consulted here.
        return listData.size();
    }

    /**
     * Resolves the row layout. simpleMode forces the compact layout for every row. A SLIDER
     * placeholder gets the slider row. View mode 2 gives the full-width header layout, and every
     * other case falls back to compact.
     */
    @Override
    protected int getViewType(int position) {
        if (simpleMode) {
            return POST_COMPACT;
        }

        // Reads itemsList at a position counted against listData, so the two lists must stay the
        // same length up to that position or get throws IndexOutOfBoundsException. A non-PostItem
        // entry falls through to POST_COMPACT.
        if (itemsList.get(position) instanceof PostItem) {
            PostItem postItem = (PostItem) itemsList.get(position);
            if (postItem.getPostType() == PostItem.PostType.SLIDER) {
                return SLIDER;
            }
            // Only view mode 2 gives the full-width header layout; mode 1 and any other mode end
            // at the compact return below.
            if (viewModeUtils.getViewMode() == 2) {
                return headerType(postItem);
            } else if (viewModeUtils.getViewMode() == 1) {
            }
        }
        return POST_COMPACT;
    }
    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflates a layout for each view type. POST and POST_COMPACT share ItemViewHolder with
        // different layouts, while SLIDER and HEADER_IMAGE holders get requestFullSpan from the
        // base adapter.
        View view;
        switch (viewType) {
            case POST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_row_wp_borders, parent, false);
                return new ItemViewHolder(view);

            case POST_COMPACT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_wordpress_list_row, parent, false);
                return new ItemViewHolder(view);

            case SLIDER:
                // No layout is inflated here; the holder wraps the sliderView given to setSlider,
                // so a null sliderView at this point gives a holder with no view.
                SliderViewHolder sliderViewHolder = new SliderViewHolder(sliderView);
                requestFullSpan(sliderViewHolder);
                return sliderViewHolder;

            case HEADER_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_row_wp_simple, parent, false);
                // The header layout must contain every id that HeaderViewHolder looks up,
                // including R.id.ad_view, or the ad-asset registration in its constructor hits a
                // null view.
                HeaderViewHolder imgHeaderViewHolder = new HeaderImageViewHolder(view);
                requestFullSpan(imgHeaderViewHolder);
                return imgHeaderViewHolder;

            default:
                break;
        }
        // Reached for any view type not listed above.
        return null;
    }

    @Override
    protected void doBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
        // Positions index listData, so with a slider set, position 1 is the placeholder and real
        // posts start again at 2.
        final PostItem post = listData.get(position);


            // Create URLs for the MyAPP
        try {
            // Keeps everything before the first "wp-json" in the post's self link and adds
            // "MYAPP/get_data.php". If the link is null the exception is swallowed and ServerURL
            // keeps its previous value.
            ServerURL = post.getLinkSelfHref().split("wp-json")[0]+"MYAPP/get_data.php";
        } catch (Exception e){}
        // Header rows show ads, stripped content text, the author and the title; they get no
        // counters and no image loading.
        if (holder instanceof HeaderImageViewHolder) {
            HeaderImageViewHolder imageHolder = (HeaderImageViewHolder) holder;
            if(Config.WORDPRESS_NATIVE_ADS) {
                // Ad slots fall at positions 1, 6, 11 and so on. With native ads on, a slot shows
                // the shared localAd in the card and hides the banner, or hides everything until
                // an ad has been inserted.
                if (position%5 == 1) {

                    if(localAd != null){
                        imageHolder.cvAd.setVisibility(View.VISIBLE);
                        imageHolder.adHolder.setVisibility(View.GONE);
                        imageHolder.adView.setVisibility(View.GONE);

                        populateNativeAdView(localAd, imageHolder.adView_Native);
                    }else{
                        imageHolder.cvAd.setVisibility(View.GONE);
                        imageHolder.adView.setVisibility(View.GONE);
                        imageHolder.adHolder.setVisibility(View.GONE);
                    }

                } else {
                    imageHolder.cvAd.setVisibility(View.GONE);
                    imageHolder.adHolder.setVisibility(View.GONE);
                }
            }else{
                // With native ads off, the same slots show a banner container and ask Helper to
                // load a banner into it on every bind of that slot.
                if (position%5 == 1) {
                    imageHolder.cvAd.setVisibility(View.GONE);

                    imageHolder.adView.setVisibility(View.VISIBLE);
                    imageHolder.adHolder.setVisibility(View.VISIBLE);

                    Helper.admobLoader(mContext, imageHolder.adView);

                } else {
                    imageHolder.cvAd.setVisibility(View.GONE);
                    imageHolder.adView.setVisibility(View.GONE);
                    imageHolder.adHolder.setVisibility(View.GONE);
                }

            }

            // Tags are replaced with spaces before Html.fromHtml, so "<p>a</p>" becomes " a ".
            // Entities such as &amp; are still decoded by fromHtml.
            String htmlString = post.getContent().replaceAll("<(.*?)\\>", " ");
            // FROM_HTML_MODE_COMPACT requires API 24 (N); older releases use the single-argument
            // overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                imageHolder.contentText.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT));

            }
            else {
                imageHolder.contentText.setText(Html.fromHtml(htmlString));
            }
            // Any exception while setting the author is ignored, so the name view keeps whatever
            // the recycled holder last showed.
            try{
                imageHolder.authorName.setText(post.getAuthor());
            }catch (Exception e){}

            // Opens AuthorsActivity with the author's name and id, plus a REST base built from the
            // self link.
            imageHolder.authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, AuthorsActivity.class);
                    i.putExtra("authorName", post.getAuthor());
                    i.putExtra("authorId", post.getMy_author());
                    try {
                        // Keeps the part before "/wp-json" and adds "/wp-json/wp/v2/"; if the self
                        // link is null the extra is left out and the activity still starts.
                        i.putExtra("authorUrl", post.getLinkSelfHref().split("/wp-json")[0] + "/wp-json/wp/v2/");
                    }catch (Exception e){}
                    mContext.startActivity(i);
                }
            });

            imageHolder.headlineView.setText(post.getTitle());


        } else if (holder instanceof SliderViewHolder) {

        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Cleared first because holders are recycled; otherwise the previous post's images
            // stay visible until Picasso finishes the new load.
            itemHolder.imageView.setImageBitmap(null);
            itemHolder.author_image_View.setImageBitmap(null);

            itemHolder.headlineView.setText(post.getTitle());

            // Relative time such as "5 min. ago" for posts up to a week old, with date and time
            // after that; a post without a date hides the view rather than showing stale text.
            if (post.getDate() != null) {
                itemHolder.reportedDateView.setVisibility(View.VISIBLE);
                itemHolder.reportedDateView.setText(DateUtils.getRelativeDateTimeString(mContext, post.getDate().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));
            } else {
                itemHolder.reportedDateView.setVisibility(View.GONE);
            }

                // Same ad-slot rules as the header branch, applied to the compact and bordered
                // rows.
                if(Config.WORDPRESS_NATIVE_ADS) {

                    if (position%5 == 1) {
                        if(localAd != null){
                            itemHolder.cvAd.setVisibility(View.VISIBLE);
                            itemHolder.adHolder.setVisibility(View.GONE);
                            itemHolder.adView.setVisibility(View.GONE);

                            populateNativeAdView(localAd, itemHolder.adView_Native);
                        }else{
                            itemHolder.cvAd.setVisibility(View.GONE);
                            itemHolder.adView.setVisibility(View.GONE);
                            itemHolder.adHolder.setVisibility(View.GONE);
                        }

                    } else {
                        itemHolder.cvAd.setVisibility(View.GONE);
                        itemHolder.adHolder.setVisibility(View.GONE);
                    }
                }else{
                    if (position%5 == 1) {
                        itemHolder.cvAd.setVisibility(View.GONE);
                        itemHolder.adView.setVisibility(View.VISIBLE);
                        itemHolder.adHolder.setVisibility(View.VISIBLE);

                        Helper.admobLoader(mContext, itemHolder.adView);

                    } else {
                        itemHolder.cvAd.setVisibility(View.GONE);
                        itemHolder.adView.setVisibility(View.GONE);
                        itemHolder.adHolder.setVisibility(View.GONE);
                    }

                }
                // Visibility has to be set both ways because a recycled holder may carry the
                // previous state.
                if (showCoverage) {
                    itemHolder.icCoverage.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.icCoverage.setVisibility(View.GONE);
                }

                try {
                    URL aURL = new URL(post.getUrl());
                    String host = aURL.getHost().toLowerCase();
                    String[] hostParts = host.split("\\.");
                    String hostname = hostParts[0];
                    // A host with a single label and "www" in it would make hostParts[1] throw
                    // ArrayIndexOutOfBoundsException, which this catch does not handle.
                    if (hostParts[0].contains("www")){
                        hostname = hostParts[1];
                    }
                    String find = "http://";
                    if (hostname.contains(find)){

                        hostname.replace(find,"");
                    }
                    else{
                        String find2 = "https://";
                        if(hostname.contains(find2)){
                            hostname.replace(find2,"");}
                    }

                    // Upper-casing happens at display time only; hostname itself stays lower case.
                    itemHolder.authorName.setText(hostname.toUpperCase());

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // The like and unlike flags live on the PostItem, so a rebound row restores the
                // selection the user made before it scrolled away.
                if (post.isLikeClicked){
                    itemHolder.icLikes.setSelected(true);
                }else{

                    itemHolder.icLikes.setSelected(false);
                }
                if (post.isUnLikeClicked){
                    itemHolder.icUnlikes.setSelected(true);

                }else{
                    itemHolder.icUnlikes.setSelected(false);
                }


                // Made visible first because an earlier parse failure on a recycled holder may
                // have hidden it. An empty string shows "0", and text that does not parse hides
                // the counter.
                itemHolder.my_views_Name.setVisibility(View.VISIBLE);
                if (! post.getMy_views().isEmpty() ){
                    try {


                        // Counts above 5 are scaled; 5 or less are shown as stored. For example,
                        // "10" becomes 10 × 199 = 1990.
                        int count_views = Integer.parseInt(post.getMy_views());
                        if (count_views>5){
                            count_views = Integer.parseInt(post.getMy_views()) * x_views;
                        }
                        String output = "";
                        if (count_views<=999) {
                            output = Math.abs(count_views) + "";
                            itemHolder.my_views_Name.setText(output);

                        } else {

                            // exp is the integer power of 1000 below the count, and the matching
                            // suffix comes from "KMGTPE". For example, 1990 gives exp 1 and 1.99,
                            // formatted as "2.0K"; the decimal separator follows the default
                            // locale.
                            int exp = (int) (Math.log(count_views) / Math.log(1000));
                            output = String.format("%.1f%c", count_views / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                            itemHolder.my_views_Name.setText(output);
                        }
                    }catch (Exception e){
                        itemHolder.my_views_Name.setVisibility(View.GONE);

                    }
                }else{
                    itemHolder.my_views_Name.setText("0");
                }

                itemHolder.my_likes_Name.setVisibility(View.VISIBLE);
                if (! post.getMy_likes().isEmpty() ){

                    try {

                        // Likes are scaled only above 2. For example, "2" shows "2", while "50"
                        // becomes 50 × 23 = 1150, shown as "1.1K".
                        int count_likes = Integer.parseInt(post.getMy_likes());
                        if (count_likes>2){
                            count_likes = (Integer.parseInt(post.getMy_likes()) * x_likes);
                        }
                        String output1 ;
                        if (count_likes<=999) {
                            output1 = Math.abs(count_likes) + "";

                            itemHolder.my_likes_Name.setText(output1);

                        } else {
                            int exp = (int) (Math.log(count_likes) / Math.log(1000));
                            output1 = String.format("%.1f%c", count_likes / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                            itemHolder.my_likes_Name.setText(output1);

                        }
                    }catch (Exception e){
                        itemHolder.my_likes_Name.setVisibility(View.GONE);

                    }
                }else{
                    itemHolder.my_likes_Name.setText("0");
                }
                itemHolder.my_unlikes_Name.setVisibility(View.VISIBLE);
                // Same scheme as likes, using x_unlikes for stored counts above 2.
                if (! post.getMy_unlikes().isEmpty() ){
                    try {
                        int count_unlikes = Integer.parseInt(post.getMy_unlikes());
                        if (count_unlikes>2){
                            count_unlikes = Integer.parseInt(post.getMy_unlikes()) * x_unlikes;
                        }
                        String output2 ;
                        if (count_unlikes<=999) {
                            output2 = Math.abs(count_unlikes) + "";

                            itemHolder.my_unlikes_Name.setText(output2);
                        } else {
                            int exp = (int) (Math.log(count_unlikes) / Math.log(1000));
                            output2 = String.format("%.1f%c", count_unlikes / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                            itemHolder.my_unlikes_Name.setText(output2);
                        }
                    }catch (Exception e){
                        itemHolder.my_unlikes_Name.setVisibility(View.GONE);

                    }
                }else{
                    itemHolder.my_unlikes_Name.setText("0");
                }
                itemHolder.my_shares_Name.setVisibility(View.VISIBLE);
                // Same scheme again with x_shares. An empty value shows "0", and non-numeric text
                // hides the counter.
                if (! post.getMy_shares().isEmpty() ){
                    try {
                        int count_shares = Integer.parseInt(post.getMy_shares());
                        if (count_shares>2){
                            count_shares = Integer.parseInt(post.getMy_shares()) * x_shares;
                        }
                        String output3 ;
                        if (count_shares<=999) {
                            output3 = Math.abs(count_shares) + "";

                            itemHolder.my_shares_Name.setText(output3);
                        } else {
                            int exp = (int) (Math.log(count_shares) / Math.log(1000));
                            output3 = String.format("%.1f%c", count_shares / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                            itemHolder.my_shares_Name.setText(output3);
                        }
                    }catch (Exception e){
                        itemHolder.my_shares_Name.setVisibility(View.GONE);

                    }
                }else{
                    itemHolder.my_shares_Name.setText("0");
                }
                // Opens the system share chooser with the title, the post URL and a store link
                // built from this app's package name. The listener is created again on each bind,
                // so its counters start over whenever the row is rebound.
                itemHolder.icShare.setOnClickListener(new View.OnClickListener() {

                    int x = 1; int clicks = 0;
                    @Override
                    public void onClick(final View v) {

                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, listData.get(position).getTitle() + "\n" + listData.get(position).getUrl() + "\n\nRead in App\n" + Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                        sharingIntent.setType("text/plain");
                        mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getString(R.string.share_header)));


                        clicks = clicks + 1;
                        // Stop reacting after a few shares
                        if (clicks>6){
                            // clicks passes 6 on the seventh tap, so that tap still shares and
                            // reports, and only later taps are ignored.
                            itemHolder.icShare.setOnClickListener(null);
                        }

                        int count_shares = 0;
                        try {
                            // Reported before the local display update, so a parse failure below
                            // still leaves the request sent.
                            InsertData(post.getMy_id(),"my_shares");

                            // The displayed count adds this listener's taps to the scaled stored
                            // value. For example, stored "4" after one tap shows 4 × 21 + 1 = 85,
                            // and stored "2" shows 2 + 1 = 3.
                            if (Integer.parseInt(post.getMy_shares())>2){
                                count_shares = (Integer.parseInt(post.getMy_shares()) * x_shares)+ clicks ;
                            }else{
                                count_shares = (Integer.parseInt(post.getMy_shares()) )+ clicks ;
                            }

                            String output3 ;
                            if (count_shares<=999) {
                                output3 = Math.abs( (count_shares) )+ "";

                                itemHolder.my_shares_Name.setText(output3);
                            } else {
                                int exp = (int) (Math.log(count_shares) / Math.log(1000));
                                output3 = String.format("%.1f%c", count_shares / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                                itemHolder.my_shares_Name.setText(output3);
                            }
                        }catch (Exception e){
                        }

                        try {
                            // Each share also reports a view; the parse result is not used for
                            // display.
                            InsertData(post.getMy_id(),"my_views");

                            Integer.parseInt(post.getMy_views());

                            x++;

                        }catch (Exception e){

                        }


                    }
                });
                // Like and unlike exclude each other: while unlike is selected, a like tap only
                // clears the like state and returns. Otherwise the tap toggles like, updates the
                // count and reports the change.
                itemHolder.icLikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHolder.icUnlikes.isSelected()){
                            itemHolder.icLikes.setSelected(false);
                            return;
                        }
                        if (!itemHolder.icUnlikes.isSelected()){

                            if (!itemHolder.icLikes.isSelected()) {

                                try {
                                    // The flag is stored on the PostItem so that the bind code
                                    // restores the selection after recycling.
                                    post.isLikeClicked = true;

                                    int count_likes = Integer.parseInt(post.getMy_likes());
                                    if (count_likes>2){
                                        count_likes = Integer.parseInt(post.getMy_likes()) * x_likes;
                                    }
                                    // A new like shows the scaled stored count plus one. For
                                    // example, stored "3" shows 69 + 1 = 70; stored "1" shows 2.
                                    count_likes = count_likes + 1;

                                    String output1 ;
                                    if (count_likes<=999) {
                                        output1 = Math.abs(count_likes) + "";

                                        itemHolder.my_likes_Name.setText(output1);

                                    } else {
                                        int exp = (int) (Math.log(count_likes) / Math.log(1000));
                                        output1 = String.format("%.1f%c", count_likes / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                                        itemHolder.my_likes_Name.setText(output1);

                                    }
                                    // meta_key "my_likes_plus" reports the added like; the
                                    // opposite branch sends "my_likes_minus".
                                    InsertData(post.getMy_id(),"my_likes_plus");
                                }catch (Exception e){}

                            }
                            else{

                                try {
                                    // Un-liking shows the scaled stored value again without the
                                    // one this tap had added, since the stored count on the
                                    // PostItem is never changed locally.
                                    post.isLikeClicked = false;

                                    int count_likes = Integer.parseInt(post.getMy_likes());
                                    if (count_likes>2){
                                        count_likes = Integer.parseInt(post.getMy_likes()) * x_likes;
                                    }


                                    String output1 ;
                                    if (count_likes<=999) {
                                        output1 = Math.abs(count_likes) + "";

                                        itemHolder.my_likes_Name.setText(output1);

                                    } else {
                                        int exp = (int) (Math.log(count_likes) / Math.log(1000));
                                        output1 = String.format("%.1f%c", count_likes / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                                        itemHolder.my_likes_Name.setText(output1);

                                    }
                                    InsertData(post.getMy_id(),"my_likes_minus");


                                }catch (Exception e){}
                            }
                            // The selection flips after the count is updated, so the isSelected
                            // check above sees the state from before this tap.
                            itemHolder.icLikes.setSelected(!itemHolder.icLikes.isSelected());


                        }
                    }
                });
                // Mirror of the like handler: blocked while like is selected, and it reports
                // "my_unlikes_plus" or "my_unlikes_minus".
                itemHolder.icUnlikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHolder.icLikes.isSelected()){
                            itemHolder.icUnlikes.setSelected(false);
                            return;
                        }
                        if (!itemHolder.icLikes.isSelected()){

                            if (!itemHolder.icUnlikes.isSelected()) {
                                try {
                                    post.isUnLikeClicked = true;

                                    int count_unlikes = Integer.parseInt(post.getMy_unlikes());
                                    if (count_unlikes>2){
                                        count_unlikes = Integer.parseInt(post.getMy_unlikes()) * x_unlikes;
                                    }
                                    // For example, stored "5" shows 5 × 19 + 1 = 96.
                                    count_unlikes = count_unlikes+1;

                                    String output2 ;
                                    if (count_unlikes<=999) {
                                        output2 = Math.abs(count_unlikes) + "";

                                        itemHolder.my_unlikes_Name.setText(output2);

                                    } else {
                                        int exp = (int) (Math.log(count_unlikes) / Math.log(1000));
                                        output2 = String.format("%.1f%c", count_unlikes / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                                        itemHolder.my_unlikes_Name.setText(output2);

                                    }
                                    InsertData(post.getMy_id(),"my_unlikes_plus");
                                }catch (Exception e){}

                            } else {

                                try {
                                    post.isUnLikeClicked = false;

                                    int count_unlikes = Integer.parseInt(post.getMy_unlikes());
                                    if (count_unlikes>2){
                                        count_unlikes = Integer.parseInt(post.getMy_unlikes()) * x_unlikes;
                                    }


                                    String output2 ;
                                    if (count_unlikes<=999) {
                                        output2 = Math.abs(count_unlikes) + "";

                                        itemHolder.my_unlikes_Name.setText(output2);

                                    } else {
                                        int exp = (int) (Math.log(count_unlikes) / Math.log(1000));
                                        output2 = String.format("%.1f%c", count_unlikes / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                                        itemHolder.my_unlikes_Name.setText(output2);

                                    }
                                    InsertData(post.getMy_id(),"my_unlikes_minus");
                                }catch (Exception e){}
                            }
                            // Flipped last, for the same reason as the like toggle.
                            itemHolder.icUnlikes.setSelected(!itemHolder.icUnlikes.isSelected());


                        }
                    }
                });



                // Passes only the position to the host, then logs a "coverage_btn" analytics event
                // carrying the author name.
                itemHolder.icCoverage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        coverageListener.onItemClick(position);
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        Bundle bundle = new Bundle();
                        bundle.putString("coverage_author", post.getAuthor());
                        mFirebaseAnalytics.logEvent("coverage_btn", bundle);
                    }
                });

                itemHolder.icFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {



                        // A new database helper is opened on each tap and closed after it.
                        mDbHelper = new FavDbAdapter(mContext);
                        mDbHelper.open();

                        // A true result from checkEvent leads to saving and the success toast;
                        // false leads to the duplicate toast. Either way the helper is closed
                        // afterwards.
                        if (mDbHelper.checkEvent(listData.get(position).getTitle(), post, Provider.WORDPRESS)) {
                            mDbHelper.addFavorite(listData.get(position).getTitle(), post, Provider.WORDPRESS);
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                            Bundle bundle = new Bundle();
                            bundle.putString("favorite_title", listData.get(position).getTitle());
                            mFirebaseAnalytics.logEvent("favorite_btn_wp", bundle);
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.favorite_success), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.favorite_duplicate), Toast.LENGTH_LONG).show();
                        }
                        mDbHelper.close();
                    }
                });

            // Runs after the counters were set, so switching stats off hides them on every bind;
            // the like, unlike and share counters are not hidden here.
            if (!Config.SOCIAL_STATS){
                itemHolder.socialStats.setVisibility(View.GONE);
                itemHolder.my_eye.setVisibility(View.GONE);
                itemHolder.my_views_Name.setVisibility(View.GONE);

            }

            String imageUrl;
            // View mode 1 loads the larger image candidate, and every other mode loads the
            // thumbnail.
            if (viewModeUtils.getViewMode() == 1) {
                imageUrl = post.getImageCandidate();
            } else
                imageUrl = post.getThumbnailCandidate();

            // Picasso's fit() defers loading until the view is measured; if loading fails, the
            // newspaper drawable is shown in its place.
            if (imageUrl != null && !imageUrl.equals("")) {
                if (position == 0) {
                    Picasso.get().load(imageUrl).error(R.drawable.newspaper).fit().centerCrop().into(itemHolder.imageView);
                } else {
                    Picasso.get().load(imageUrl).error(R.drawable.newspaper).fit().centerCrop().into(itemHolder.imageView);
                }

            } else {
                // A post with no image gets the placeholder drawable, so a recycled holder does
                // not keep an old picture.
                Picasso.get().load(R.drawable.newspaper).fit().centerCrop().into(itemHolder.imageView);
            }

            // Only author image paths containing "MYAPP" are loaded, prefixed with the site base
            // taken from the self link. Other authors keep the blank image set at the start of the
            // bind.
            if (post.getAuthorImageUrl().contains("MYAPP")) {

                try {
                    String post_image = post.getLinkSelfHref().split("wp-json")[0] + post.getAuthorImageUrl();

                    Picasso.get().load(post_image).fit().centerCrop().into(itemHolder.author_image_View);
                } catch (Exception e){}

            }

            if (post.getAuthorImageUrl().contains("MYAPP")){
                try {
                    String post_image = post.getLinkSelfHref().split("wp-json")[0]+post.getAuthorImageUrl();

                    Picasso.get().load(post_image).fit().centerCrop().into(itemHolder.author_image_View);
                }catch (Exception e){}
            }

        }
        // Every row except the slider forwards taps to the host listener with a null parent view
        // and id 0.
        if (!(holder instanceof SliderViewHolder)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    // Tap counter for this listener; it starts at 1 and resets whenever the row is
                    // rebound.
                    int x = 1;
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(null, holder.itemView, position, 0);
                        if (holder instanceof ItemViewHolder) {
                            try {

                                // Reports the view first, then shows the scaled stored count plus
                                // this listener's tap count. For example, stored "6" on the first
                                // tap shows 6 × 199 + 1 = 1195, displayed as "1.2K".
                                InsertData(post.getMy_id(),"my_views");
                                int count_views = 0;
                                if (Integer.parseInt(post.getMy_views())>5){
                                    count_views = (Integer.parseInt(post.getMy_views()) * x_views) + x;
                                }else{
                                    count_views = (Integer.parseInt(post.getMy_views())) + x;

                                }
                                x++;
                                String output ;
                                if (count_views<=999) {
                                    output = Math.abs(count_views) + "";

                                    ((ItemViewHolder)holder).my_views_Name.setText(output);

                                } else {
                                    // Same suffix formatting as in the bind. If parsing fails, the
                                    // counter shows "#" in place of a number.
                                    int exp = (int) (Math.log(count_views) / Math.log(1000));
                                    output = String.format("%.1f%c", count_views / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));

                                    ((ItemViewHolder)holder).my_views_Name.setText(output);

                                }
                            }catch (Exception e){
                                ((ItemViewHolder)holder).my_views_Name.setText("#");

                            }

                        }
                    }
                });
        }
        // Reads the ad from itemsList at the same position, so itemsList must hold a NativeAd
        // there whenever a holder of this type is bound.
        if (holder instanceof UnifiedNativeAdViewHolder) {
            NativeAd nativeAd = (NativeAd) itemsList.get(position);
            populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) holder).getAdView());
        }

    }


    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        // Missing icon and advertiser are made INVISIBLE so their space stays reserved, while
        // missing price, store and rating are set to GONE so the layout closes up around them.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(
                    nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns HEADER_IMAGE whatever the post holds; the image check does not change the result.
     */
    private int headerType(PostItem postItem) {
        if ((postItem.getImageCandidate() != null) && (!postItem.getImageCandidate().equals(""))) {
        }
        return HEADER_IMAGE;
    }

    /**
     * Holds the views of the full-width header layout, looked up once when the holder is created.
     * The native ad view's asset views are registered here so that populateNativeAdView can fill
     * them in later.
     */
    private abstract static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;

        TextView headlineView;
        ImageView imageView;
        LinearLayout icShare;
        LinearLayout icCoverage;
        AdView adView;
        RelativeLayout adHolder;
        TextView authorName;
        TextView my_views_Name;
        ImageView my_eye;
        TextView my_likes_Name;
        TextView my_unlikes_Name;
        TextView my_shares_Name;
        LinearLayout icLikes;
        LinearLayout icUnlikes;
        View icFavorite;
        ImageView author_image_View;
        View authorLayout;
        CardView cvAd;
        NativeAdView adView_Native;
        TextView contentText;

        /**
         * Every lookup expects its id in the inflated layout. A missing id leaves that field null,
         * which is only a problem if the bind code touches that field.
         */
        HeaderViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.textViewDate);

            headlineView = (TextView) v.findViewById(R.id.textViewHighlight);
            imageView = (ImageView) v.findViewById(R.id.imageViewHighlight);
            icShare = (LinearLayout) v.findViewById(R.id.icShare);
            icCoverage = (LinearLayout) v.findViewById(R.id.icCoverage);
            adView = (AdView) v.findViewById(R.id.adView);
            adHolder = (RelativeLayout) v.findViewById(R.id.adHolder);
            authorName = (TextView) v.findViewById(R.id.author_name);
            my_views_Name = (TextView) v.findViewById(R.id.my_views);
            my_eye = (ImageView) v.findViewById(R.id.my_eye);
            my_likes_Name = (TextView) v.findViewById(R.id.my_likes);
            my_unlikes_Name = (TextView) v.findViewById(R.id.my_unlikes);
            my_shares_Name = (TextView) v.findViewById(R.id.my_shares);
            icLikes = (LinearLayout) v.findViewById(R.id.icLikes);
            icUnlikes = (LinearLayout) v.findViewById(R.id.icUnlikes);
            icFavorite = v.findViewById(R.id.icFavorite);
            author_image_View = (ImageView) v.findViewById(R.id.author_image);
            authorLayout = v.findViewById(R.id.author_layout);
            cvAd=(CardView)v.findViewById(R.id.cvAd);
            adView_Native = (NativeAdView)v.findViewById(R.id.ad_view);
            contentText = (TextView) v.findViewById(R.id.content);
                        // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            adView_Native.setMediaView((MediaView) adView_Native.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView_Native.setHeadlineView(adView_Native.findViewById(R.id.ad_headline));
            adView_Native.setBodyView(adView_Native.findViewById(R.id.ad_body));
            adView_Native.setCallToActionView(adView_Native.findViewById(R.id.ad_call_to_action));
            adView_Native.setIconView(adView_Native.findViewById(R.id.ad_icon));
            adView_Native.setPriceView(adView_Native.findViewById(R.id.ad_price));
            adView_Native.setStarRatingView(adView_Native.findViewById(R.id.ad_stars));
            adView_Native.setStoreView(adView_Native.findViewById(R.id.ad_store));
            adView_Native.setAdvertiserView(adView_Native.findViewById(R.id.ad_advertiser));

        }
    }


    private static class HeaderTextViewHolder extends HeaderViewHolder {


        HeaderTextViewHolder(View v) {

            super(v);
        }
    }

    /**
     * The only header holder created by getViewHolder; it adds nothing to the base holder.
     */
    private static class HeaderImageViewHolder extends HeaderViewHolder {

        HeaderImageViewHolder(View v) {   super(v); }
    }

    /**
     * Wraps the externally supplied slider view; doBindViewHolder leaves it untouched apart from
     * skipping the click listener.
     */
    private static class SliderViewHolder extends RecyclerView.ViewHolder {

        SliderViewHolder(View v) {
            super(v);

        }
    }
    /**
     * Shared by the compact and bordered layouts, so both must provide each id used in the bind
     * code, including the native ad asset views registered below.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView headlineView;
        TextView reportedDateView;
        ImageView imageView;
        LinearLayout icShare;
        LinearLayout icCoverage;
        AdView adView;
        RelativeLayout adHolder;
        TextView authorName;
        TextView my_views_Name;
        ImageView my_eye;
        TextView my_likes_Name;
        TextView my_unlikes_Name;
        TextView my_shares_Name;
        LinearLayout icLikes;
        LinearLayout icUnlikes;
        TextView my_views_value;
        View icFavorite;
        View authorLayout;
        ImageView author_image_View;
        ImageView icTrending;
        TextView contentText;
        LinearLayout socialStats;
        CardView cvAd;
        NativeAdView adView_Native;


        /**
         * Asset views are registered with adView_Native once per holder, so populateNativeAdView
         * only has to fill them in and can then call setNativeAd.
         */
        ItemViewHolder(View v) {
            super(v);
            headlineView = (TextView) v.findViewById(R.id.title);
            reportedDateView = (TextView) v.findViewById(R.id.date);
            imageView = (ImageView) v.findViewById(R.id.thumbImage);
            author_image_View = (ImageView) v.findViewById(R.id.author_image);

            icShare = (LinearLayout) v.findViewById(R.id.icShare);
            icCoverage = (LinearLayout) v.findViewById(R.id.icCoverage);
            icLikes = (LinearLayout) v.findViewById(R.id.icLikes);
            icUnlikes = (LinearLayout) v.findViewById(R.id.icUnlikes);
            adView = (AdView) v.findViewById(R.id.adView);
            adHolder = (RelativeLayout) v.findViewById(R.id.adHolder);
            authorName = (TextView) v.findViewById(R.id.author_name);
            my_views_Name = (TextView) v.findViewById(R.id.my_views);
            my_eye = (ImageView) v.findViewById(R.id.my_eye);
            my_likes_Name = (TextView) v.findViewById(R.id.my_likes);
            my_unlikes_Name = (TextView) v.findViewById(R.id.my_unlikes);
            my_shares_Name = (TextView) v.findViewById(R.id.my_shares);
            icFavorite = v.findViewById(R.id.icFavorite);
            authorLayout = v.findViewById(R.id.author_layout);
            icTrending = (ImageView) v.findViewById(R.id.ic_trending);
            contentText = (TextView) v.findViewById(R.id.content);
            socialStats = (LinearLayout) v.findViewById(R.id.social_stats);
            cvAd=(CardView)v.findViewById(R.id.cvAd);
            adView_Native = (NativeAdView)v.findViewById(R.id.ad_view);
            // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            adView_Native.setMediaView((MediaView) adView_Native.findViewById(R.id.ad_media));
            // Register the view used for each individual asset.
            adView_Native.setHeadlineView(adView_Native.findViewById(R.id.ad_headline));
            adView_Native.setBodyView(adView_Native.findViewById(R.id.ad_body));
            adView_Native.setCallToActionView(adView_Native.findViewById(R.id.ad_call_to_action));
            adView_Native.setIconView(adView_Native.findViewById(R.id.ad_icon));
            adView_Native.setPriceView(adView_Native.findViewById(R.id.ad_price));
            adView_Native.setStarRatingView(adView_Native.findViewById(R.id.ad_stars));
            adView_Native.setStoreView(adView_Native.findViewById(R.id.ad_store));
            adView_Native.setAdvertiserView(adView_Native.findViewById(R.id.ad_advertiser));


        }
    }

    /**
     * Inserts the placeholder only the first time a slider is set, outside view mode 2 and when
     * there is at least one post. Later calls just swap the view and rebind.
     */
    public void setSlider(View sliderView) {
        if (this.sliderView == null && viewModeUtils.getViewMode() != 2
                && listData.size() > 0) {
            // The placeholder goes into both lists at index 1, so listData [A, B, C] becomes [A,
            // SLIDER, B, C] and B moves from position 1 to 2.
            listData.add(1, new PostItem(PostItem.PostType.SLIDER));
            itemsList.add(1, listData.get(1));
        }
        // Stored even when no placeholder was inserted; getViewHolder reads it the next time a
        // SLIDER row is created.
        this.sliderView = sliderView;
        notifyDataSetChanged();
    }

    public void removeSlider() {
        // Removal happens only when a slider is set and index 1 holds the placeholder. This method
        // does not call notifyDataSetChanged.
        if (sliderView != null && listData.size() > 1 && listData.get(1).getPostType() == PostItem.PostType.SLIDER) {
            listData.remove(1);
            itemsList.remove(1);
            sliderView = null;
        }
    }

    /**
     * Appends to itemsList only. Rows for these posts appear once the caller adds them to the
     * shared listData and refreshes the adapter.
     */
    public void addPosts(ArrayList<PostItem> posts) {
        itemsList.addAll(posts);
    }

    /**
     * Implemented by the host to handle the coverage icon; it receives the adapter position, which
     * includes the slider placeholder when one is set.
     */
    public interface onCoverageItemClick{
        public void onItemClick(int position);
    }

    /**
     * Ids equal positions, so inserting or removing the slider placeholder changes the id of every
     * later row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
