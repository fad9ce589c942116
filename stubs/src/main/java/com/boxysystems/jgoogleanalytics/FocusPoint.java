/*
 * Stand-in for the analytics library's FocusPoint (the library is not in any registry reached
 * here): the page that a tracker would report. Nothing is sent anywhere.
 */
package com.boxysystems.jgoogleanalytics;

public class FocusPoint {

	public FocusPoint(String name) {
	}
}
