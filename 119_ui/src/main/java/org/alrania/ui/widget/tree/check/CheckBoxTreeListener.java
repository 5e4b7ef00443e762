package org.alrania.ui.widget.tree.check;

import java.util.EventListener;

/**
 * Listener interface for {@link CheckBoxTree}.
 * 
 */
public interface CheckBoxTreeListener extends EventListener {
	
	/**
	 * The given tree node was toggled.
	 * 
	 * @param event  the event
	 */
	void nodeToggled(CheckBoxTreeEvent event);
	
	/**
	 * The check state of many tree nodes has changed.
	 * 
	 * @param event  the event
	 */
	void overallCheckedStateChanged(CheckBoxTreeEvent event);
}
