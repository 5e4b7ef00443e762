/*
 * Plugs the scheduled-runs screen into the admin console. It builds the model, a view over it and
 * a controller over both, then hands console calls such as decorate and focus to the view. Server
 * connection changes, popup menus and dispose do nothing here.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.util.Date;

import javax.swing.Icon;

import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.ui.admin.core.console.AdminConsolePart;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public final class ScheduledRunsPart implements AdminConsolePart {

    private final ScheduledRunsModel model;

    private final ScheduledRunsView view;

    public ScheduledRunsPart(ProjectAdministration projectAdministration) {
        this.model = new ScheduledRunsModel();
        this.view = new ScheduledRunsView(model, projectAdministration);
        // The controller is not stored; it is reached only through whatever its constructor
        // attaches to the model or view.
        new ScheduledRunsController(projectAdministration, model, view);
    }

    public String getId() {
        return "ScheduledRuns";
    }

    public Icon getIcon() {
        return null;
    }

    public String getTitle() {
        return EnterpriseAdminResources.getString("ScheduledRuns.Title");
    }

    public void serverConnectionChanged(ServerConnectionEvent e) {
    }

    public void populatePopupMenu(KongaPopupMenu menu) {
    }

    public void dispose() {
    }

    /**
     * Only the first activation picks a day, today; the active flag is ignored, and later calls
     * keep the day the user chose.
     */
    public void setActive(boolean active) {
        if (model.getDay() == null) {
            model.setDay(new Date());
        }
    }

    public void decorate(UiCanvas canvas) {
        // The caption border is set here, before the view builds its layout, because the layout
        // reads it only then.
        view.setCaptionBorder(Empty.border(5, 3, 0, 3));
        view.decorate(canvas);
    }

    public void requestFocus() {
        view.requestFocus();
    }
}
