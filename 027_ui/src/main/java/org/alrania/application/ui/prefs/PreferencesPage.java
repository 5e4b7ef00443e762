package org.alrania.application.ui.prefs;

import java.awt.Container;

import javax.swing.event.ChangeListener;

/**
 * Defines a single page within the {@link PreferencesViewer}. A page is a hierarchical unit that is
 * identified by its {@link #getPath() path}, displays a custom UI, and supports changes and saving
 * (see {@link #addChangeListener(ChangeListener)}, {@link #restore()}, and {@link #apply()}.
 * 
 * <p>
 * A preferences page is registered for an existing node in the {@link ApplicationPreferences} by
 * making it available from {@link ApplicationPreferences#getPage(ApplicationPreferences.Node)}.
 * Unregistered pages are displayed by the {@link PreferencesViewer} as empty pages.
 * 
 * <p>
 * <b>Thread Safety:</b>
 * <ul>
 * <li>The Viewer may invoke methods from threads other than the Event-Dispatch-Thread (EDT).</li>
 * </ul>
 * 
 * @see AbstractPreferencesPage
 */
public interface PreferencesPage {

	/**
	 * Returns the path for this page as a sequence of names starting from the root of the preferences tree. 
	 */
	String[] getPath();

	/**
	 * Saves the data in this page to the application's state.
	 */
	void apply();

	/**
	 * Restores the settings from the application state.
	 */
	void restore();

	/**
	 * Resets this page to its default settings.
	 */
	void restoreDefaults();
	
	/**
	 * Returns true if any settings on this page have changed since last applied or restored.
	 */
	boolean isDirty();
	
	/**
	 * Adds a change listener for this page.
	 */
	void addChangeListener(ChangeListener listener);
	
	/**
	 * Places the keyboard focus in the UI most relevant to this page (if any).
	 */
	void requestFocus();

	/**
	 * Places this page's UI in the given container. This method is only invoked once, when the page's 
	 * UI is required the first time.
	 */
	void display(Container container);
	
}
