package com.dortaria.universal.providers;

/**
 * Names the content source that a stored favourite comes from.
 */
public class Provider {
    /**
     * Saved in each favourite row, so a new value would no longer match rows stored with the old
     * one.
     */
    public static final String WORDPRESS = "wordpress";
}
