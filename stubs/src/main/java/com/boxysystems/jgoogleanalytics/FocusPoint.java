/*
 * Stand-in for the analytics library's FocusPoint (the library is not in any registry reached
 * here): it only holds the page name. Nothing is sent anywhere.
 */
package com.boxysystems.jgoogleanalytics;

public class FocusPoint {

	private final String name;

	public FocusPoint(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
