/*
 * Lets the user pick a database driver for a database location and keeps the chosen descriptor in
 * this part. A read-only text field, a button and a context-menu item all fire one shared action,
 * which stays disabled until a non-null server manager is set. The action opens an overlay
 * selector when configured and an overlay ancestor exists, otherwise a dialog selector, and gets
 * the chosen descriptor back through its handle callback. That callback goes through setDriver on
 * the event thread, which redecorates the field, notifies the selection listener and posts an
 * undoable edit to the parent input panel. reset loads the driver from a location and applyTo
 * writes it back.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.Application;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.client.database.DatabaseDriverServerCache;
import org.alrania.integration.client.database.ui.drivers.DialogDriverSelector;
import org.alrania.integration.client.database.ui.drivers.DriverDescriptorUi;
import org.alrania.integration.client.database.ui.drivers.DriverSelector;
import org.alrania.integration.client.database.ui.drivers.OverlayDriverSelector;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DefaultActionHandler;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.text.TextFieldLabelAdapter;

/**
 * A database driver selector part that can set in both the database location
 * panel and the panel used by the abstract location panel.
 * 
 */
final class DriverSelectorPart implements DatabaseLocationPanelPart {

	/**
	 * If true use overlay driver selector, otherwise use dialog driver
	 * selector.
	 */
	private static final boolean USE_OVERLAY = ApplicationConfiguration
			.getBoolean("DriverSelector.Overlay", false);
	
	
	// ##############################################################
	// Fields
	// ##############################################################
	
	/**
	 * My parent input panel.
	 */
	private final InputPanel parent;
	
	/**
	 * Shared by the button, the field's default action and the context menu item, so enabling it
	 * in setServerManager enables all three at once.
	 */
	private final SelectDriverAction selectDriverAction;
	
	/**
	 * The current driver.
	 */
	private DriverDescriptor driver;
	
	/**
	 * The driver input field.
	 */
	private final DriverInputField driverField;
	
	/**
	 * The driver field UI.
	 */
	private final Label driverFieldUi;

	/**
	 * The set driver button.
	 */
	private final JButton setDriverButton;
	
	/**
	 * An option listener which is notified when a driver
	 * is selected.
	 */
	private Receiver<DriverDescriptor> selectionListener;
	

	// ##############################################################
	// Public methods
	// ##############################################################

	public DriverSelectorPart(final InputPanel parent) {
		this.parent = parent;
		// Starts with a no-op receiver so setDriver can call the listener before
		// setSelectionListener has ever been called.
		selectionListener = NoReceiver.create();
		// Must be created before createDriverField, which reads this field for the default action
		// handler and the context menu item; in the other order they would receive null.
		selectDriverAction = new SelectDriverAction();
		driverField = createDriverField(parent);
		// Wraps the driver field's text component, so it has to come after the field is created.
		driverFieldUi = createDriverFieldUi();
		setDriverButton = new KongaButton(selectDriverAction);
		((KongaLabel) driverField.getLabel()).setLabelForButton(setDriverButton);
	}
	
	/**
	 * A null manager disables the action again, and with it the button and the menu item.
	 */
	public void setServerManager(ServerManager serverManager) {
		selectDriverAction.setServerManager(serverManager);
	}
	
	/**
	 * Replaces any earlier listener; setDriver calls it with each distinct new driver, including
	 * undo and redo, and with null when undo restores an empty selection.
	 */
	public void setSelectionListener(final Receiver<DriverDescriptor> l) {
		selectionListener = l;
	}
	
	/**
	 * Turns off undo events from the driver field itself; undo entries for driver changes come
	 * from the Edit objects that setDriver posts.
	 */
	public void display() {
		driverField.setSendUndoEvents(false);
	}
	
	public void requestFocus() {
		setDriverButton.requestFocusInWindow();
	}
	
	@Override
	public void addToLayout(final DatabaseLocationPanelLayout layout) {
		// The database layout receives one composed row (label, decorated field and button) built
		// by createLayoutComponent.
		layout.add(createLayoutComponent());
	}
	
	@Override
	public void addToLayout(final DataLocationPanelLayout layout) {
		// The general location layout instead takes the label, the text component and the button
		// as three separate components.
		layout.add(driverField.getLabel(), driverField.getInputComponent(), setDriverButton);
	}
	
	@Override
	public void applyTo(final DatabaseLocation location) {
		// Writes the current descriptor as is, which is null when no driver was chosen or loaded.
		location.setDriver(driver);
	}

	public boolean hasDriverSelection() {
		return driver != null;
	}
	
	@Override
	public void reset(DatabaseLocation location) {
		// Assigns the field directly instead of calling setDriver, so loading a location neither
		// notifies the selection listener nor records an undo step.
		driver = location.getDriver();
		decorateDriverField(driver);
	}
	
	@Override
	public void dispose() {
		driverField.dispose();
	}
	
	/**
	 * A null driver is reported as not Oracle.
	 */
	public boolean isOracleDriver() {
		// when uncertain, assuming not Oracle
		if (driver == null)
			return false;
		return driver.isProbablyOracle();
	}

	public boolean isJdbcDriver() {
		// False for a null driver as well as for any non-JDBC type.
		return driver != null && driver.getType() == DriverType.JDBC;
	}

	// ##############################################################
	// Private methods
	// ##############################################################
	
	/**
	 * Creates the driver input field.
	 */
	private DriverInputField createDriverField(final InputPanel panel) {
		final DriverInputField field =
			new DriverInputField(LocationResources.getString("Database.Driver.Name"), 
					             LocationResources.getString("Database.Driver.Label"));
		// The field is read-only, so its text changes only through the selector and through
		// decorateDriverField.
		field.getInputComponent().setEditable(false);
		// decorateDriverField later copies this background onto the decorated driver UI.
		field.getInputComponent().setBackground(Color.WHITE);
		panel.addInputField(field, field, field);
		configureDriverFieldContextMenu(field);
		// select driver on the field's default action
		new DefaultActionHandler(field.getInputComponent(),
				selectDriverAction).install();
		return field;
	}
	
	private void configureDriverFieldContextMenu(DriverInputField field) {
		final KongaMenuItem item = new KongaMenuItem(selectDriverAction);
		item.setText("&Select Driver...");
		field.getInputComponent().addToContextMenu(item);
		field.getInputComponent().addToContextMenu(null);
	}
	
	private Label createDriverFieldUi() {
		KongaTextField inputComponent = driverField.getInputComponent();
		// Adapts the text field to the Label interface so DriverDescriptorUi can decorate it
		// directly.
		return new TextFieldLabelAdapter(inputComponent);
	}
	
	/**
	 * Creates the UI component to use in this part's layout.
	 */
	private JComponent createLayoutComponent() {
		final OneRowPanel panel = new OneRowPanel();
		// Five pixels of right inset separate the field column from the button; the southwest
		// anchor keeps them on a common bottom edge.
		panel.withInsets(0, 0, 0, 5);
		panel.setAnchor(OneRowPanel.SOUTHWEST);
		layoutDriverField(panel);
		panel.add(setDriverButton);
		return InvisiblePanel.of(panel);
	}
	
	/**
	 * Visually decorates the driver field with driver informations.
	 */
	private void decorateDriverField(final DriverDescriptor descriptor) {
		// A non-null descriptor is rendered by DriverDescriptorUi; the background is then reset to
		// the field's own colour.
		if (descriptor != null) {
			new DriverDescriptorUi(descriptor).decorate(driverFieldUi);
			driverFieldUi.setBackgroundColor(driverField.getInputComponent().getBackground());
		} else {
			// Clearing the text leaves a blank value, which DriverInputField.isInputValid rejects,
			// so the panel reports "Must specify a driver.".
			driverField.setValue("");
			driverFieldUi.setToolTip("Must specify a driver");
		}
	}
	
	/**
	 * Layouts the driver field and driver UI components.
	 */
	private void layoutDriverField(final OneRowPanel panel) {
		final OneColumnPanel panel1 = new OneColumnPanel();
		// No fill and a 2 px right inset, with the label stacked above the decorated field.
		panel1.setFillNone();
		panel1.withInsets(0, 0, 0, 2);
		panel1.add(driverField.getLabel());
		panel1.add(driverFieldUi.asUiProvider());
		// The cast selects the add overload for a GridBagLayoutPanel.
		panel.add((GridBagLayoutPanel) panel1);
	}
	
	/**
	 * Sets the driver.
	 * 
	 * <p>
	 * Nothing happens if the specified driver is <code>equal</code>
	 * to the current driver.
	 * </p>
	 */
	private void setDriver(final DriverDescriptor newDriver, boolean sendEvent) {
		// Reselecting an equal driver returns here, so it neither notifies the listener nor adds
		// an undo step.
		if (equals(driver, newDriver))
			return;
		// Captured before the overwrite so the Edit can restore it on undo.
		final DriverDescriptor oldDriver = driver;
		driver = newDriver;
		decorateDriverField(newDriver);
		selectionListener.handle(newDriver);
		// Undo and redo pass false, so replaying an edit never records a new one.
		if (sendEvent) {
			// Built after decorateDriverField, so the presentation the Edit reads from the field
			// reflects the new driver.
			final Edit edit = new Edit(newDriver, oldDriver);
			parent.undoableEditHappened(new UndoableEditEvent(this, edit));
		}
	}
	
	private static boolean equals(final DriverDescriptor d1,
								  final DriverDescriptor d2) {
		// Null-safe equality: two nulls are equal, null and a descriptor are not, and otherwise
		// the descriptor's equals decides.
		return d1 == null
			? d2 == null
			: d1.equals(d2);
	}
	
	
	// ##############################################################
	// Private classes
	// ##############################################################

	private class SelectDriverAction extends AbstractAction implements Receiver<DriverDescriptor> {

		/**
		 * Null until setServerManager is called; it is passed unchanged to whichever selector is
		 * created.
		 */
		private ServerManager serverManager;
		
		public SelectDriverAction() {
			super(LocationResources.getString("Database.SelectDriver.Name"));
			// Disabled until a non-null server manager arrives.
			this.setEnabled(false);
		}
		
		public void setServerManager(ServerManager serverManager) {
			this.serverManager = serverManager;
			this.setEnabled(serverManager != null);
		}
		
		/**
		 * Defers opening the selector with invokeLater, so the current event finishes before the
		 * selector appears.
		 */
		@Override
		public void actionPerformed(final ActionEvent e) {
			// make action asynchronous
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					openSelector();
				}
			});
		}
		
		private void openSelector() {
			// The driver cache is fetched from the application cache service each time a selector
			// opens.
			DatabaseDriverServerCache driversCache = Application
					.getCacheService().getCache(DatabaseDriverServerCache.class);
			DriverSelector selector = null;
			// The overlay is tried only when the DriverSelector.Overlay setting is true.
			if (USE_OVERLAY)
				selector = createOverlaySelector(driversCache);
			// A null here means either the overlay is off or no overlay container encloses the
			// button, so the dialog selector is used.
			if (selector == null)
				selector = createDialogSelector(driversCache);
			// Passes this action as the receiver; the selector reports the chosen driver through
			// handle.
			selector.selectDriver(this);
		}
		
		private DriverSelector createOverlaySelector(DatabaseDriverServerCache driversCache) {
			OverlayContainer container = WidgetUtils
					.getOverlayContainerAncestor(setDriverButton);
			// Returning null sends openSelector to the dialog fallback.
			if (container == null) {
				return null;
			}
			OverlayDriverSelector selector = new OverlayDriverSelector(serverManager,
					driversCache, container);
			// Focus returns to the button when the overlay closes.
			selector.setFocusReceiverWhenClosed(setDriverButton);
			return selector;
		}
		
		private DriverSelector createDialogSelector(DatabaseDriverServerCache driversCache) {
			DialogDriverSelector selector = new DialogDriverSelector(serverManager, 
					driversCache, setDriverButton);
			// Focus returns to the button when the dialog closes, as with the overlay.
			selector.setFocusReceiverWhenClosed(setDriverButton);
			return selector;
		}
		
		@Override
		public void handle(final DriverDescriptor d) {
			// Applies the result on the event thread with sendEvent true, so a user's choice
			// becomes undoable, then moves focus to the driver field.
			UiUtils.runOnEventThread(new Runnable() {
				public void run() {
					setDriver(d, true);
					driverField.requestFocus();
				}
			});
		}
	}

	/**
	 * An undoable change of the selected driver.
	 */
	private class Edit extends AbstractUndoableEdit {

		private final DriverDescriptor newDriver;
		private final DriverDescriptor oldDriver;
		private final String presentation;

		public Edit(final DriverDescriptor newDriver, final DriverDescriptor oldDriver) {
			this.newDriver = newDriver;
			this.oldDriver = oldDriver;
			// Captured once at construction, after setDriver has redecorated the field.
			this.presentation = driverField.getUndoRedoPresentation();
		}

		@Override
		public void redo() throws CannotRedoException {
			// super.redo throws CannotRedoException when redo is not allowed, before any driver is
			// changed.
			super.redo();
			setDriver(newDriver, false);
		}

		@Override
		public void undo() throws CannotUndoException {
			// super.undo throws CannotUndoException first when undo is not allowed; restoring
			// passes false so no further edit is posted.
			super.undo();
			setDriver(oldDriver, false);
		}

		@Override
		public String getPresentationName() {
			return presentation;
		}
	}
	
	private static class DriverInputField extends TextInputField2 {
	
		public DriverInputField(final String id, final String label) {
			// Label text goes through KongaLabel.withMnemonic.
			super(id, createTextComponent(), KongaLabel.withMnemonic(label));
		}

		public boolean isInputValid(final String inputValue) {
			// Only non-blank text is valid: null, "" and "   " are all rejected.
			return inputValue != null && inputValue.trim().length() > 0;
		}

		public String getInvalidMessage(final String inputValue) {
			// Blank input gives "Must specify a driver."; any other invalid text is reported as an
			// unknown driver.
			return inputValue == null || inputValue.trim().length() == 0
				? "Must specify a driver."
				: "Unknown driver: " + inputValue;
		}

		public boolean isSendingUndoEvents() {
			// Always false for this field.
			return false;
		}

		@Override
		public KongaTextField getInputComponent() {
			return (KongaTextField) super.getInputComponent();
		}

		private static KongaTextField createTextComponent() {
			// Twenty columns wide.
			return new KongaTextField(20);
		}
	}
}
