package org.alrania.ui.action;

import javax.swing.Action;

/**
 * {@code Action2} is an {@code Action} with a predefined key for medium
 * icons.
 * 
 */
public interface Action2 extends Action
{
	/**
	 * Property key for a medium-size icon, read and written through putValue and getValue.
	 */
	String MEDIUM_ICON_KEY = "KongaMediumIconKey";
}
