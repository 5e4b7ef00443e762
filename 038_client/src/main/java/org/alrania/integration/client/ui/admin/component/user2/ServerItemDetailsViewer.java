package org.alrania.integration.client.ui.admin.component.user2;

import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;

/**
 * Object responsible of the display:
 * <ul>
 * <li>user details: {@link User},</li>
 * <li>group details: {@link Group}.</li>
 * </ul>
 */
public interface ServerItemDetailsViewer extends UiProvider, Disposable {
    /**
     * Passing null clears the user part. StandardDetailsViewer.clear() relies on this.
     */
    void displayUser(User user);

    User getDisplayedUser();

    /**
     * Passing null clears the group part. StandardDetailsViewer.clear() relies on this.
     */
    void displayGroup(Group group);

    Group getDisplayedGroup();

    /**
     * Clear all data from this viewer.
     */
    void clear();

    /**
     * Applies the changes made to the displayed user and group details.
     */
    void apply();

    /**
     * Add a listener to this viewer, notified when the user or group details change.
     */
    void addChangeListener(final InputChangeListener changeListener);
}
