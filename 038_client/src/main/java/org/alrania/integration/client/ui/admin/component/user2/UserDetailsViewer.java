/*
 * Shows and edits one user's login, first name, last name and email in text fields on an
 * InputPanel, together with a password action and the list of groups the user belongs to, with add
 * and remove actions. setUser first writes pending edits to the previous user and detaches its
 * property listener. It then loads each field from the new user by reflection on the named bean
 * property. Edits go back to the user on focus loss or through apply. A property listener on the
 * user pushes outside changes into the matching field, and a model listener refreshes the group
 * list, clears the fields when the shown user is removed and updates editability when read-only
 * mode changes. dispose removes both listeners.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.widget.password.AbstractPasswordAction;
import org.alrania.integration.client.server.ui.user.GroupListUi;
import org.alrania.integration.client.server.ui.user.MemberOfGroupsList;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.input.undo.InputPanelUndoRedoEnabler;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.selection.SelectionSourceConverter;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Manages the details viewer for a user.
 */
public final class UserDetailsViewer implements Disposable, UiProvider {
    /**
     * The user currently shown; null means nothing is being edited and every field is disabled.
     */
    private User user;

    private final UserConsoleModel model;
    private final InputPanel inputPanel;
    /**
     * Keyed by bean property name. Insertion order sets the row order in layoutFields, and
     * getNameField looks up the key "userName" directly, so the login field must stay registered
     * under that name.
     */
    private final LinkedHashMap<String, Field> fields;

    private final MemberOfGroupsList groupList;

    private final PropertyChangeListener userListener;
    private final UserConsoleModelListener modelListener;

    private final PasswordAction passwordAction;
    private final Action addToGroupAction;
    private final RemoveGroupMemberAction removeFromGroupAction;

    /**
     * Created only by decorate or layoutIn, so it is null until the viewer has been laid out;
     * setUser checks for that.
     */
    private InputPanelUndoRedoEnabler undoRedo;

    /**
     * Constructor.
     * 
     * @param model the model where to listen
     *            to the user creation and removal
     */
    public UserDetailsViewer(UserConsoleModel model) {
        this.model = model;
        inputPanel = new InputPanel();

        fields = Maps.newLinkedHashMap();

        groupList = new MemberOfGroupsList(4);
        groupList.setDropEnabled(true);

        passwordAction = new PasswordAction();
        addToGroupAction = new AddToGroupAction();
        // The remove action works on GroupMember selections, which pair the current user with the
        // selected group; the converter in getGroupSelectionSource builds them.
        removeFromGroupAction = new RemoveGroupMemberAction(
                getGroupSelectionSource(), Strings.get("User.UserDetails.Remove"));
        userListener = new UserListener();

        // The listener instance is kept in a field so that dispose can remove the same object.
        model.addModelListener(modelListener = new ModelListener());

        // Every field starts disabled and stays that way until setUser hands it a user.
        createFields();
        inputPanel.setSendInputChangeEvents(true);
    }

    /**
     * Sets the user being edited. Pending changes are applied to the
     * previous user first.
     * 
     * @param user the user, or <code>null</code>
     *            to disable the editing
     */
    public void setUser(User user) {
        // Identity check: selecting the same user again neither reapplies edits nor clears the
        // undo history.
        if (user == this.user) {
            return;
        }
        // The undo history refers to the previous user's values, so it is dropped before the
        // switch.
        if (undoRedo != null) {
            undoRedo.discardAllEdits();
        }
        passwordAction.closeOverlay();
        if (this.user != null) {
            // Edits still in the fields are written to the previous user before the fields are
            // repopulated from the new one, which would otherwise overwrite that text.
            apply(); // apply pending changes to the previous user
            stopListeningToUser();
        }
        this.user = user;
        for (Field field : fields.values()) {
            field.setUser(user);
        }
        groupList.setUser(user);
        // Both actions need a user and a writable model. The remove action's state is changed only
        // in setReadOnly.
        passwordAction.setEnabled(user != null && !model.isReadOnly());
        addToGroupAction.setEnabled(user != null && !model.isReadOnly());
        if (user != null) {
            // The login field is editable only when the model is writable and the user reports
            // itself renamable. The other fields keep the editable state that setReadOnly last
            // gave them.
            getNameField().setEditable(!model.isReadOnly() && user.isRenamable());
            user.addPropertyChangeListener(userListener);
            // requestFocus does nothing when the login field is not editable.
            requestFocus();
        }
    }

    /**
     * Returns the edited user.
     * 
     * @return the user, or <code>null</code> if none
     */
    public User getUser() {
        return user;
    }

    // implements Disposable

    /**
     * Called when this object is no longer needed; removes
     * the listeners from the user and the model.
     */
    @Override
    public void dispose() {
        stopListeningToUser();
        model.removeModelListener(modelListener);
    }

    private void stopListeningToUser() {
        if (user != null) {
            user.removePropertyChangeListener(userListener);
        }
    }

    /**
     * Applies the user input changes.
     */
    public void apply() {
        // With no user nothing is written. Each Field.apply also skips fields that are disabled or
        // not editable.
        if (user != null) {
            for (Field field : fields.values()) {
                field.apply();
            }
        }
    }

    /**
     * Adds a change listener to the details viewer.
     * 
     * @param listener the listener
     */
    public void addChangeListener(InputChangeListener listener) {
        inputPanel.addInputChangeListener(listener);
    }

    /**
     * Requests the focus on the first field.
     */
    @Override
    public void requestFocus() {
        KongaTextField nameField = getNameField();
        // Focus is not moved to a field that cannot be edited, such as a non-renamable login or
        // any field in read-only mode.
        if (nameField.isEditable()) {
            nameField.requestFocusInWindow();
        }
    }

    // implements UiProvider

    /**
     * Adds this as the single component of the specified canvas.
     * 
     * @param canvas the canvas where to display this object
     */
    @Override
    public void decorate(UiCanvas canvas) {
        KongaLayeredPane pane = new KongaLayeredPane(layoutFields());
        // Undo and redo are bound to the layered pane that wraps the field layout. A later call to
        // decorate or layoutIn replaces the enabler.
        undoRedo = new InputPanelUndoRedoEnabler(inputPanel, pane);
        canvas.display(pane);
    }

    /**
     * Adds a row with the fields and the group list to the specified layout.
     * 
     * @param layout the layout to decorate
     */
    public void layoutIn(TwoColumnLayout layout) {
        JComponent component = layoutFields();
        undoRedo = new InputPanelUndoRedoEnabler(inputPanel, component);
        // The field layout fills the left column, and a "Member of:" group list with a 3-pixel gap
        // fills the right one.
        layout.addRow(component, BorderLayoutBuilder.fillWith(layoutGroupList()));
    }

    private void createFields() {
        registerField(new Field(Strings.get("User.UserDetails.Login"), "userName") {
            @Override
            protected boolean isValid(String value) {
                // Because && binds tighter than ||, any value passes when no user is set.
                // Otherwise the value must be non-empty and the model must report the name as free
                // for this user. Example: "" gives false, and the empty-name message is shown.
                return UserDetailsViewer.this.user == null || !value.isEmpty()
                        && model.isUserNameAvailable(UserDetailsViewer.this.user, value);
            }

            @Override
            protected String getErrorMessage(String value) {
                // Only invalid values reach this method, so a non-empty value means the model's
                // availability check failed.
                if (value.isEmpty()) {
                    return "The name cannot be empty";
                }
                return "There already exists another user with this name";
            }
        });
        registerField(new Field(Strings.get("User.UserDetails.FirstName"), "firstName"));
        registerField(new Field(Strings.get("User.UserDetails.LastName"), "lastName"));
        registerField(new Field(Strings.get("User.UserDetails.Email"), "email"));
    }

    private Field registerField(Field field) {
        // A second field with the same property would replace the first one in the map, while both
        // would stay registered on the input panel.
        fields.put(field.getProperty(), field);
        field.register(inputPanel);
        return field;
    }

    private KongaTextField getNameField() {
        return fields.get("userName").getWidget();
    }

    private JComponent layoutFields() {
        TwoColumnPanel detailsViewerLayout = LayoutUtils.getDetailsViewerLayout();
        for (Field field : fields.values()) {
            detailsViewerLayout.addRow(field.getLabel(), field.getWidget());

            if (field.getProperty().equals("userName")) {
                // This puts the password button row directly under the login row.
                layoutPasswordButton(detailsViewerLayout);
            }
        }

        detailsViewerLayout.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
        // Weights and fill are raised so the group list row can grow both ways, then reset so the
        // action row below keeps its natural size.
        detailsViewerLayout.withRightWeights(1.0, 1.0).withRightFill(
                GridBagLayoutPanel.Fill.BOTH);
        detailsViewerLayout.addRow(new JLabel("Member of"),
                BorderLayoutBuilder.fillWith(groupList));

        detailsViewerLayout.withRightFill(GridBagLayoutPanel.Fill.NONE).withRightWeights(0.0,
                0.0);

        BoxBuilder builder = Horizontal.box().withSmallSizedIconsForActions();
        builder.addAllWithSpace(10, addToGroupAction, removeFromGroupAction);
        // A null label leaves the left column of the action row empty.
        detailsViewerLayout.addRow(null, InvisiblePanel.of(builder));

        // Placing the panel in the north of a border layout keeps it at its preferred height at
        // the top.
        return new BorderLayoutBuilder().north(detailsViewerLayout).container();
    }

    private void layoutPasswordButton(TwoColumnPanel panel) {
        KongaButton button = new KongaButton(passwordAction);
        passwordAction.setTrigger(button);
        panel.addRow(null, InvisiblePanel.of(button));
    }

    private UiProvider layoutGroupList() {
        return Vertical.borderLayout()
                .of("Member of:", groupList)
                .withGap(3);
    }

    private void disableAll() {
        // Unlike setUser(null), this keeps the user reference and its property listener. Later
        // apply calls still skip these fields because they are disabled.
        for (Field field : fields.values()) {
            field.disable();
        }
    }

    private void setReadOnly(boolean readOnly) {
        // Requires a user. The short-circuit in the next use of editable means user.isRenamable is
        // never called on a null user.
        boolean editable = !readOnly && user != null;
        passwordAction.setEnabled(editable);
        addToGroupAction.setEnabled(editable);
        // The remove action is given the read-only flag itself rather than an enabled state.
        removeFromGroupAction.setReadOnly(readOnly);

        KongaTextField nameField = getNameField();
        nameField.setEditable(editable && user.isRenamable());
        for (Field field : fields.values()) {
            // The login field is skipped because its editability also depends on isRenamable,
            // which is set just above.
            if (field.getWidget() != nameField) {
                field.getWidget().setEditable(editable);
            }
        }
    }

    private SelectionSource getGroupSelectionSource() {
        // The converter reads user when each conversion runs, so the GroupMember it builds always
        // pairs the selected group with whichever user is shown at that moment.
        return new SelectionSourceConverter(groupList.asSelectionSource(),
                new SelectionConverter() {
                    @Override
                    public Object fromSelection(Object selection) {
                        return new GroupMember(user, ((GroupListUi) selection).getGroup());
                    }

                    @Override
                    public Object toSelection(Object selection) {
                        return ((GroupMember) selection).getGroup();
                    }
                });
    }

    /**
     * Binds one TextInputField2 to a String property of User, read and written through the
     * PropertyDescriptor getter and setter for the property name. Subclasses override isValid and
     * getErrorMessage; the defaults accept every value.
     */
    private static class Field {
        private final TextInputField2 field;
        private final String property;
        private User user;

        /**
         * Constructor.
         * 
         * @param label the label text
         * @param property the name of the property
         */
        public Field(String label, String property) {
            field = new TextInputField2(property, LayoutUtils.getDetailField(), new JLabel(
                    label)) {
                // The anonymous subclass routes validation to Field's overridable methods, so
                // per-field rules need only a Field subclass.
                @Override
                public boolean isInputValid(String value) {
                    return Field.this.isValid(value);
                }

                @Override
                public String getInvalidMessage(String value) {
                    return Field.this.getErrorMessage(value);
                }
            };
            this.property = property;
            // Leaving the text box writes its value to the user right away, so edits are committed
            // without a separate save step.
            field.getInputComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent event) {
                    apply();
                }
            });
            field.setEnabled(false);
        }

        protected boolean isValid(String value) {
            return true;
        }

        protected String getErrorMessage(String value) {
            return null;
        }

        public String getProperty() {
            return property;
        }

        public void register(InputPanel panel) {
            panel.addInputField(field, field, field);
        }

        public JLabel getLabel() {
            return field.getLabel();
        }

        public KongaTextField getWidget() {
            return (KongaTextField) field.getInputComponent();
        }

        public void disable() {
            field.setEnabled(false);
            field.setValueSilently("");
        }

        public void setUser(User user) {
            this.user = user;
            if (user != null) {
                field.setEnabled(true);
                populate(user);
            } else {
                field.setEnabled(false);
                field.setValueSilently("");
            }
        }

        public void apply() {
            try {
                // Fields that are disabled (no user, or the user was removed) or read-only are
                // skipped. The value is trimmed, so "  bob " is stored as "bob". A failure such as
                // a property with no setter ends in an exception that is logged, not thrown.
                if (field.isEnabled() && field.isEditable()) {
                    new PropertyDescriptor(property, User.class).getWriteMethod()
                            .invoke(user, field.getValue().trim());
                }
            }
            catch (Exception e) {
                ErrorLog.log(UserDetailsViewer.class, "Failed to update the User property \""
                        + property + "\"", e);
            }
        }

        private void populate(User user) {
            try {
                // The getter's result is cast to String, so every bound property must be
                // String-typed. If reading fails, the error is logged and the field keeps its
                // previous text.
                Method readMethod = new PropertyDescriptor(property, User.class).getReadMethod();
                field.setValueSilently((String) readMethod.invoke(user));
            }
            catch (Exception e) {
                ErrorLog.log(UserDetailsViewer.class, "Failed to read the User property \""
                        + property + "\"", e);
            }
        }
    }

    private final class UserListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            // The event's property name selects the field. Properties without a field, such as the
            // password, are ignored.
            Field field = fields.get(propertyName);
            if (field != null) {
                field.getWidget().setText((String) event.getNewValue());
            }
        }
    }

    private final class AddToGroupAction extends AbstractAction {
        public AddToGroupAction() {
            super(Strings.get("User.UserDetails.Add"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if (user == null) {
                return;
            }
            JPopupMenu menu = createPopup();
            Object source = event.getSource();
            if (source instanceof JButton) {
                // The popup opens only when the action comes from a button, 8 pixels right and
                // down from its corner. Any other event source shows nothing.
                menu.show((JButton) source, 8, 8);
            }
        }

        private JPopupMenu createPopup() {
            JPopupMenu menu = new JPopupMenu();
            for (Group group : model.getGroups()) {
                GroupItem item = new GroupItem(group);
                // Groups the user already belongs to are still listed, but disabled.
                item.setEnabled(!group.isMember(user));
                menu.add(item);
            }
            return menu;
        }

        private final class GroupItem extends JMenuItem implements ActionListener {
            private final Group group;

            private GroupItem(Group group) {
                super(group.getName(), ClientIcons.GROUP_16);
                this.group = group;
                addActionListener(this);
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                if (user != null) {
                    // The user is added straight to the group. The list refreshes only if the
                    // model then reports memberAdded for this user.
                    group.addMember(user);
                }
            }
        }
    }

    private final class PasswordAction extends AbstractPasswordAction {
        public PasswordAction() {
            // The password is asked for twice. The action stays disabled until setUser enables it.
            setIncludeReTypeField(true);
            setEnabled(false);
        }

        @Override
        protected void handlePassword(char[] chars) {
            // A null array leaves the password unchanged.
            if (chars != null) {
                user.setPassword(new String(chars));
            }
        }
    }

    private class ModelListener extends UserConsoleModelListener.Adapter {
        @Override
        public void memberAdded(Group group, User user) {
            // Events for other users are ignored; users are compared by identity.
            if (user == UserDetailsViewer.this.user) {
                groupList.update();
            }
        }

        @Override
        public void memberRemoved(Group group, User user) {
            if (user == UserDetailsViewer.this.user) {
                groupList.update();
            }
        }

        @Override
        public void userRemoved(UserConsoleModel model, User user) {
            if (user == UserDetailsViewer.this.user) {
                // The fields are cleared and disabled, but this.user stays set until setUser is
                // called again.
                disableAll();
            }
        }

        @Override
        public void groupPropertyChanged(UserConsoleModel model,
                PropertyChangeEvent event) {
            if (UserDetailsViewer.this.user != null) {
                // Any group change repaints the list while a user is shown, without checking
                // whether the user belongs to that group.
                groupList.repaint();
            }
        }

        @Override
        public void readOnlyStateChanged(UserConsoleModel model, boolean readOnly) {
            setReadOnly(readOnly);
        }
    }
}
