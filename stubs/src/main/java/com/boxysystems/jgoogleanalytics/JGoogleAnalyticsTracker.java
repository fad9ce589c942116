/*
 * Stand-in for the analytics library's tracker (the library is not in any registry reached here):
 * the analytics service is not rebuilt, so tracking sends nothing.
 */
package com.boxysystems.jgoogleanalytics;

public class JGoogleAnalyticsTracker {

	public JGoogleAnalyticsTracker(String appName, String trackingCode) {
	}

	public void trackAsynchronously(FocusPoint focusPoint) {
	}
}
