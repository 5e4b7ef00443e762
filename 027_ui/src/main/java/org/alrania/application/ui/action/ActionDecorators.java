/*
 * Reusable decorators that fill a Swing Action's property map with localized names, icons and
 * accelerators for common commands. Helpers also decorate an action from an ActionDictionary or
 * from a mnemonic string. Every value is written with putValue, so applying a decorator replaces
 * any earlier value for those keys. Keys a decorator does not set keep whatever value they had.
 * Medium icons are stored under the custom "KongaMediumIconKey" property.
 */
package org.alrania.application.ui.action;

import javax.swing.Action;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.util.KeyUtils;

public final class ActionDecorators {
	public static final ActionDecorator SAVE = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Save"));
			a.putValue(Action.SMALL_ICON, ApplicationResources.getIcon("Save.16"));
			a.putValue("KongaMediumIconKey", ApplicationResources.getIcon("Save.24"));
			a.putValue(Action.ACCELERATOR_KEY, KeyUtils.SAVE);
		}
	};
	public static final ActionDecorator REFRESH = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Refresh"));
			a.putValue(Action.SMALL_ICON, CommonIcons.REFRESH_16);
			a.putValue("KongaMediumIconKey", CommonIcons.REFRESH_24);
			a.putValue(Action.ACCELERATOR_KEY, KeyUtils.REFRESH);
		}
	};
	public static final ActionDecorator DELETE = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Delete"));
			a.putValue(Action.SMALL_ICON, CommonIcons.DELETE_16);
			a.putValue("KongaMediumIconKey", CommonIcons.DELETE_24);
			a.putValue(Action.ACCELERATOR_KEY, KeyUtils.DELETE);
		}
	};
	/**
	 * Uses the same delete icons as DELETE but sets no accelerator.
	 */
	public static final ActionDecorator REMOVE = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Remove"));
			a.putValue(Action.SMALL_ICON, CommonIcons.DELETE_16);
			a.putValue("KongaMediumIconKey", CommonIcons.DELETE_24);
		}
	};
	/**
	 * Sets only the name, so icons and accelerator stay as they were.
	 */
	public static final ActionDecorator EDIT = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Edit"));
		}
	};
	public static final ActionDecorator VIEW_DETAILS = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("ViewDetails"));
			a.putValue(Action.SMALL_ICON, CommonIcons.VIEW_DETAILS_16);
			a.putValue("KongaMediumIconKey", ApplicationResources.getIcon("ViewDetails.24"));
		}
	};
	public static final ActionDecorator FIND = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Find"));
			a.putValue(Action.SMALL_ICON, CommonIcons.FIND_16);
			a.putValue("KongaMediumIconKey", ApplicationResources.ICONS.getIcon("Find.24"));
		}
	};
	public static final ActionDecorator UNDO = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Undo"));
			a.putValue(Action.SMALL_ICON, ApplicationResources.ICONS.getIcon("Undo.16"));
			a.putValue(Action.ACCELERATOR_KEY, KeyUtils.UNDO);
		}
	};
	public static final ActionDecorator REDO = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Redo"));
			a.putValue(Action.SMALL_ICON, ApplicationResources.ICONS.getIcon("Redo.16"));
			a.putValue(Action.ACCELERATOR_KEY, KeyUtils.REDO);
		}
	};
	/**
	 * The name goes through the mnemonic helper, so MNEMONIC_KEY and the displayed index are also
	 * set when the resource string defines them.
	 */
	public static final ActionDecorator LOGIN = new ActionDecorator() {
		public void decorate(Action a) {
			ActionDecorators.decorateWithNameAndMnemonic(a, ApplicationResources.getMnemonicString("Login.Action"));
			a.putValue(Action.SMALL_ICON, ApplicationResources.ICONS.getIcon("Login.16"));
		}
	};
	public static final ActionDecorator CLOSE = new ActionDecorator() {
		public void decorate(Action a) {
			a.putValue(Action.NAME, ApplicationResources.STRINGS.getString("Close"));
			a.putValue(Action.SMALL_ICON, CommonIcons.CLOSE_16);
		}
	};

	/**
	 * The name is written only when the dictionary has one, and it uses getRaw rather than
	 * getText. Tooltip, icons and accelerator are always written, so a missing entry stores null
	 * over any earlier value.
	 */
	public static void decorateFromDictionary(Action action, ActionDictionary d, String id) {
		MnemonicString name = d.getName(id);
		if (name != null)
			action.putValue(Action.NAME, name.getRaw());
		action.putValue(Action.SHORT_DESCRIPTION, d.getToolTip(id));
		action.putValue(Action.SMALL_ICON, d.getSmallIcon(id));
		action.putValue("KongaMediumIconKey", d.getMediumIcon(id));
		// "SwingLargeIconKey" is the string value of Action.LARGE_ICON_KEY.
		action.putValue("SwingLargeIconKey", d.getLargeIcon(id));
		action.putValue(Action.ACCELERATOR_KEY, d.getAccelerator(id));
	}
	/**
	 * The string is turned into a MnemonicString by the application's mnemonic factory before it
	 * is applied.
	 */
	public static void decorateWithNameAndMnemonic(Action action, String key) {
		new NameAndMnemonicDecorator(key).decorate(action);
	}
	public static void decorateWithNameAndMnemonic(Action action, MnemonicString name) {
		new NameAndMnemonicDecorator(name).decorate(action);
	}

	/**
	 * Writes the plain text of a MnemonicString as the name and adds the mnemonic and underline
	 * position when they are present.
	 */
	private static final class NameAndMnemonicDecorator implements ActionDecorator {
		private final MnemonicString name;

		public NameAndMnemonicDecorator(String key) {
			name = ApplicationResources.MNEMONIC_FACTORY.fromString(key);
		}

		public NameAndMnemonicDecorator(MnemonicString name) {
			this.name = name;
		}

		public void decorate(Action action) {
			action.putValue(Action.NAME, name.getText());
			// A '\0' mnemonic means there is none, so MNEMONIC_KEY is left unset. Otherwise the
			// char is stored as an Integer, so 'S' becomes 83.
			char mnemonic = name.getMnemonic();
			if (mnemonic != '\0')
				action.putValue(Action.MNEMONIC_KEY, (int)mnemonic);
			// A negative index means no underline position. "SwingDisplayedMnemonicIndexKey" is
			// the string value of Action.DISPLAYED_MNEMONIC_INDEX_KEY.
			int displayedMnemonicIndex = name.getDisplayedMnemonicIndex();
			if (displayedMnemonicIndex >= 0) {
				action.putValue("SwingDisplayedMnemonicIndexKey", displayedMnemonicIndex);
			}
		}
	}

	private ActionDecorators() {
	}
}
