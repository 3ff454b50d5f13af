package com.dortaria.universal;

/**
 * App settings. They are not final so that a build or a test can change them.
 */
public class Config {
    /** The site's REST root; the post list loads posts from here. */
    public static String WORDPRESS_URL = "http://localhost:8080/wp-json/wp/v2/";
    /** Native ad cards in the list instead of banners. */
    public static boolean WORDPRESS_NATIVE_ADS = false;
    /** Shows the social counters on the list rows. */
    public static boolean SOCIAL_STATS = true;
    /** Opens posts in the layout without like and unlike handlers. */
    public static boolean FACEBOOK_WEB = false;
    /** The list row mode used when none is saved: 0 compact rows, 1 large images, 2 header rows. */
    public static int DEFAULT_VIEW_MODE = 0;
}
