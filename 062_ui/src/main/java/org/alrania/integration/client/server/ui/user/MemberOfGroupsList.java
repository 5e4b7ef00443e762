/*
 * Shows the groups one user belongs to and lets groups be dropped onto it to add the user to each.
 * setUser stores the user and rebuilds a model of GroupListUi entries. The model is built on the
 * calling thread and installed on the event thread, with the list enabled only while a user is
 * set. Unlike the member list, no selection converter is passed to the factory.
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
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

public class MemberOfGroupsList implements UiProvider {

    private final KongaList list;
    private User user;
    /**
     * False by default, so drops are refused until setDropEnabled(true) is called.
     */
    private boolean dropEnabled;

    public MemberOfGroupsList() {
        this(8);
    }

    public MemberOfGroupsList(final int visibleRowCount) {
        list = createList(createModel(), visibleRowCount);
        // Disabled until setUser gives it a user.
        list.setEnabled(false);
    }

    public void setUser(final User user) {
        this.user = user;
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
        // Uses user.getGroups() as it is now; with no user the model is empty and the list is
        // disabled.
        final ListModel model = createModel();
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                list.setModel(model);
                list.setEnabled(user != null);
            }
        });
    }

    public MutableSelectionSource asSelectionSource() {
        return list;
    }

    public void repaint() {
        list.repaint();
    }

    private ListModel createModel() {
        final DefaultListModel model = new DefaultListModel();
        if (user != null) {
            for (final Group group : user.getGroups()) {
                model.addElement(new GroupListUi(group));
            }
        }
        return model;
    }

    private KongaList createList(final ListModel model, final int visibleRowCount) {
        final KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setVisibleRowCount(visibleRowCount);
        factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXX");
        factory.setTransferHandler(new DropHandler());
        return factory.newList(model);
    }

    private class DropHandler extends TransferHandler {

        @Override
        public boolean canImport(final TransferSupport support) {
            // All three must hold: drops switched on, a current user, and the group flavor.
            return dropEnabled
                    && user != null
                    && support.isDataFlavorSupported(TransferableGroups.FLAVOR);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean importData(final TransferSupport support) {
            try {
                final Transferable transferable = support.getTransferable();
                final List<GroupUi> groups = (List) transferable.getTransferData(TransferableGroups.FLAVOR);
                for (final GroupUi group : groups) {
                    // Joins the current user to every dropped group; update is not called here, so
                    // the list keeps showing its old groups until it is.
                    group.getGroup().addMember(user);
                }
                return true;

            } catch (final Exception e) {
                // Any exception is logged and the drop is reported as failed; groups joined before
                // it stay joined.
                ErrorLog.attention(MemberOfGroupsList.class, "An unexpected error occurred when completing the drop: " + e.getMessage(), e);
                return false;
            }
        }
    }
}
