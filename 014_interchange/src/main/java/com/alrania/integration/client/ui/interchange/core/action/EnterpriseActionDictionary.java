/*
 * Builds one shared, static action dictionary from two resource names and the application's
 * mnemonic factory, and chains it to the Interchange dictionary so lookups have a fallback; the
 * class cannot be instantiated.
 */
package com.alrania.integration.client.ui.interchange.core.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.interchange.core.action.InterchangeActionDictionary;

public final class EnterpriseActionDictionary {

	/**
	 * Fully qualified resource names for the action texts and icons, both handed to newDictionary
	 * when the class initializes.
	 */
	private static final String STRINGS = "com.alrania.integration.client.ui.interchange.core.action.resources.Strings", ICONS = "com.alrania.integration.client.ui.interchange.core.action.resources.Icons";

	/**
	 * Provides the texts and icons of the Enterprise actions, falling back on
	 * the Interchange action dictionary.
	 */
	public static final ActionDictionary DICTIONARY = NewResourceBasedActionDictionary
			.newDictionary(STRINGS, ApplicationResources.MNEMONIC_FACTORY,
					ICONS, InterchangeActionDictionary.DICTIONARY);

	private EnterpriseActionDictionary() {
	}
}
