/*
 * Base class for console parts that each show one server engine. A status panel sits above an
 * action panel, both backed by one EngineController, inside a layered pane that also serves as the
 * wait service for their actions. Subclasses only supply titles and icons. The constructor builds
 * the controller, then the panels, then the layout, and finally queues a first status request.
 * Later connect events request status again unless a request is already running, and disconnect
 * events mark the status panel and the controller disconnected.
 */
package org.alrania.integration.client.ui.admin.engine;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.engine.GetEngineStatusJob;
import org.alrania.integration.client.admin.engine.ServerEngine;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.ui.admin.core.console.AdminConsolePart;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public abstract class AbstractEngineUi implements AdminConsolePart {

    private final ServerEngine engine;
    private final Admin         serverApi;

    private final EngineController   controller;
    private final EngineStatusPanel  statusPanel;
    private final EngineActionPanel  actionPanel;

    private final KongaLayeredPane   container;

    protected AbstractEngineUi(final ServerEngine engine, final Admin serverApi) {
        this.engine  = Preconditions.checkNotNull(engine,    "engine");
        this.serverApi = Preconditions.checkNotNull(serverApi, "serverApi");

        // The controller must exist before both panels, because each panel takes its actions from
        // it.
        this.controller = new EngineController(engine, serverApi);
        this.statusPanel = createStatusPanel();
        // The abstract title and icon getters are called from this constructor, so a subclass's
        // own fields are not yet initialised when its overrides run.
        this.actionPanel = createActionPanel();

        this.container = new KongaLayeredPane(layout());
        // Both panels need the layered pane as their wait service, so this can only happen after
        // layout() has produced it.
        statusPanel.setWaitService(container);
        actionPanel.setWaitService(container);

        // invokeLater defers the first status job until construction has finished and places it on
        // the event thread.
        getStatus();
    }

    @Override
    public final void serverConnectionChanged(final ServerConnectionEvent event) {
        if (event.isConnected()) {
            // While the engine still reports a status request in progress, no second request is
            // started.
            if (!engine.isGettingStatus()) {
                controller.getEngineStatus();
            }
        } else {
            statusPanel.setDisconnected();
            controller.setDisconnected();
        }
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public final void setActive(final boolean isActive) {}

    @Override
    public final void populatePopupMenu(final KongaPopupMenu menu) {
        statusPanel.addItemsToPopupMenu(menu);
        menu.addSeparator();
        actionPanel.addItemsToPopupMenu(menu);
    }

    @Override
    public final void decorate(final UiCanvas canvas) {
        canvas.display(container);
    }

    @Override
    public final void requestFocus() {
        actionPanel.requestFocus();
    }

    @Override
    public void dispose() {}

    private EngineStatusPanel createStatusPanel() {
        return new EngineStatusPanel(engine, controller, getStatusPanelTitle(),
                getStatusPanelIcon());
    }

    protected abstract String getStatusPanelTitle();
    protected abstract Icon getStatusPanelIcon();

    private EngineActionPanel createActionPanel() {
        // The icons are set on the controller's shared actions before the action panel takes them.
        controller.getStartEngineAction().setIcon(getStartEngineIcon());
        controller.getStopEngineAction().setIcon(getStopEngineIcon());

        return new EngineActionPanel(getActionPanelTitle(), getActionPanelIcon(),
                controller);
    }

    protected abstract String getActionPanelTitle();
    protected abstract Icon getActionPanelIcon();
    protected abstract Icon getStartEngineIcon();
    protected abstract Icon getStopEngineIcon();

    private JComponent layout() {
        final BoxBuilder panel = Vertical.box().leftAligned().withEmptyBorder(5);
        panel.addAll(statusPanel, actionPanel);

        return new BorderLayoutBuilder()
            .north(panel)
            .deeplyNonOpaque()
            .container();
    }

    private void getStatus() {
        EventQueue.invokeLater(
            new Runnable() {

                @Override
                public void run() {
                    new GetEngineStatusJob(engine, serverApi).submit(container, 125);
                }
            }
        );
    }
}
