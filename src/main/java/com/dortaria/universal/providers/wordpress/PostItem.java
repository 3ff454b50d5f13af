/*
 * Holds one post mapped from a WordPress REST posts response with embedded author and featured
 * media. It is Serializable so it can travel as an Intent extra or be stored as favourite bytes.
 * fromJson fills the fields from the JSON object. The constructor alone leaves every string empty
 * and the date null. The two click flags are public mutable fields that fromJson does not set.
 */
package com.dortaria.universal.providers.wordpress;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One post of the list, as the site's REST API gives it, with the companion endpoint's counters.
 * Text fields start empty, since the slider placeholder has no data.
 */
public class PostItem implements Serializable {

    /**
     * POST marks items built by fromJson; SLIDER is the type the constructor is given for the
     * empty placeholder.
     */
    public enum PostType { POST, SLIDER }

    private final PostType postType;
    private String my_id = "";
    private String title = "";
    private String url = "";
    private String content = "";
    private String author = "";
    private String my_author = "";
    private String linkSelfHref = "";
    private String imageCandidate = "";
    private String thumbnailCandidate = "";
    private String authorImageUrl = "";
    private String my_views = "";
    private String my_likes = "";
    private String my_unlikes = "";
    private String my_shares = "";
    private Date date;

    public boolean isLikeClicked;
    public boolean isUnLikeClicked;

    public PostItem(PostType postType) {
        this.postType = postType;
    }

    /** Maps one post of a {@code posts?_embed} response. */
    public static PostItem fromJson(JSONObject post) {
        PostItem item = new PostItem(PostType.POST);
        item.my_id = post.optString("id");
        // optJSONObject returns null for a missing key, so a post without a title object throws
        // NullPointerException here. Html.fromHtml turns entities such as &amp; into their
        // characters.
        item.title = Html.fromHtml(post.optJSONObject("title").optString("rendered")).toString();
        item.url = post.optString("link");
        item.content = post.optJSONObject("content").optString("rendered");
        item.my_author = post.optString("author");
        // Takes the href of the first self link; the author screen later cuts the REST root out of
        // it.
        item.linkSelfHref = post.optJSONObject("_links").optJSONArray("self").optJSONObject(0).optString("href");
        item.authorImageUrl = post.optString("my_author_image");
        // The counters are kept as strings. optString gives an empty string when the field is
        // absent.
        item.my_views = post.optString("my_views");
        item.my_likes = post.optString("my_likes");
        item.my_unlikes = post.optString("my_unlikes");
        item.my_shares = post.optString("my_shares");
        try {
            // The pattern carries no zone, so the text is read in the device's default time zone.
            // A date in another format leaves date null instead of failing the whole post.
            item.date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(post.optString("date"));
        } catch (ParseException e) {
            item.date = null;
        }
        JSONObject embedded = post.optJSONObject("_embedded");
        if (embedded != null) {
            JSONArray authors = embedded.optJSONArray("author");
            // Only the first embedded author's name is used.
            if (authors != null) item.author = authors.optJSONObject(0).optString("name");
            JSONArray media = embedded.optJSONArray("wp:featuredmedia");
            if (media != null) {
                JSONObject image = media.optJSONObject(0);
                item.imageCandidate = image.optString("source_url");
                JSONObject sizes = image.optJSONObject("media_details").optJSONObject("sizes");
                // Without a thumbnail size the thumbnail is the full image URL. Without embedded
                // media both stay empty.
                item.thumbnailCandidate = sizes.has("thumbnail")
                        ? sizes.optJSONObject("thumbnail").optString("source_url") : item.imageCandidate;
            }
        }
        return item;
    }

    public PostType getPostType() { return postType; }
    public String getMy_id() { return my_id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getContent() { return content; }
    public String getAuthor() { return author; }
    public String getMy_author() { return my_author; }
    public String getLinkSelfHref() { return linkSelfHref; }
    public String getImageCandidate() { return imageCandidate; }
    public String getThumbnailCandidate() { return thumbnailCandidate; }
    public String getAuthorImageUrl() { return authorImageUrl; }
    public String getMy_views() { return my_views; }
    public String getMy_likes() { return my_likes; }
    public String getMy_unlikes() { return my_unlikes; }
    public String getMy_shares() { return my_shares; }
    public Date getDate() { return date; }
}
