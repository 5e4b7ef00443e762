/*
 * Edits one group at a time through a name field, a description button that opens an overlay text
 * editor, and a member list with add and remove buttons. setGroup loads a group into these
 * widgets, first clearing undo history and closing any open description editor. Name edits reach
 * the group when the name field loses focus or apply is called, while descriptions and new members
 * are written straight into the group. A listener added to the model in the constructor keeps the
 * member list, name text and enabled states in step with model events until dispose removes it.
 * The widgets only appear once decorate or layoutIn builds a layout, and that is also when the
 * undo/redo support is created.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.base.Objects;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.widget.TextAreaInput;
import org.alrania.integration.client.server.ui.user.GroupMemberList;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.input.undo.InputPanelUndoRedoEnabler;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.selection.SelectionSourceConverter;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayPositioner;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class GroupDetailsViewer implements Disposable, UiProvider {

    private final UserConsoleModel model;
    private final InputPanel inputPanel;
    private final TextInputField2 nameField;
    private final DescriptionAction descriptionAction;
    private final GroupMemberList memberList;
    private final Action addMemberAction;
    private final RemoveGroupMemberAction removeMemberAction;
    private final UserConsoleModelListener modelListener;

    /**
     * The shown group, or null when nothing is shown; the inner classes, the description callback
     * and the member selection converter all read this field when they run, so each acts on
     * whatever group is current at that moment.
     */
    private Group group;
    /**
     * Created only by decorate or layoutIn, so it is null until the viewer has been laid out;
     * setGroup checks for that.
     */
    private InputPanelUndoRedoEnabler undoRedo;

    public GroupDetailsViewer(UserConsoleModel model) {
        this.model = model;

        modelListener = new ModelListener();
        // Paired with dispose, which removes this listener from the model again.
        model.addModelListener(modelListener);

        inputPanel = new InputPanel();

        nameField = new NameField();
        // Stays disabled until setGroup receives a non-null group.
        nameField.setEnabled(false);
        nameField.setSelectAllWhenFocused(true);
        inputPanel.addInputField(nameField, nameField, nameField);

        descriptionAction = new DescriptionAction();

        memberList = new GroupMemberList();
        memberList.setDropEnabled(true);

        addMemberAction = new AddMemberAction();
        // The remove action works on GroupMember values, converted from the User objects that the
        // member list selects.
        removeMemberAction = new RemoveGroupMemberAction(getMemberSelectionSource(),
                Strings.get("User.GroupDetails.Remove"));

        inputPanel.setSendInputChangeEvents(true);
        inputPanel.setSendUndoEvents(true);
    }

    public void setGroup(Group group) {
        // Compares by identity: selecting the same instance again keeps its pending edits and undo
        // history, but a different object for the same group reloads everything.
        if (group == this.group) {
            return;
        }

        if (undoRedo != null) {
            // Keeps undo and redo from reaching edits that were made on the previously shown
            // group.
            undoRedo.discardAllEdits();
        }

        // The editor's callback writes into whatever group the field holds when it fires, so an
        // editor left open across a group change would set the description on the new group.
        descriptionAction.closeEditor();

        this.group = group;
        memberList.setGroup(group);
        if (group != null) {
            nameField.setEnabled(true);
            // The name can only be edited when the group allows renaming and the model is not
            // read-only.
            nameField.setEditable(group.isRenamable() && model.isReadOnly() == false);
            nameField.setValueSilently(group.getName());
            addMemberAction.setEnabled(!model.isReadOnly());
            descriptionAction.setEnabled(!model.isReadOnly());
            // Focus only moves when the name field ended up editable.
            requestFocus();
        } else {
            nameField.setEnabled(false);
            nameField.setValueSilently("");
            addMemberAction.setEnabled(false);
            descriptionAction.setEnabled(false);
        }
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Commits the name field text to the group; it does nothing when no group is shown.
     */
    public void apply() {
        if (group != null) {
            applyName();
        }
    }

    @Override
    public void dispose() {
        model.removeModelListener(modelListener);
    }

    @Override
    public void requestFocus() {
        // When the name is not editable, no component is asked to take focus.
        if (nameField.isEditable()) {
            nameField.requestFocus();
        }
    }

    public void addChangeListener(InputChangeListener listener) {
        inputPanel.addInputChangeListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        KongaLayeredPane pane = new KongaLayeredPane(layoutFields());
        // Each decorate or layoutIn call builds a fresh layout and replaces the undo/redo enabler;
        // the same field and list instances are added again, and Swing moves them out of any
        // earlier container.
        undoRedo = new InputPanelUndoRedoEnabler(inputPanel, pane);
        canvas.display(pane);
    }

    public void layoutIn(TwoColumnLayout layout) {
        JComponent component = layoutFields();
        undoRedo = new InputPanelUndoRedoEnabler(inputPanel, component);
        layout.addRow(component, null);
    }

    private JComponent layoutFields() {
        TwoColumnPanel detailsViewerLayout = LayoutUtils.getDetailsViewerLayout();

        detailsViewerLayout.addRow(nameField.getLabel(), nameField.getInputComponent());

        KongaButton button = new KongaButton(descriptionAction);
        // The description editor is positioned relative to the button made by the most recent
        // layout.
        descriptionAction.setTrigger(button);
        detailsViewerLayout.addRow(null, InvisiblePanel.of(button));

        detailsViewerLayout.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
        // Only the member row stretches: fill BOTH with weights 1, 1 is set just before that row
        // and reset to NONE with 0, 0 right after, so the button row below keeps its natural size.
        detailsViewerLayout.withRightFill(GridBagLayoutPanel.Fill.BOTH).withRightWeights(1, 1);
        detailsViewerLayout.addRow(new JLabel("Members"), BorderLayoutBuilder.fillWith(memberList));
        detailsViewerLayout.withRightFill(GridBagLayoutPanel.Fill.NONE).withRightWeights(0, 0);

        BoxBuilder builder = BoxBuilder.horizontal().withSmallSizedIconsForActions();
        builder.addAllWithSpace(10, addMemberAction, removeMemberAction);

        detailsViewerLayout.addRow(null, builder.invisible());

        // BorderLayout's north slot gives the form its preferred height, so the form sits at the
        // top instead of stretching to fill the area.
        return new BorderLayoutBuilder().north(detailsViewerLayout).container();
    }

    private void applyName() {
        if (group.isRenamable()) {
            // Leading and trailing spaces are dropped, so "  Admins " is stored as "Admins".
            group.setName(nameField.getValue().trim());
        }
    }

    private void setReadOnly(boolean readOnly) {
        // Example: readOnly false with no group gives editable false, and && then skips
        // group.isRenamable(), so a null group is never dereferenced.
        boolean editable = !readOnly && group != null;
        nameField.setEditable(editable && group.isRenamable());
        // adding members follows the read-only state
        addMemberAction.setEnabled(editable);
        // Gets the raw flag rather than editable, so this does not depend on whether a group is
        // shown.
        removeMemberAction.setReadOnly(readOnly);
        descriptionAction.setEnabled(editable);
    }

    private SelectionSource getMemberSelectionSource() {
        return new SelectionSourceConverter(memberList.asSelectionSource(), new SelectionConverter() {
            public Object fromSelection(Object element) {
                User user = (User) element;
                // Pairs the selected user with the group shown at conversion time.
                return new GroupMember(user, group);
            }
            public Object toSelection(Object element) {
                GroupMember member = (GroupMember) element;
                return member.getUser();
            }
        });
    }

    /**
     * Listens for focus on its own input component, so leaving the field commits the name.
     */
    private final class NameField extends TextInputField2 implements FocusListener {

        public NameField() {
            super("name", LayoutUtils.getDetailField(),
                    new JLabel(Strings.get("User.GroupDetails.Name")));
            getInputComponent().addFocusListener(this);
        }

        public boolean isInputValid(String value) {
            // With no group, any text is valid. Otherwise "" fails, while "  " passes the
            // emptiness test and is then checked against the model's name availability.
            return (group == null ||
                        (value.isEmpty() == false && model.isGroupNameAvailable(group, value)));
        }

        public String getInvalidMessage(String value) {
            // Any non-empty value gets the duplicate-name message.
            if (value.isEmpty()) {
                return "The name cannot be empty";
            }
            return "There already exists another group with this name";
        }

        @Override
        public void focusGained(FocusEvent event) {
        }

        @Override
        public void focusLost(FocusEvent event) {
            if (group != null) {
                applyName();
            }
        }
    }

    private final class AddMemberAction extends AbstractAction {

        public AddMemberAction() {
            super(Strings.get("User.GroupDetails.Add"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // With no group there is nothing to add to, so no popup opens.
            if (group == null) {
                return;
            }

            JPopupMenu popup = createPopup();
            Object source = event.getSource();
            // The popup opens only when the event comes from a JButton, 8 pixels right of and
            // below its top-left corner; other sources show nothing.
            if (source instanceof JButton) {
                JButton trigger = (JButton) source;
                popup.show(trigger, 8, 8);
            }
        }

        private JPopupMenu createPopup() {
            JPopupMenu popup = new JPopupMenu();

            for (User user : model.getUsers()) {
                UserItem item = new UserItem(user);
                // Every model user is listed, but current members are disabled, so nobody can be
                // added twice.
                item.setEnabled(!group.isMember(user));
                popup.add(item);
            }

            return popup;
        }

        private final class UserItem extends JMenuItem implements ActionListener {

            private final User user;

            private UserItem(User user) {
                super(user.getName(), ClientIcons.USER_16);
                this.user = user;
                addActionListener(this);
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                // Adds to the group shown when the item is clicked, which is checked again here
                // because it may have been cleared after the popup was built.
                if (group != null) {
                    group.addMember(user);
                }
            }
        }
    }

    private final class ModelListener extends UserConsoleModelListener.Adapter {

        @Override
        public void memberAdded(Group group, User user) {
            updateMemberList(group);
        }

        @Override
        public void memberRemoved(Group group, User user) {
            updateMemberList(group);
        }

        private void updateMemberList(Group group) {
            // Identity check: events about other groups are ignored.
            if (group == getGroup()) {
                memberList.update();
            }
        }

        @Override
        public void groupPropertyChanged(UserConsoleModel source, PropertyChangeEvent event) {
            String property = event.getPropertyName();
            // Only name changes of the shown group are handled. The field is rewritten only when
            // its text differs from the new value.
            if ("name".equals(property) && event.getSource() == group) {
                String newValue = (String) event.getNewValue();
                String value = nameField.getValue();
                // Objects.equal also handles null on either side.
                if (Objects.equal(newValue, value) == false) {
                    nameField.setValueSilently(newValue);
                }
            }
        }

        @Override
        public void userPropertyChanged(UserConsoleModel source, PropertyChangeEvent event) {
            if (group != null) {
                // Only repaints; the list's contents are not rebuilt.
                memberList.repaint();
            }
        }

        @Override
        public void readOnlyStateChanged(UserConsoleModel model, boolean readOnly) {
            setReadOnly(readOnly);
        }
    }

    private final class DescriptionAction extends AbstractAction {

        /**
         * At most one editor is open; closeEditor closes it and clears this reference.
         */
        private TextAreaInput editor;
        private JComponent trigger;

        public DescriptionAction() {
            super(Strings.get("User.GroupDetails.Description"));
            // Disabled until setGroup or a read-only change enables it, and both do so only while
            // a group is shown, which is what lets actionPerformed read group without a null
            // check.
            setEnabled(false);
        }

        public void setTrigger(JComponent comp) {
            trigger = comp;
        }

        public void closeEditor() {
            if (editor != null) {
                editor.close();
                editor = null;
            }
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Closing first means repeated clicks never leave two editors open.
            closeEditor();
            editor = new TextAreaInput("Description for " + group.getName(),
                    new Receiver<String>() {
                        @Override
                        public void handle(String description) {
                            // A null result leaves the description unchanged.
                            if (description != null) {
                                group.setDescription(description);
                            }
                        }
                    });
            editor.setSize(4, 30);
            editor.setTrigger(trigger);
            editor.setOverlayPositioner(getOverlayPositioner());
            // The editor starts with the group's current description.
            editor.show(group.getDescription());
        }

        private OverlayPositioner getOverlayPositioner() {
            // Uses the same 8-pixel offset from the trigger as the add-member popup uses.
            return new OverlayRelativePositioner(trigger, new Point(8, 8));
        }

    }
}
