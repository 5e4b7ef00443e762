package org.alrania.ui.property;

import org.alrania.system.Disposable;

/**
 * A property-to-UI link. Call dispose when the UI goes away; until then, listeners stay attached
 * on both sides.
 */
public interface Binding extends Disposable
{
	/**
	 * Syncs from the bound Property instance to the UI.
	 */
	void syncUi();

	/**
	 * Syncs from the UI to the bound Property instance.
	 */
	void syncModel();

	/**
	 * Enables or disables gestures on the UI (on by default)
	 */
	void setUiToModelEnabled(boolean enabled);

	/**
	 * Enables or disables ModelChanged events (on by default)
	 */
	void setModelToUiEnabled(boolean enabled);

	/**
	 * Removes any listeners associated with the Binding
	 */
	@Override
	void dispose();
}
