package org.alrania.ui.widget.menu;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Disables menus if all their items are disabled.
 * <p>
 * Elements that should be ignored should have the
 * {@value #IGNORE_DISABLER} client property set to <code>true</code>.
 *
 */
public final class MenuDisabler {
	/**
	 * Client property saying that menu items should not be considered when
	 * computing if menus need to be disabled or not.
	 */
	private static final String IGNORE_DISABLER = "ignore_disabler";
	
	private final JMenu menu;
	private final Listener listener;
	
	/**
	 * Sets the client property so that a menu is ignored when
	 * computing whether its parent menu needs to be disabled or not.
	 * 
	 * @param component a menu
	 */
	public static void ignore(JMenu component) {
		component.putClientProperty(IGNORE_DISABLER, Boolean.TRUE);
	}

	/**
	 * Installs a <code>MenuDisabler</code> on a menu.
	 * <p>
	 * Does not install listeners on elements with the {@value #IGNORE_DISABLER}
	 * client property.
	 * 
	 * @param menu the menu
	 */
	public static void install(JMenu menu) {
		// Nothing holds the new instance except the listeners it registers on the menu's items.
		new MenuDisabler(menu);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param menu the menu to listen to
	 */
	public MenuDisabler(JMenu menu) {
		// The listeners are registered before the first update, and the update makes the initial
		// enabled state match the current items.
		this.menu = menu;
		this.listener = new Listener();
		register(menu);
		update();
	}

	/**
	 * Recursively registers listeners on menu items.
	 */
	private void register(JMenu menu) {
		for (Component component : menu.getMenuComponents()) {
			if (component instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) component;
				if (isIgnored(menuItem)) {
					continue;
				}
				menuItem.addPropertyChangeListener("enabled", listener);
				if (menuItem instanceof JMenu) {
					register((JMenu) menuItem);
					install((JMenu) menuItem);
				}
			}
		}
	}
	
	private boolean isIgnored(JMenuItem menuItem) {
		Object property = menuItem.getClientProperty(IGNORE_DISABLER);
		return Boolean.TRUE.equals(property);
	}

	/**
	 * A menu with no menu items ends up disabled.
	 */
	private void update() {
		menu.setEnabled(isEnabled(menu));
	}
	
	/**
	 * Recursively searches for an enabled child menu-item.
	 */
	private boolean isEnabled(JMenu menu) {
		for (Component component : menu.getMenuComponents()) {
			if (component instanceof JMenuItem && !isIgnored((JMenuItem) component)) {
				if (component.isEnabled()) {
					return true;
				}
				if (component instanceof JMenu) {
					if (isEnabled((JMenu) component)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Any change to a watched item's "enabled" property recomputes the state of the whole menu.
	 */
	private final class Listener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			update();
		}
	}
}
