/*
 * Combines a user details viewer and a group details viewer, both built on the same model, behind
 * one ServerItemDetailsViewer. Each lifecycle call, such as dispose, apply, clear and listener
 * registration, is forwarded to both viewers, while display and getter calls go to the matching
 * one. decorate stacks the two under bold captions at the top of the canvas.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.CaptionTitlePanel;

/**
 * User and group details displayer, add the "User Details" and "Group Details" tags to the displayed UI.
 */
public class StandardDetailsViewer implements ServerItemDetailsViewer, UiProvider {

    private final UserDetailsViewer userDetailsViewer;
    private final GroupDetailsViewer groupDetailsViewer;

    public StandardDetailsViewer(UserConsoleModel model) {
        userDetailsViewer = new UserDetailsViewer(model);
        groupDetailsViewer = new GroupDetailsViewer(model);
    }

    public void dispose() {
        userDetailsViewer.dispose();
        groupDetailsViewer.dispose();
    }

    public void apply() {
        userDetailsViewer.apply();
        // User changes are applied before group changes.
        groupDetailsViewer.apply();
    }

    public void clear() {
        // Clearing works by passing null to both display methods, so each sub-viewer must accept a
        // null user or group.
        displayUser(null);
        displayGroup(null);
    }

    public void displayGroup(Group group) {
        groupDetailsViewer.setGroup(group);
    }

    public void displayUser(User user) {
        userDetailsViewer.setUser(user);
    }

    public Group getDisplayedGroup() {
        return groupDetailsViewer.getGroup();
    }

    public User getDisplayedUser() {
        return userDetailsViewer.getUser();
    }

    public void addChangeListener(final InputChangeListener changeListener) {
        // The same listener is registered on both viewers, so an edit in either one reaches it.
        userDetailsViewer.addChangeListener(changeListener);
        groupDetailsViewer.addChangeListener(changeListener);
    }

    public void decorate(UiCanvas canvas) {
        // The column gets full horizontal weight and a 10-pixel bottom inset after each row, and a
        // blank text row separates the user section from the group section.
        OneColumnPanel contents = new OneColumnPanel();
        contents.setWeightX(1);
        contents.withInsets(0, 0, 10, 0);

        KongaLabel userDetailsLabel = TextStyles.AdminHintBold.makeLabel("User Details");
        contents.add(new CaptionTitlePanel(userDetailsLabel, 25)).add(userDetailsViewer);
        contents.add(" ");
        KongaLabel groupDetailsLabel = TextStyles.AdminHintBold.makeLabel("Group Details");
        contents.add(new CaptionTitlePanel(groupDetailsLabel, 25)).add(groupDetailsViewer);
        // Placing the column in the north region keeps the sections at their natural height at the
        // top instead of stretching them.
        new BorderLayoutBuilder().north(contents).decorate(canvas);
    }

    public void requestFocus() {
        // Focus always goes to the user section, even when only a group is shown.
        userDetailsViewer.requestFocus();
    }
}
