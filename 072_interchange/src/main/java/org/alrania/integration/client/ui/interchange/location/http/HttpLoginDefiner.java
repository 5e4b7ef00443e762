/*
 * Adapts the shared login-and-password part to HTTP locations by mapping its values onto the
 * location's login and optional password. The inherited part supplies the controls through
 * getLayoutComponents. This class only reads and writes the location and places the login controls
 * in one two-column row.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import com.google.common.base.Optional;

import javax.swing.JComponent;

import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanelLoginPart;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;

final class HttpLoginDefiner extends DataLocationPanelLoginPart<HttpLocation> implements HttpLocationPanelPart {

    HttpLoginDefiner(InputPanel panel) {
        super(panel);
    }

    @Override
    public void layout(TwoColumnLayout layout) {
        JComponent[] c = getLayoutComponents();
        // This assumes at least two layout components: the first two fill one row, and any further
        // ones are not placed here.
        layout.addRow(c[0], c[1]);
    }

    @Override
    protected void applyValues(HttpLocation loc, String login, Optional<Password> password) {
        loc.setLogin(login);
        loc.setPassword(password);
    }

    @Override
    protected String getCurrentLogin(HttpLocation loc) {
        return loc.getLogin();
    }

    @Override
    protected Optional<Password> getCurrentPassword(HttpLocation loc) {
        return loc.getPassword();
    }
}
