package org.alrania.ui.widget.menu;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * Mnemonics-aware JMenu.
 * <p>
 * Depending on how the text is set, the mnemonic is interpreted as
 * MNEMONIC_FACTORY interprets it.
 *
 */
public class KongaMenu extends JMenu implements KongaWidget {
	public KongaMenu() { }
	public KongaMenu(Action action) {
		super(action);
	}
	public KongaMenu(String s, boolean b) {
		super(s, b);
	}
	public KongaMenu(String s) {
		super(s);
	}
	/**
	 * The text is parsed before the icon is set.
	 */
	public KongaMenu(String s, Icon icon) {
		this(s);
		setIcon(icon);
	}

	/**
	 * Returns a KongaMenuItem, so the string is parsed for mnemonics like all other text set on
	 * these widgets.
	 */
	@Override
	public KongaMenuItem add(String s) {
		KongaMenuItem item = new KongaMenuItem(s);
		add(item);
		return item;
	}

	/**
	 * Adds a menu-item for the specified <code>Action</code>
	 * and returns the menu-item.
	 * 
	 * @param a  the <code>Action</code> for the menu-item to be added
	 * @return the new menu item
	 * 
	 * @see JMenu#add(Action)
	 */
    @Override
	public JMenuItem add(Action a) {
        // The action is set here because the plain item is created without one. Toggle items
        // already received it in their constructor.
        JMenuItem mi = createActionComponent(a);
        mi.setAction(a);
        add(mi);
        return mi;
    }
	
	/**
	 * Adds {@link Action}s as menu items.
	 * 
	 * @param actions the actions
	 * @return  <code>this</code>
	 */
	public KongaMenu addActions(Iterable<Action> actions) {
		for (Action action : actions) {
			if (action == null) {
				addSeparator();
			} else {
				add(action);
			}
		}
		return this;
	}
	/**
	 * Adds {@link Action}s as menu items.
	 * 
	 * @param actions the actions
	 * @return  <code>this</code>
	 */
	public KongaMenu addActions(Action... actions) {
		return addActions(Arrays.asList(actions));
	}
	/**
	 * Adds actions or components.
	 * 
	 * @param items the actions or components to add
	 * @return  <code>this</code>
	 */
	public KongaMenu addItems(Object... items) {
		for (Object item : items) {
			if (item == null) {
				addSeparator();
			} else if (item instanceof Action) {
				add((Action) item);
			} else if (item instanceof JMenuItem) {
				add((JMenuItem) item);
			} else if (item instanceof String) {
				add((String) item);
			} else if (item instanceof Component) {
				add((Component) item);
			} else {
				throw new IllegalArgumentException("Cannot add an item of class " + item.getClass());
			}
		}
		return this;
	}
	
    /**
     * Adds a menu-item for the specified <code>Action</code>
     * and returns the menu-item.
     * 
     * @param a  the <code>Action</code> for the menu-item to be added
     * @param index   an int giving the position within the menu
     *                at which to add the action component
     * @return the new menu item
     * 
     * @see JMenu#add(Action)
     */
    public JMenuItem add(Action a, int index) {
        JMenuItem mi = createActionComponent(a);
        mi.setAction(a);
        add(mi, index);
        return mi;
    }
	/**
	 * Toggle actions get a check box item that follows the action's on/off state. Every other
	 * action gets a plain KongaMenuItem. Both kinds use this menu's action change listener when it
	 * supplies one and fall back to the item's own otherwise.
	 */
	@Override
	protected JMenuItem createActionComponent(Action a) {
		JMenuItem item;
		if (a instanceof ToggleAction) {
			item = new ToggleActionCheckBoxMenuItem((ToggleAction) a) {
				// Change the PropertyChangeListener
				@Override
				protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
					PropertyChangeListener p = createActionChangeListener(this);
					if (p == null) {
						p = super.createActionPropertyChangeListener(a);
					}
					return p;
				}
			};
		} else {
			item = new KongaMenuItem() {
				// Change the PropertyChangeListener
				@Override
				protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
					PropertyChangeListener p = createActionChangeListener(this);
					if (p == null) {
						p = super.createActionPropertyChangeListener(a);
					}
					return p;
				}
			};
		}
		// Text sits after the icon and is centred vertically.
		item.setHorizontalTextPosition(SwingConstants.TRAILING);
		item.setVerticalTextPosition(SwingConstants.CENTER);
		return item;
	}

	@Override
	public void setText(String text) {
		MnemonicString mnemonicString = MNEMONIC_FACTORY.fromString(text == null ? "" : text);
		super.setText(mnemonicString.getText());
		ButtonUtils.applyMnemonics(this, mnemonicString);
	}
	
	@Override
	public UiProvider asUiProvider() {
		return new UiProviderAdapter(this);
	}
	
	@Override
	public void setPainter(ComponentPainter painter) { }
	
	/**
	 * Disables this menu if all its items have been disabled.
	 * <p>
	 * This method installs a listener on all the items. Make sure to only use
	 * this method when all the items have been added to this menu.
	 */
	public void disableIfAllItemsAreDisabled() {
		MenuDisabler.install(this);
	}
}
