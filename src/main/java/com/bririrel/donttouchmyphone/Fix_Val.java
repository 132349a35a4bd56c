package com.bririrel.donttouchmyphone;

/**
 * Counters kept for the whole process: deactivations (ad_counter) and Settings openings
 * (setting_ad_counter). No advertisement reads them here.
 */
public class Fix_Val {
    public static int ad_counter = 0;
    public static int setting_ad_counter = 0;
}
