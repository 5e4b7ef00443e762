package org.alrania.application.prefs;

/**
 * Listens to changes of a preference's value.
 * 
 * @param <T>
 *            the value's type
 */
public interface PreferenceListener<T> {

	/**
	 * Invoked when the value of <tt>preference</tt> has changed.
	 * 
	 * @param preference
	 *            the preference whose value has changed
	 * @param oldValue
	 *            the old value
	 * @param newValue
	 *            the new value
	 */
	void valueChanged(Preference<T> preference, T oldValue, T newValue);
}
