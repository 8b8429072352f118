/*
 * Stand-in for the Google Mobile Ads SDK's AdSize: only the fluid size that the code asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize FLUID = new AdSize();

    private AdSize() {
    }
}
