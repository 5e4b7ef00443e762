/*
 * Shows a single-selection list of every user and group from the user manager, each set under a
 * bold header row, and ties the selection to the permissions panel. Choosing a role loads its
 * permissions from the cache into the permissions panel. If that panel holds unsaved changes, the
 * previous role's permissions are first saved into the cache so the edits survive the switch. The
 * refresh link asks the server for fresh users and groups, blocks the window with a wait lock
 * until the callback arrives, then rebuilds the list model on the event thread. The list is empty
 * while the view has no permissions manager, and the panel starts disabled.
 */
package org.alrania.integration.client.ui.project.permissions;

import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.border.Border;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.application.ui.widget.LabelDecorators;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.user.UpdateUserManagerCallback;
import org.alrania.integration.client.server.user.UserManager;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.util.name.NameSorter;

final class UsersPanel implements UiProvider {

    private final PermissionsViewImpl view;
    /**
     * Per-role permissions store, written to when unsaved edits must survive a selection change
     * and read to fill the permissions panel.
     */
    private final PermissionsCache cache;
    private final UserManager userManager;

    private KongaList userAndGroupList;
    private JButton refreshButton;
    private final PermissionsPanel permissionsPanel;
    /**
     * Role shown in the permissions panel; null after a header row is selected or the selection is
     * cleared.
     */
    private Role currentSelection;
    private JPanel displayer;

    public UsersPanel(PermissionsViewImpl view, PermissionsCache cache,
            UserManager userManager, PermissionsPanel permissionsPanel) {
        this.view = view;
        this.cache = cache;
        this.userManager = userManager;
        this.permissionsPanel = permissionsPanel;

        // The order matters: layoutPanel places the list and the refresh button, so both must
        // exist first, and setActive needs the displayer that layoutPanel creates.
        createList();
        createRefreshButton();
        layoutPanel();
        setActive(false);
    }

    public void setActive(boolean active) {
        // Recursive, so the list, the caption and the refresh link are all switched together.
        UiUtils.setEnabledRecursively(displayer, active);
    }

    public boolean hasSelection() {
        return currentSelection != null;
    }

    public Role getSelectedUserOrGroup() {
        return currentSelection;
    }

    public User getSelectedUser() {
        return currentSelection instanceof User ?
                (User) currentSelection : null;
    }

    public Group getSelectedGroup() {
        return currentSelection instanceof Group ?
                (Group) currentSelection : null;
    }

    public void addSelectionListener(SelectionListener listener) {
        userAndGroupList.addSelectionListener(listener);
    }

    public void decorate(UiCanvas canvas) {
        canvas.display(displayer);
    }

    public void requestFocus() {
        userAndGroupList.requestFocus();
    }

    public void updateList() {
        // The model is built on the calling thread; only installing it in the list is handed to
        // the event thread.
        final ListModel model = getListModel();
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                userAndGroupList.setModel(model);
            }
        });
    }

    private void createList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setCellRenderer(new ListRenderer());
        // Ten visible rows, and the prototype string fixes the cell width so it does not depend on
        // the longest name.
        factory.setVisibleRowCount(10);
        factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXX");
        // With single selection, head() of the selection is the one chosen row.
        factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);

        userAndGroupList = factory.newList(getListModel());
        userAndGroupList.addSelectionListener(new ListSelectionHandler());
    }

    private ListModel getListModel() {
        return ListUtils.createModel(getListItems());
    }

    /**
     * The order is users header, users, groups header, groups; for example, two users and one
     * group give five items.
     */
    private List<ListItem> getListItems() {
        List<ListItem> list = Lists.newArrayList();
        // With no permissions manager the list is fully empty, headers included.
        if (view.getPermissions() != null) {
            addUserItems(list);
            addGroupItems(list);
        }
        return list;
    }

    private void addUserItems(List<ListItem> list) {
        list.add(getUserHeader());

        // Sorting happens on a Guava copy, so the manager's own collection is not reordered.
        List<User> users = Lists.newArrayList(userManager.getAllUsers());
        Collections.sort(users, NameSorter.<User>naturalOrdering());
        for (User user : users) {
            list.add(new ServerItemListEntry(user));
        }
    }

    private void addGroupItems(List<ListItem> list) {
        list.add(getGroupHeader());

        List<Group> groups = Lists.newArrayList(userManager.getAllGroups());
        Collections.sort(groups, NameSorter.<Group>naturalOrdering());
        for (Group group : groups) {
            list.add(new ServerItemListEntry(group));
        }
    }

    private HeaderItem getUserHeader() {
        return new HeaderItem(ClientIcons.USER_16,
                Strings.get("Permissions.Label.Users"),
                Empty.border(1, 1, 3, 1));
    }

    /**
     * The larger top inset here (5 against 1 for the users header) spaces the groups header off
     * the last user row.
     */
    private HeaderItem getGroupHeader() {
        return new HeaderItem(ClientIcons.GROUP_16,
                Strings.get("Permissions.Label.Groups"),
                Empty.border(5, 1, 3, 1));
    }

    private void createRefreshButton() {
        refreshButton = new KongaButton(LabelDecorators.REFRESH_BUTTON);
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Refresh goes through the server; merely rebuilding from the manager would not
                // fetch new users or groups.
                updateUsersList();
            }
        });

        StyleSheet.LinkButton.makeOver(new AbstractButton[] { refreshButton });
        refreshButton.setContentAreaFilled(false);
        ButtonUtils.enableRolloverForButton(refreshButton);
    }

    private void updateUsersList() {
        // The window wait starts before the server call, and every callback outcome releases it.
        WaitLock lock = view.getWindow().startWait();
        UpdateUserAndGroupCallback callback =
                new UpdateUserAndGroupCallback(lock);

        UserAdmin serverCall = IntegrationServer.getInstance()
                .getServerCall(UserAdmin.class);
        userManager.updateUsersAndGroups(serverCall, false, callback);
    }

    private void layoutPanel() {
        // Maximum size is pinned to the preferred size so enclosing layouts cannot stretch the
        // panel.
        displayer = new JPanel(new BorderLayout(0, 5)) {
            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };

        BoxBuilder builder = BoxBuilder.horizontal();
        builder.add(Strings.get("Permissions.Label.Users&Groups"))
        .glue()
        .add(refreshButton);

        displayer.add(builder.container(), BorderLayout.NORTH);
        // The list fills the centre under the caption row, with a 5-pixel vertical gap from the
        // BorderLayout.
        ContainerCanvas.decorate(userAndGroupList, displayer,
                BorderLayout.CENTER);
    }

    private interface ListItem {

        /**
         * Each item adapts the one shared renderer label for its row and returns the component to
         * paint.
         */
        Component decorateRenderer(JLabel label);
    }

    private class ListSelectionHandler implements SelectionListener {

        public void selectionChanged(SelectionChangedEvent event) {
            // The selected object may be a header row, a role entry, or null when nothing is
            // selected.
            Object selected =
                    ((OrderedSelection) event.getSelection()).head();

            // Keep unsaved edits of the previously selected user or group
            if (shouldCurrentSelectionBeCached(selected)) {
                cacheCurrentSelection();
            }
            updateCurrentSelection(selected);
        }

        private boolean shouldCurrentSelectionBeCached(Object selected) {
            // Caching happens only when a role was shown, the new selection differs from it, and
            // the permissions panel reports unsaved changes.
            return currentSelection != null &&
                    selected != currentSelection &&
                    permissionsPanel.isDirty();
        }

        private void cacheCurrentSelection() {
            cache.cachePermissions(currentSelection,
                    permissionsPanel.getPermissions());
        }

        private void updateCurrentSelection(Object selected) {
            // Header rows and an empty selection clear currentSelection without updating the
            // permissions panel, which keeps showing the last role.
            if (selected instanceof ServerItemListEntry) {
                updateCurrentSelection(
                        ((ServerItemListEntry) selected).getEntity());
            } else {
                currentSelection = null;
            }
        }

        private void updateCurrentSelection(Role role) {
            // The panel is filled with the cached permissions before the field changes, so
            // currentSelection names the role the panel already shows.
            permissionsPanel.update(role,
                    cache.getPermissions(role));
            currentSelection = role;
        }
    }

    private class UpdateUserAndGroupCallback
    implements UpdateUserManagerCallback {

        private final WaitLock wait;

        public UpdateUserAndGroupCallback(WaitLock wait) {
            this.wait = wait;
        }

        public void cancelled() {
            // Cancellation and failure only release the wait, which unblocks the window and leaves
            // the list as it was.
            wait.release();
        }

        public void failed(Throwable e) {
            wait.release();
        }

        public void updateCompleted(ServerInfo info, List<User> users,
                List<Group> groups) {
            wait.release();
            // Only a completed update rebuilds the list, which reads the manager's refreshed users
            // and groups.
            updateList();
        }
    }

    private static class HeaderItem implements ListItem {

        private final Icon icon;
        private final String text;
        private final Border border;

        public HeaderItem(Icon icon, String text, Border border) {
            this.icon = icon;
            this.text = text;
            this.border = border;
        }

        public Component decorateRenderer(JLabel label) {
            // Bold font, icon and border mark header rows apart from the indented role rows.
            Fonts.convertToBold(label);
            label.setIcon(icon);
            label.setBorder(border);
            return label;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static class ServerItemListEntry implements ListItem {

        /**
         * The 30-pixel left inset indents role rows under their header.
         */
        private final static Border BORDER = Empty.border(1, 30, 1, 1);

        private final Role item;

        public ServerItemListEntry(Role item) {
            this.item = item;
        }

        public Role getEntity() {
            return item;
        }

        public Component decorateRenderer(JLabel label) {
            label.setBorder(BORDER);
            return label;
        }

        @Override
        public String toString() {
            // The role's name becomes the row text through the default renderer's toString call.
            return item.getName();
        }
    }

    private static class ListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {

            // The superclass call resets text, icon, font and border for each row, so a header's
            // bold font and icon do not carry over into later rows.
            super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);

            // Values that are not list items are painted with the plain default rendering.
            return value instanceof ListItem ?
                    ((ListItem) value).decorateRenderer(this) : this;
        }
    }
}
