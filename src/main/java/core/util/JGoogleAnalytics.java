/*
 * Sends a page view for the given page name through one shared tracker, without waiting for it to
 * be delivered.
 */
package core.util;

import com.boxysystems.jgoogleanalytics.FocusPoint;
import com.boxysystems.jgoogleanalytics.JGoogleAnalyticsTracker;

public class JGoogleAnalytics {

	private static final JGoogleAnalyticsTracker tracker = new JGoogleAnalyticsTracker("OpenP2M", "UA-XXXXXXX-X");
	
	public static final void trackAsynchronously (String page) {
		FocusPoint pageView = new FocusPoint(page);
		tracker.trackAsynchronously(pageView);
	}
}
