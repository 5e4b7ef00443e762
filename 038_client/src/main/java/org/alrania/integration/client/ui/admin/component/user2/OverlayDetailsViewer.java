/*
 * Shows user or group details in an OK/Cancel overlay placed over a container, with at most one
 * overlay open at a time. It owns one user viewer and one group viewer built on the same model.
 * displayUser and displayGroup load an item into its viewer and open the overlay, or close it when
 * given null. Opening the overlay first records the item's properties and its group or member set
 * in a memento, and Cancel restores them, undoing edits the viewers had already written into the
 * object. decorate and requestFocus do nothing, because this viewer's UI is shown only through
 * these overlays.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public class OverlayDetailsViewer implements ServerItemDetailsViewer {

    private final OverlayContainer container;
    private final UserDetailsViewer userDetailsViewer;
    private final GroupDetailsViewer groupDetailsViewer;

    /**
     * The open overlay, or null; removeOverlay hides it and clears this field.
     */
    private OverlayDecorator currentOverlay;

    public OverlayDetailsViewer(UserConsoleModel model, OverlayContainer container) {
        this.container = container;
        userDetailsViewer = new UserDetailsViewer(model);
        groupDetailsViewer = new GroupDetailsViewer(model);
    }

    @Override
    public void dispose() {
        // Closes the overlay before the viewers remove their model listeners.
        removeOverlay();
        userDetailsViewer.dispose();
        groupDetailsViewer.dispose();
    }

    @Override
    public void apply() {
        userDetailsViewer.apply();
        groupDetailsViewer.apply();
    }

    @Override
    public void clear() {
        removeOverlay();
        // Both calls close the overlay again, which is harmless because removeOverlay checks for
        // null.
        displayUser(null);
        displayGroup(null);
    }

    @Override
    public void displayGroup(Group group) {
        // The viewer is loaded before the overlay opens, so the overlay shows the new group.
        groupDetailsViewer.setGroup(group);
        if (group != null) {
            // The memento records the group when the overlay opens, before any edit made in it.
            showOverlay(groupDetailsViewer, "Group Details", ClientIcons.GROUP_32,
                    new GroupMemento(group));
        } else {
            removeOverlay();
        }
    }

    @Override
    public void displayUser(User user) {
        userDetailsViewer.setUser(user);
        if (user != null) {
            showOverlay(userDetailsViewer, "User Details", ClientIcons.USER_PROFILE_32,
                    new UserMemento(user));
        } else {
            removeOverlay();
        }
    }

    @Override
    public Group getDisplayedGroup() {
        return groupDetailsViewer.getGroup();
    }

    @Override
    public User getDisplayedUser() {
        return userDetailsViewer.getUser();
    }

    @Override
    public void addChangeListener(InputChangeListener listener) {
        userDetailsViewer.addChangeListener(listener);
        groupDetailsViewer.addChangeListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
    }

    @Override
    public void requestFocus() {
    }

    private void removeOverlay() {
        if (currentOverlay != null) {
            currentOverlay.hide();
            currentOverlay = null;
        }
    }

    private void showOverlay(UiProvider provider, String title, Icon icon, Memento memento) {
        // A newly opened overlay replaces any previous one, so only one is shown at a time.
        removeOverlay();
        JComponent component = BorderLayoutBuilder.fillWith(provider);
        component.setBorder(Empty.border(10));
        OverlayDecorator decorator = new OverlayDecorator(component, title) {
            protected void onCancel() {
                // Cancel puts the object back to how it was when this overlay opened.
                memento.restore();
            }
        };
        decorator.setTitleIcon(icon);
        decorator.useOkAndCancel();
        decorator.setOkAsDefault(true);
        decorator.show(container, new OverlayCenterPositioner());
        // Called after show so the focused field is already part of a visible component tree.
        provider.requestFocus();

        currentOverlay = decorator;
    }

    private static class UserMemento implements Memento {

        private final User user;
        private final User originalProperties;
        private final Set<Group> originalGroups;

        public UserMemento(User user) {
            this.user = user;
            // originalProperties is built from the user, and the group set is copied into a new
            // HashSet so later membership changes leave the recorded set as it was.
            originalProperties = new User(user);
            originalGroups = Sets.newHashSet(user.getGroups());
        }

        @Override
        public void restore() {
            user.restoreProperties(originalProperties, originalGroups);
        }
    }

    private static class GroupMemento implements Memento {

        private final Group group;
        private final Group originalProperties;
        private final Set<User> originalMembers;

        public GroupMemento(Group group) {
            this.group = group;
            // Same pattern as UserMemento: the properties are kept in a new Group, and the members
            // in a separate HashSet.
            originalProperties = new Group(group);
            originalMembers = Sets.newHashSet(group.getMembers());
        }

        @Override
        public void restore() {
            group.restoreProperties(originalProperties, originalMembers);
        }
    }

    private interface Memento {
        void restore();
    }
}
