// Stand-in for the ad service's SDK (not the real one): PromoActivity only names ErrorCode.
package com.google.ads;

public class AdRequest {
	/**
	 * Why no ad came; this stand-in requests none, so it has no codes to give.
	 */
	public enum ErrorCode {
	}
}
