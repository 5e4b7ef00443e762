/*
 * Edits a DatabaseLocation through a set of part objects, each owning one field or group of
 * fields. The constructor builds the parts and fills them from the location through updateFields.
 * apply checks that a driver is chosen, may offer to move a password out of a manual connection
 * string, copies every part back into the displayed location and then records it in the cache, if
 * one was set. The manual connection string checkbox and the driver choice together decide which
 * fields are enabled. display builds the layout, putting the less common options in a collapsible
 * section.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.datalocation.cache.DatabaseLocationCache;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelUtils;
import org.alrania.integration.client.ui.interchange.location.panel.CacheBasedLoginNameHistory;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.persist.Persistor;

public final class DatabaseLocationPanel extends DataLocationPanel {

	/**
	 * Entity whose project settings hold the HidePassword preference read by
	 * PasswordLocationChecker.
	 */
	private final IntegrationEntity locatable;

	private final DriverSelectorPart driverSelector;
	private final DatabaseLocationPanelPart timeoutDefiner;
	private final ServerDefiner serverDefiner;
	private final DatabaseDefiner databaseDefiner;
	private final DbLoginDefiner loginDefiner;
	private final PortDefiner portDefiner;
	private final FetchSizeField fetchSizeField;
	private final TransactionIsolationLevelDefiner transactionIsolationLevelDefiner;
	private final AdditionalParametersDefiner connectParamsDefiner;
	private final ManualConnectionStringDefiner manualConnectionStringDefiner;

	/**
	 * Stays null until setDataCache is called; updateCache then does nothing, and the fields get
	 * no auto-completion.
	 */
	private DatabaseLocationCache cache;

	public DatabaseLocationPanel(IntegrationEntity locatable, DatabaseLocation location, SourceTarget type) {
		super(location, type);
		this.locatable = locatable;
		setOpaque(false);

		// Every part must exist before updateFields runs, because setManualMode and the driver
		// selection listener read several of them.
		serverDefiner = new ServerDefiner(this);
		databaseDefiner = new DatabaseDefiner(this);
		driverSelector = createDriverSelector();
		loginDefiner = new DbLoginDefiner(this);
		connectParamsDefiner = new AdditionalParametersDefiner(this);
		timeoutDefiner = new TimeOutDefiner(this);
		portDefiner = new PortDefiner(this);
		fetchSizeField = new FetchSizeField(this);
		transactionIsolationLevelDefiner = new TransactionIsolationLevelDefiner(this);
		manualConnectionStringDefiner = createManualConnectionStringDefiner();

		updateFields(location);
	}

	public void setServerManager(ServerManager serverManager) {
		driverSelector.setServerManager(serverManager);
	}

	/**
	 * Throws on a null cache. Server, database and login fields each get a history backed by the
	 * same cache.
	 */
	public void setDataCache(DatabaseLocationCache cache) {
		this.cache = Preconditions.checkNotNull(cache);
		serverDefiner.installAutoCompletion(new CacheBasedServerHistory(cache));
		databaseDefiner.installAutoCompletion(new CacheBasedDatabaseHistory(cache));
		loginDefiner.installAutoCompletionInLoginField(new CacheBasedLoginNameHistory(cache));
	}

	@Override
	public DatabaseLocation getDisplayedObject() {
		return (DatabaseLocation)super.getDisplayedObject();
	}

	@Override
	public void display() {
		// The driver selector is displayed before the layout is built, and the base class display
		// runs last.
		driverSelector.display();
		layoutComponents();
		super.display();
	}

	@Override
	public void setInitialFocus() {
		// With a driver already chosen, focus goes to the server field. Otherwise it goes to the
		// driver selector, which must be filled first.
		if (driverSelector.hasDriverSelection()) {
			serverDefiner.requestFocus();
		} else {
			driverSelector.requestFocus();
		}
	}

	@Override
	public void apply() throws IntegrationDataPanelException {
		// The driver check comes first, so a failed apply throws before any value is written to
		// the location.
		vaildateInput();
		DatabaseLocation location = getDisplayedObject();
		// Runs before applyParts so that a password moved into the password field, and the
		// connection string without it, are the values copied into the location.
		new PasswordLocationChecker().run();
		applyParts(location);
		updateCache(location);
	}

	private void vaildateInput() throws IntegrationDataPanelException {
		if (!driverSelector.hasDriverSelection()) {
			throw new IntegrationDataPanelException("Must select a driver.");
		}
	}

	@Override
	public void reset() {
		// Discards edits by reloading every field from the displayed location.
		updateFields(getDisplayedObject());
	}

	@Override
	public void dispose() {
		super.dispose();
		// Parts that hold resources are disposed after the base panel.
		loginDefiner.dispose();
		driverSelector.dispose();
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (active) {
			// Refresh the enabled state of the fields according to the
			// current manual mode selection.
			boolean enabled = manualConnectionStringDefiner.isSelected();
			setManualMode(enabled);
		}
	}

	/**
	 * setManualMode comes after every reset so the enabled states match the location's stored
	 * manual flag, not the state the fields had before.
	 */
	private void updateFields(DatabaseLocation location) {
		driverSelector.reset(location);
		timeoutDefiner.reset(location);
		serverDefiner.reset(location);
		databaseDefiner.reset(location);
		loginDefiner.reset(location);
		portDefiner.reset(location);
		fetchSizeField.reset(location);
		transactionIsolationLevelDefiner.reset(location);
		connectParamsDefiner.reset(location);
		manualConnectionStringDefiner.reset(location);
		setManualMode(location.isManualMode());
	}

	/**
	 * Every part is applied, including the fetch size field, which is not laid out for targets.
	 */
	private void applyParts(DatabaseLocation location)
			throws IntegrationDataPanelException {
		driverSelector.applyTo(location);
		timeoutDefiner.applyTo(location);
		serverDefiner.applyTo(location);
		databaseDefiner.applyTo(location);
		loginDefiner.applyTo(location);
		portDefiner.applyTo(location);
		fetchSizeField.applyTo(location);
		connectParamsDefiner.applyTo(location);
		transactionIsolationLevelDefiner.applyTo(location);
		manualConnectionStringDefiner.applyTo(location);
	}

	private void updateCache(DatabaseLocation location) {
		if (cache != null) {
			cache.update(location);
		}
	}

	private DriverSelectorPart createDriverSelector() {
		DriverSelectorPart driverSelector = new DriverSelectorPart(this);
		// A new driver can change whether it is JDBC or Oracle, so the login and database enabled
		// states are recomputed using the current manual flag.
		driverSelector.setSelectionListener(new Receiver<DriverDescriptor>() {

			@Override
			public void handle(DriverDescriptor descriptor) {
				boolean enabled = manualConnectionStringDefiner.isSelected();
				updateEnabledStateOfTheLoginDefiner(enabled);
				updateEnabledStateOfTheDatabaseField(enabled);
			}
		});
		return driverSelector;
	}

	private ManualConnectionStringDefiner createManualConnectionStringDefiner() {
		ManualConnectionStringDefiner tool = new ManualConnectionStringDefiner(this);
		tool.addItemListener(new ManualSelectionListener());
		return tool;
	}

	/**
	 * Main connection fields go in the top area and optional fields in the bottom drop-down.
	 */
	private void layoutComponents() {
		DataLocationPanelLayout layout = new DataLocationPanelLayout();
		driverSelector.addToLayout(layout);
		serverDefiner.addToLayout(layout);
		databaseDefiner.addToLayout(layout);
		loginDefiner.addToLayout(layout);
		portDefiner.addToLayout(layout);

		BorderLayoutBuilder b = new BorderLayoutBuilder();
		b.north(InvisiblePanel.of(layout));
		b.south(layoutOptionalFields());
		wrap(b);
	}

	private JComponent layoutOptionalFields() {
		DataLocationPanelLayout layout = new DataLocationPanelLayout();
		transactionIsolationLevelDefiner.addToLayout(layout);
		timeoutDefiner.addToLayout(layout);

		// Fetch size is only for sources.
		if (getSourceTarget() == SourceTarget.Source) {
			fetchSizeField.addToLayout(layout);
		}

		connectParamsDefiner.addToLayout(layout);
		manualConnectionStringDefiner.addToLayout(layout);

		JPanel panel = new JPanel();
		layout.addToParent(panel, null);
		InterchangeViewUtils.configurePropertyFields(panel);

		// The drop-down opens expanded if any optional setting is in use; for example, a
		// non-default isolation level alone expands it.
		boolean expand = !transactionIsolationLevelDefiner.isDefaultLevel()
				|| !fetchSizeField.isDefaultValue()
				|| !connectParamsDefiner.isEmpty()
				|| manualConnectionStringDefiner.isSelected();
		return DataLocationPanelUtils.createOptionsDropDown(panel, expand).getDisplayer();
	}

	/**
	 * In manual mode the connection string carries the details, so the server, parameters and port
	 * fields are disabled. Database and login depend on the driver as well.
	 */
	private void setManualMode(boolean manual) {
		updateEnabledStateOfTheDatabaseField(manual);
		serverDefiner.setEnabled(!manual);
		connectParamsDefiner.setEnabled(!manual);
		portDefiner.setEnabled(!manual);
		updateEnabledStateOfTheLoginDefiner(manual);
	}

	private void updateEnabledStateOfTheLoginDefiner(boolean manual) {
		// Login stays enabled outside manual mode, and in manual mode only for a JDBC driver:
		// manual with a non-JDBC driver gives false.
		loginDefiner.setLoginEnabled(driverSelector.isJdbcDriver() || !manual);
	}

	private void updateEnabledStateOfTheDatabaseField(boolean manual) {
		// Enabled only outside manual mode and for a non-Oracle driver; manual mode or an Oracle
		// driver disables it.
		databaseDefiner.setEnabled(!manual && !driverSelector.isOracleDriver());
	}

	/**
	 * Reapplies the manual mode enabled states each time the checkbox changes.
	 */
	private class ManualSelectionListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			boolean enabled = manualConnectionStringDefiner.isSelected();
			setManualMode(enabled);
		}
	}

	/**
	 * Created on each apply, so the preference is read fresh from the entity's settings every
	 * time.
	 */
	private class PasswordLocationChecker {

		private final Persistor preference;
		private final String preferenceKey;

		public PasswordLocationChecker() {
			preference = ProjectUtils.getManagedProject(locatable).getEntityResources()
					.getSettings().getEntitySettings(locatable);
			preferenceKey = "HidePassword";
		}

		public void run() {
			if (shouldAskAboutPasswordInConnectionString()) {
				askAboutPassword();
			}
		}

		private boolean shouldAskAboutPasswordInConnectionString() {
			// Asks only when manual mode is on and the connection string holds a password; after
			// that, a stored false skips the question, while a stored true or a missing value
			// asks.
			if (!manualConnectionStringDefiner.isSelected()
					|| !manualConnectionStringDefiner.isPasswordDefined()) {
				return false;
			}
			Boolean shouldHidePassword = preference.getBoolean(preferenceKey);
			return shouldHidePassword == null || shouldHidePassword;
		}

		private void askAboutPassword() {
			assert manualConnectionStringDefiner.isSelected()
					&& manualConnectionStringDefiner.isPasswordDefined();
			// Yes stores true and moves the password. No stores false, so later applies stop
			// asking.
			if (Ask.yesOrNo(getUi(),
							"The connection string contains a password. It is safer to define the password in the password field.\n\n"
									+ "Do you want to move the password from the connection string to the password field?",
							"Password Safety", Alert.Option.YES, Alert.Type.WARNING).isYes()) {
				preference.putBoolean(preferenceKey, true);
				movePasswordToPasswordField();
			} else { // no
				preference.putBoolean(preferenceKey, false);
			}
		}

		private void movePasswordToPasswordField() {
			// The password is taken out of the connection string, encrypted, and placed in the
			// login part's password field, so applyParts stores it through the password field.
			String password = manualConnectionStringDefiner.removePassword();
			assert password != null;
			loginDefiner.setPassword(Optional.of(Password.encrypt(password)));
		}
	}
}
