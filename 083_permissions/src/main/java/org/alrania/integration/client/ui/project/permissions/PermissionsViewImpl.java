/*
 * Hosts the permissions page inside a window section, with a title panel pinned above a scroll
 * pane that holds the page. The page reports the accessed entity and entity renames as property
 * change events. The two inner listeners forward these to the title panel. The permissions manager
 * is read and written under one lock, and setting it makes the page refresh its users and groups.
 * Adding the view to a window or removing it from one is passed on to the page as well.
 */
package org.alrania.integration.client.ui.project.permissions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.server.user.UserManager;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.util.name.Name;

final class PermissionsViewImpl extends AbstractWindowSectionContent implements
        PermissionsView {

    private final PermissionsPage page;
    private final TitlePanel titlePanel;
    /**
     * Guarded by lock; null until setPermissions is first called.
     */
    private PermissionsManager permissions;
    private final Object lock = new Object();

    public PermissionsViewImpl(WindowSection section, UserManager userManager) {
        super("permissions_view", section);
        this.page = new PermissionsPage(this, userManager);

        addPropertyListeners();

        titlePanel = new TitlePanel(this, getTitlePanelColor(),
                getTitlePanelBorder());
    }

    public String getTitle() {
        return Strings.get("Permissions.View.Title");
    }

    public Icon getIcon() {
        return ClientIcons.PERMISSIONS_16;
    }

    public void setPermissions(PermissionsManager permissions) {
        synchronized (lock) {
            this.permissions = permissions;
            // The page is refreshed only after the new manager has been stored.
            page.updateUsersAndGroup();
        }
    }

    public PermissionsManager getPermissions() {
        synchronized (lock) {
            return permissions;
        }
    }

    public void decorate(JComponent component) {
        // Only the page scrolls; the title panel in the north slot stays visible.
        KongaScrollPane pane = new KongaScrollPane(BorderLayoutBuilder.fillWith(page));
        BorderLayoutBuilder.from(component)
        .north(titlePanel)
        .center(pane);
    }

    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        page.addToWindow(window);
    }

    public boolean removeFromWindow(boolean force) {
        // The page is asked first, and the short-circuit below skips the superclass removal when
        // the page refuses, so a refusing page keeps the view in its window.
        boolean ok = page.removeFromWindow(force);
        ok = ok && super.removeFromWindow(force);
        return ok;
    }

    public boolean setAccessedEntity(IntegrationEntity entity) {
        // Returns the page's answer unchanged; the title is not touched here.
        return page.setAccessedEntity(entity);
    }

    private class AccessedEntityListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            Object newValue = event.getNewValue();
            // Values of any other type are ignored, while null clears the title label.
            if (newValue instanceof IntegrationEntity) {
                setAccessedEntity((IntegrationEntity) newValue);
            } else if (newValue == null) {
                setAccessedEntity(null);
            }
        }

        private void setAccessedEntity(final IntegrationEntity e) {
            // The title label is changed only on the Swing event thread, whatever thread fired the
            // property event.
            UiUtils.runOnEventThread(new Runnable() {
                public void run() {
                    titlePanel.setAccessedEntity(e);
                }
            });
        }

    }

    private class EntityRenamedListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            Object newValue = event.getNewValue();
            // Only Name values are forwarded, and unlike the accessed-entity path this runs on the
            // firing thread.
            if (newValue instanceof Name) {
                titlePanel.onEntityRenamed(((Name) newValue).getName());
            }
        }
    }

    /**
     * Both listeners go on the page and are keyed by property name, so each sees only its own
     * property.
     */
    private void addPropertyListeners() {
        page.addPropertyChangeListener("PermissionsPage#AccessedEntity",
                new AccessedEntityListener());
        page.addPropertyChangeListener("Name", new EntityRenamedListener());
    }
}
