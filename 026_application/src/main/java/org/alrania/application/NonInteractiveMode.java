package org.alrania.application;

/**
 * Provides access to the Non-interactive Mode that throughout the application can
 * be used to avoid interactive UI to pop up if there is interaction with the user.
 */
public final class NonInteractiveMode {

	/**
	 * Read once at class load from -Djitterbit.noninteractivemode=true. Later property changes are
	 * not seen, and on() and off() always return opposite values.
	 */
	private static final boolean VALUE = Boolean.getBoolean("alrania.noninteractivemode");

	// hidden constructor
	private NonInteractiveMode(){}

	/**
	 * Indicates that the Non-interactive Mode is on.
	 */
	public static boolean on() {
		return VALUE;
	}

	/**
	 * Indicates that the Non-interactive Mode is off.
	 */
	public static boolean off() {
		return !VALUE;
	}
}
