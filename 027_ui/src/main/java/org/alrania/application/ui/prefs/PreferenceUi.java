/*
 * Contract for a preference editor that draws itself and can apply, restore, reset, report unsaved
 * edits and notify listeners.
 */
package org.alrania.application.ui.prefs;

import javax.swing.event.ChangeListener;

import org.alrania.ui.UiProvider;

public interface PreferenceUi extends UiProvider {

	void apply();

	void restore();

	void restoreDefault();
	
	boolean isDirty();
	
	void addChangeListener(ChangeListener listener);

	void share();

}
