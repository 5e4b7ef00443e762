/*
 * Holds the one shared ActionDictionary that every debug action passes to its superclass, built
 * from the DebugActionResources bundle.
 */
package org.alrania.integration.client.ui.debug.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.ResourceBundleIconProvider;
import org.alrania.ui.ResourceBundleStringResources;

public final class DebugActionDictionary {

	private static final String BUNDLE =
		"org.alrania.integration.client.ui.debug.action.resources.DebugActionResources";

	/**
	 * Names, tooltips and accelerators come from the same bundle as the icons, and mnemonics are
	 * made by the application-wide factory.
	 */
	public static final ActionDictionary DICTIONARY = new NewResourceBasedActionDictionary(
			new ResourceBundleStringResources(BUNDLE, ApplicationResources.MNEMONIC_FACTORY),
			new ResourceBundleIconProvider(BUNDLE),
			null);

	private DebugActionDictionary() {
		// prevent instantiation
	}
}
