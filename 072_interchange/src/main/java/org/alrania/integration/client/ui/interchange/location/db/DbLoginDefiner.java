/*
 * Maps the shared login and password part onto a DatabaseLocation's login and password. It lays
 * both fields out together as one cell of a DatabaseLocationPanelLayout.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import com.google.common.base.Optional;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanelLoginPart;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class DbLoginDefiner extends DataLocationPanelLoginPart<DatabaseLocation> implements DatabaseLocationPanelPart {

	public DbLoginDefiner(InputPanel inputPanel) {
		super(inputPanel);
	}

	@Override
	protected void applyValues(DatabaseLocation location, String loginName,
			Optional<Password> password) {
		// The password is stored as given, including an absent Optional.
		location.setLogin(loginName);
		location.setPassword(password);
	}

	@Override
	protected String getCurrentLogin(DatabaseLocation location) {
		return location.getLogin();
	}

	@Override
	protected Optional<Password> getCurrentPassword(DatabaseLocation location) {
		return location.getPassword();
	}

	@Override
	public void addToLayout(DatabaseLocationPanelLayout layout) {
		// Places the components on one line in this order: [Login] [Password]
		JComponent[] components = getLayoutComponents();

		OneRowPanel panel = new OneRowPanel();
		// The login and password pair is anchored to the cell's bottom right.
		panel.setAnchor(OneRowPanel.SOUTHEAST);
		panel.add(components[0]);
		// A 5 pixel horizontal gap separates the two fields.
		panel.add(Box.createHorizontalStrut(5));
		panel.add(components[1]);

		// The pair is wrapped in an invisible panel, so layout.add takes it as a single component
		// and it fills one cell of a row.
		JPanel parent = InvisiblePanel.newPanel();
		panel.addToParent(parent, null);
		layout.add(parent);
	}
}
