package org.alrania.integration.client.database.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.PopupMenuButton;
import org.alrania.util.preference.KongaPreferences;

/**
 * A UI provider which lets the user choose from the
 * {@linkplain ColumnDisplayOrder order in which columns are displayed} in a
 * {@link DatabaseColumnsTable}. Call {@link #getSelectedOrder()} to get the
 * value selected by the user and {@link #setCallback(Receiver)} to register
 * a listener.
 */
public final class ColumnDisplayOrderSelector implements UiProvider {

	private static final String PREF_KEY = "ColumnOrder";

	private final KongaPreferences prefs = KongaPreferences.getPreferences(getClass());
	private final JRadioButtonMenuItem alphabetical;
	private final JRadioButtonMenuItem database;
	private Receiver<ColumnDisplayOrder> callback;

	public ColumnDisplayOrderSelector() {
		alphabetical = new JRadioButtonMenuItem("Alphabetical");
		database = new JRadioButtonMenuItem("Database");
		// restorePreference always selects one of the two, so after construction exactly one item
		// is selected, which getSelectedOrder relies on.
		ButtonUtils.makeMutuallyExclusive(alphabetical, database);
		ButtonUtils.addActionListener(new Listener(), alphabetical, database);
		// Starts with a no-op receiver so the listener can call it before setCallback is used.
		callback = NoReceiver.create();

		// setSelected fires no ActionEvent, so restoring the choice neither rewrites the
		// preference nor notifies the callback.
		restorePreference();
	}

	private void restorePreference() {
		// A missing preference falls back to DATABASE, and any other stored order selects the
		// alphabetical item.
		if (prefs.getEnum(PREF_KEY, ColumnDisplayOrder.class, ColumnDisplayOrder.DATABASE)
				== ColumnDisplayOrder.DATABASE) {
			database.setSelected(true);
		} else {
			alphabetical.setSelected(true);
		}
	}

	/** Returns the current selection. */
	public ColumnDisplayOrder getSelectedOrder() {
		// Only the alphabetical item is checked; this is correct only while the two items stay
		// mutually exclusive.
		return alphabetical.isSelected() ? ColumnDisplayOrder.ALPHABETICAL
				: ColumnDisplayOrder.DATABASE;
	}

	/**
	 * Sets the receiver which is called when a choice is selected.
	 *
	 * @param callback callback
	 */
	public void setCallback(Receiver<ColumnDisplayOrder> callback) {
		this.callback = callback;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		// Each call builds a new popup menu, and adding the shared items to it moves them out of
		// any earlier popup.
		PopupMenuButton displayOptions = createButton();
		Horizontal.box().of("Column display order: ", displayOptions).decorate(canvas);
	}

	private PopupMenuButton createButton() {
		JPopupMenu menu = new JPopupMenu();
		menu.add(database);
		menu.add(alphabetical);
		return ButtonUtils.configureButtonForToolBar(new PopupMenuButton(null,
				ApplicationResources.ICONS.getIcon("ArrowDown.16"), menu));
	}

	@Override
	public void requestFocus() {
		database.requestFocusInWindow();
	}

	private class Listener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// Any source other than the database item counts as alphabetical.
			ColumnDisplayOrder selection = event.getSource() == database ? ColumnDisplayOrder.DATABASE
					: ColumnDisplayOrder.ALPHABETICAL;
			// The preference is stored before the callback runs, so it is kept even if the
			// callback throws.
			prefs.putEnum(PREF_KEY, selection); // save preference
			callback.handle(selection);
		}
	}
}
