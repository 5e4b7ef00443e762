/*
 * Builds an admin console page from a list of parts and picks a container by how many there are: a
 * placeholder for none, the bare part for one, tabs for several. The container chosen in the
 * constructor handles everything after that. addToWindow places the container's toolbar
 * contribution and its component into the page. The popup menu is filled by whichever part is
 * active, and server connection changes are forwarded to the container.
 */
package org.alrania.integration.client.ui.admin.core.console;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.system.KeyValue;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.util.preference.StringKeyValue;

public class PartBasedConsolePage extends AbstractConsolePage {

    private final AdminConsolePartContainer partsContainer;

    public PartBasedConsolePage(final String title, final String caption, final List<? extends AdminConsolePart> parts) {
        super(title, caption);
        partsContainer = createPartsContainer(parts);
    }

    private AdminConsolePartContainer createPartsContainer(final List<? extends AdminConsolePart> parts) {
        // The parts are registered as a disposable window resource before any container is built,
        // even when the list is empty. The raw Collection cast lets the wildcard-typed list be
        // passed in.
        addResource(new DisposableWindowElementResource((Collection) parts));
        if (parts.isEmpty()) {
            return new NoPartContainer(getTitle());
        }
        if (parts.size() == 1) {
            return new SinglePartContainer(parts.get(0));
        }
        // The display order is keyed by a StringKeyValue built from the runtime class, so each
        // page subclass gets its own order key.
        return new TabbedPartContainer(parts, new AdminConsolePartDisplayOrder((KeyValue) new StringKeyValue(getClass())));
    }

    @Override
    protected void populatePopupMenu(final KongaPopupMenu popup) {
        // The active part can be null, for example when no toggle button is selected, and then the
        // menu is left unchanged.
        if (partsContainer.getActivePart() != null) {
            partsContainer.getActivePart().populatePopupMenu(popup);
        }
    }

    @Override
    public void addToWindow(final ApplicationWindow window) {
        super.addToWindow(window);

        // SinglePartContainer and TabbedPartContainer return null here, while
        // ToggleButtonPartContainer returns its row of buttons. It is set before the title panel
        // is created.
        setAdditionalTitleDecoration(partsContainer.getToolBarContribution());
        createTitlePanel();
        setToolBar(createToolBar());
        setMainPanel(createDisplayer());
    }

    @Override
    protected final void serverConnectionChanged(final ServerConnectionEvent event) {
        // The final field is null only while the constructor is still running, so this guards
        // against calls that arrive before createPartsContainer returns.
        if (partsContainer != null) {
            partsContainer.serverConnectionChanged(event);
        }
    }

    private JComponent createDisplayer() {
        final JComponent displayer = BorderLayoutBuilder.fillWith(partsContainer);
        displayer.setOpaque(false);
        return displayer;
    }
}
