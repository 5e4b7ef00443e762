/*
 * Shows the members of one group in a list widget and lets users be dropped onto it to join that
 * group. setGroup stores the group and rebuilds a model of UserListUi entries. The model is built
 * on the calling thread and swapped in on the event thread, where the list is enabled only while a
 * group is set. A selection converter maps between list entries and User objects, so selection
 * code works with users. Drops are accepted only after setDropEnabled(true) and while a group is
 * set.
 */
package org.alrania.integration.client.server.ui.user;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.TransferHandler;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

public class GroupMemberList implements UiProvider {

    private final KongaList list;
    private Group group;
    /**
     * False by default, so drops are refused until setDropEnabled(true) is called.
     */
    private boolean dropEnabled;

    public GroupMemberList() {
        this(5);
    }

    public GroupMemberList(final int visibleRowCount) {
        list = createList(createModel(), visibleRowCount);
        // Starts disabled because no group is set yet; update enables it once a group exists.
        list.setEnabled(false);
    }

    public void setGroup(final Group group) {
        this.group = group;
        update();
    }

    public void decorate(final UiCanvas canvas) {
        list.decorate(canvas);
    }

    public void requestFocus() {
        list.requestFocus();
    }

    public void setDropEnabled(final boolean enabled) {
        dropEnabled = enabled;
    }

    public void update() {
        // The model reflects the group's members at this moment; only installing it and the
        // enabled state are deferred to the event thread.
        final ListModel model = createModel();
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                list.setModel(model);
                list.setEnabled(group != null);
            }
        });
    }

    public void repaint() {
        list.repaint();
    }

    public MutableSelectionSource asSelectionSource() {
        return list;
    }

    private ListModel createModel() {
        final DefaultListModel model = new DefaultListModel();
        if (group != null) {
            for (final User user : group.getMembers()) {
                model.addElement(new UserListUi(user));
            }
        }
        return model;
    }

    private KongaList createList(final ListModel model, final int visibleRowCount) {
        final KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setVisibleRowCount(visibleRowCount);
        factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXX");
        factory.setTransferHandler(new DropHandler());
        factory.setSelectionConverter(new SelectionConverter() {
            // Entries always come from createModel as UserListUi, so this cast holds for the
            // list's own items.
            public Object fromSelection(final Object element) {
                return ((UserListUi) element).getUser();
            }

            public Object toSelection(final Object element) {
                // A value that is not a User maps to null.
                return element instanceof User
                        ? new UserListUi((User) element)
                        : null;
            }
        });
        return factory.newList(model);
    }

    private class DropHandler extends TransferHandler {

        @Override
        public boolean canImport(final TransferSupport support) {
            return dropEnabled
                    && group != null
                    && support.isDataFlavorSupported(TransferableUsers.FLAVOR);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean importData(final TransferSupport support) {
            try {
                final Transferable transferable = support.getTransferable();
                // Each dragged user is added to the current group in order; this method does not
                // call update, so the shown members change only when update runs.
                final List<UserUi> users = (List) transferable.getTransferData(TransferableUsers.FLAVOR);
                for (final UserUi user : users) {
                    group.addMember(user.getUser());
                }
                return true;

            } catch (final Exception e) {
                // A failure is logged and reported as a failed drop, but users added before it
                // stay in the group.
                ErrorLog.attention(GroupMemberList.class, "An unexpected error occurred when completing the drop: " + e.getMessage(), e);
                return false;
            }
        }
    }
}
