/*
 * Builds an ActionDictionary from the bundle names in a class's ActionStrings and ActionIcons
 * annotations and can chain it to a parent for fallback lookups. A class missing either annotation
 * fails with IllegalArgumentException before any bundle is read.
 */
package org.alrania.application.ui.action;

import com.google.common.base.Preconditions;

import org.alrania.ui.resources.UiResourceBundle;

public final class ActionDictionaries {
	public static ActionDictionary get(Class<?> type) {
		// With no parent, a lookup that misses the class's own bundles returns null.
		return get(type, null);
	}
	public static ActionDictionary get(Class<?> type, ActionDictionary parent) {
		Preconditions.checkArgument(type.isAnnotationPresent(ActionStrings.class),
				"The dictionary class is not annotated with ActionStrings");
		Preconditions.checkArgument(type.isAnnotationPresent(ActionIcons.class),
				"The dictionary class is not annotated with ActionIcons");
		String stringsBundle = type.getAnnotation(ActionStrings.class).value();
		String iconsBundle = type.getAnnotation(ActionIcons.class).value();
		return NewResourceBasedActionDictionary.newDictionary(stringsBundle, UiResourceBundle.MNEMONIC_FACTORY, iconsBundle, parent);
	}

	private ActionDictionaries() { }
}
