package org.alrania.ui.action;

import javax.swing.Action;

/**
 * {@code ToggleAction} is an {@code Action} that is either selected or
 * unselected. When selected, the property {@code ToggleAction.ON_OFF} is
 * {@code true}.
 *
 * @see Action
 *
 */
public interface ToggleAction extends Action
{
	/**
	 * Key used for putting/getting a {@code Boolean} property using
	 * {@link Action#getValue(String)} and {@link Action#putValue(String, Object)}
	 * for an {@code Action's} selection state.
	 */
	public final static String ON_OFF = "ToggleAction#ON_OFF";

	/**
	 * Returns whether or not the action is selected.
	 *
	 * @return {@code boolean}
	 */
	boolean isSelected();

	/**
	 * Sets whether or not the action is selected.
	 *
	 * @param isSelected is selected
	 */
	void setSelected( boolean isSelected );
}
