/*
 * Action dictionary backed by a string resource bundle and an icon provider, with an optional
 * parent. Each lookup builds its key from the action ID through ActionDictionaryKeys and checks
 * its own resources first. It asks the parent only when it finds nothing, so an entry in this
 * bundle overrides the same entry in the parent. Names are cached per key after the first load,
 * and the parent can be replaced later with setParent.
 */
package org.alrania.application.ui.action;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.apache.commons.lang.SystemUtils;
import org.alrania.ui.IconProvider;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.ResourceBundleIconProvider;
import org.alrania.ui.ResourceBundleStringResources;
import org.alrania.ui.StringResources;

public class NewResourceBasedActionDictionary implements ActionDictionary {
	private ActionDictionary parent;
	private final StringResources strings;
	private final IconProvider icons;
	/**
	 * Holds names loaded from this dictionary's own strings. Names that come from the parent are
	 * not stored here, so each such lookup asks the parent again.
	 */
	private final Map<String, MnemonicString> mnemonicStrings;

	public NewResourceBasedActionDictionary(StringResources strings, IconProvider icons, ActionDictionary parent) {
		this.strings = strings;
		this.icons = icons;
		this.parent = parent;
		this.mnemonicStrings = Maps.newHashMap();
	}
	/**
	 * The mnemonic factory is handed to the string resources, where it is used to build name
	 * strings.
	 */
	public static NewResourceBasedActionDictionary newDictionary(String stringsBundle, MnemonicStringFactory factory, String iconsBundle, ActionDictionary parent) {
		final ResourceBundleStringResources strings = new ResourceBundleStringResources(stringsBundle, factory);
		final ResourceBundleIconProvider icons = new ResourceBundleIconProvider(iconsBundle);
		return new NewResourceBasedActionDictionary(strings, icons, parent);
	}
	public void setParent(ActionDictionary parent) {
		this.parent = parent;
	}
	@Override
	public Icon getLargeIcon(String key) {
		Icon icon = icons.getIcon(ActionDictionaryKeys.largeIcon(key));
		if (icon == null && parent != null)
			icon = parent.getLargeIcon(key);
		return icon;
	}
	@Override
	public Icon getMediumIcon(String key) {
		Icon icon = icons.getIcon(ActionDictionaryKeys.mediumIcon(key));
		if (icon == null && parent != null)
			icon = parent.getMediumIcon(key);
		return icon;
	}
	@Override
	public Icon getSmallIcon(String key) {
		Icon icon = icons.getIcon(ActionDictionaryKeys.smallIcon(key));
		if (icon == null && parent != null)
			icon = parent.getSmallIcon(key);
		return icon;
	}
	@Override
	public MnemonicString getName(String key) {
		final String nameKey = ActionDictionaryKeys.name(key);
		MnemonicString name = null;
		// The cache is checked with containsKey rather than by testing for null, so a cached entry
		// is returned even when getMnemonicString gave null.
		if (mnemonicStrings.containsKey(nameKey)) {
			name = mnemonicStrings.get(nameKey);
		} else if (strings.contains(nameKey)){
			name = strings.getMnemonicString(nameKey);
			mnemonicStrings.put(nameKey, name);
		} else if (parent != null) {
			name = parent.getName(key);
		}
		return name;
	}
	@Override
	public ActionDictionary getParent() {
		return this.parent;
	}
	@Override
	public String getToolTip(String key) {
		// The null default makes a missing tooltip come back as null, which triggers the parent
		// fallback.
		String tip = strings.getString(ActionDictionaryKeys.tooltip(key), null);
		if (tip == null && parent != null)
			tip = parent.getToolTip(key);
		return tip;
	}
	@Override
	public KeyStroke getAccelerator(String key) {
		KeyStroke accelerator = null;
		final String acceleratorKey = ActionDictionaryKeys.accelerator(key);
		if (strings.contains(acceleratorKey))
			accelerator = KeyStroke.getKeyStroke(translateAcceleratorForPlatoform(strings.getString(acceleratorKey)));
		if (accelerator == null && parent != null)
			accelerator = parent.getAccelerator(key);
		return accelerator;
	}
	/**
	 * Only the exact text "ctrl pressed" is replaced: on Mac "ctrl pressed S" becomes "meta
	 * pressed S", while "control S" is left unchanged.
	 */
	private static String translateAcceleratorForPlatoform(String s) {
		if (SystemUtils.IS_OS_MAC)
			return s.replace("ctrl pressed", "meta pressed"); // on Mac the Command key takes the place of Ctrl
		return s;
	}
}
