/*
 * Creates the single action dictionary shared by the source and target actions, obtained from
 * ActionDictionaries for this class.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import org.alrania.application.ui.action.ActionDictionaries;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.ActionIcons;
import org.alrania.application.ui.action.ActionStrings;

/**
 * Action dictionary for the actions on sources and targets.
 *
 */
@ActionStrings("org.alrania.integration.client.ui.interchange.locatable.actions.Strings")
@ActionIcons("org.alrania.integration.client.ui.interchange.locatable.actions.Icons")
public final class LocatableActionDictionary {

	/**
	 * All five actions in this package pass this same instance to their superclass constructors.
	 */
	public static final ActionDictionary DICTIONARY =
			ActionDictionaries.get(LocatableActionDictionary.class);

	
	private LocatableActionDictionary() {}
	
}
