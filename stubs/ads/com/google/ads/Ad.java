// Stand-in for the ad service's SDK (not the real one): PromoActivity only names this type.
package com.google.ads;

/**
 * An ad, as the listener callbacks hand it over.
 */
public interface Ad {
}
