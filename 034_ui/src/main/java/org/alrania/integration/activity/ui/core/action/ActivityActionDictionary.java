/*
 * Holds the one shared action dictionary, built at class load from the string and icon resource
 * bundles named below. The convenience constructors of the show-history, show-log and show-queue
 * actions use it.
 */
package org.alrania.integration.activity.ui.core.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;

/**
 * Resources for the actions that show activity information.
 */
public final class ActivityActionDictionary
{

	private static final String STRINGS = "org.alrania.integration.activity.ui.core.action.resources.Strings";
	private static final String ICONS = "org.alrania.integration.activity.ui.core.action.resources.Icons";
	public static final ActionDictionary DICTIONARY = NewResourceBasedActionDictionary.newDictionary(STRINGS,
		ApplicationResources.MNEMONIC_FACTORY,
		ICONS,
		null);

	private ActivityActionDictionary()
	{
		// prevent instantiation
	}

}
