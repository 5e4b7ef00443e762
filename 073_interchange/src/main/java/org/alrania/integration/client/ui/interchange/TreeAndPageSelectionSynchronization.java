package org.alrania.integration.client.ui.interchange;

/**
 * Make sure that the tree and the page stay in sync: when something is selected
 * on one side, the corresponding item on the other side is selected
 */
public final class TreeAndPageSelectionSynchronization {
	/**
	 * Always enabled; there is no switch.
	 */
	public static boolean isEnabled() { return true; }

	/**
	 * Static holder only; construction always throws.
	 */
	private TreeAndPageSelectionSynchronization() { throw new UnsupportedOperationException(); }
}
