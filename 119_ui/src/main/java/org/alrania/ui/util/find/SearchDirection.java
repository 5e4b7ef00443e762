/*
 * The two search directions, UP backward and DOWN forward, each with a display label looked up in
 * the UI resource bundle and returned by toString.
 */
package org.alrania.ui.util.find;

import org.alrania.ui.resources.UiResourceBundle;

/**
 * The search direction (forward or backward).
 */
public enum SearchDirection {

	/** Backward. */
	UP(UiResourceBundle.getString("Backward")),
	DOWN(UiResourceBundle.getString("Forward"));
	
	private final String stringRep;

	private SearchDirection(String stringRep) {
		this.stringRep = stringRep;
	}

	@Override
	public String toString() {
		return stringRep;
	}
}
