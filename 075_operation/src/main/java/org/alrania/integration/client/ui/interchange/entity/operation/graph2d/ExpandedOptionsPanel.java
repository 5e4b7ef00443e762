/*
 * Builds the expanded editing form for one operation node in the graph. The form holds a name
 * field, an optional activity-type selector, success and failure follow-up sections, a schedule
 * section and an options section. Every field and sub-panel is added to one outer InputPanel, and
 * input-change and undo listeners are attached to that same panel. Values are loaded from the
 * node's OperationWrapper at construction and written back only when apply() is called, each
 * through its own setter on the OperationGraphController. The chosen operation type decides
 * whether e-mail follow-ups can be picked, both at start and whenever the type selector changes.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.base.Optional;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.selector.combo.IntegrationEntityComboBox;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.client.ui.interchange.entity.operation.page.SchedulePanel;
import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.client.ui.operation.options.OperationOptionsPanel;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.NextOperationFilter;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.DropDownPanel;

/**
 * Implements UiProvider by displaying the outer panel, and Disposable by disposing that panel
 * together with the schedule and both follow-up panels.
 */
public final class ExpandedOptionsPanel implements UiProvider, Disposable {
    private final OperationGraphController controller;
    private final OperationWrapperNode opNode;
    private final InputPanel panel;

    private final TextInputField2 nameField;
    /**
     * Absent when the operation's type cannot be changed; then neither the Activity row nor the
     * type update in apply() takes place.
     */
    private final Optional<OperationTypeComboBox> typeSelector;
    private final OperationOptionsPanel optionsPanel;
    /**
     * Success and failure follow-ups each hold a next operation and an e-mail message, read from
     * and written to the matching RouteType.
     */
    private final PostOperationPanel onSuccessPanel;
    private final PostOperationPanel onFailurePanel;
    private final SchedulePanel schedulePanel;

    public ExpandedOptionsPanel(OperationGraphController controller,
            OperationWrapperNode opNode) {
        this.controller = controller;
        this.opNode = opNode;

        panel = new InputPanel();

        // Creation order matters: each create method registers its part with panel, and
        // applyOperationTypeSpecificSettings below needs both follow-up panels to exist already.
        OperationWrapper op = opNode.getDataObject();
        nameField = createNameField(op);
        typeSelector = createTypeSelector(op);
        optionsPanel = createOptionsPanel(op);
        onSuccessPanel = createSuccessPanel(controller.getExplorerSupport(), op);
        onFailurePanel = createFailurePanel(controller.getExplorerSupport(), op);
        schedulePanel = createSchedulePanel(controller.getExplorerSupport(), op);

        // Initial e-mail enabling comes from the pipeline's current type, the same type the combo
        // box is pre-selected with.
        applyOperationTypeSpecificSettings(op.getPipeline().getType());

        doLayout();
        // Event sending is turned on last, after every field holds its initial value and the
        // layout is built.
        panel.setSendInputChangeEvents(true);
        panel.setSendUndoEvents(true);
    }

    @Override
    public void dispose() {
        panel.dispose();
        schedulePanel.dispose();
        onSuccessPanel.dispose();
        onFailurePanel.dispose();
    }

    /**
     * Stores all data currently displayed in this panel.
     */
    public void apply() {
        // The name is stored trimmed, so "  Load  " is saved as "Load". No validation runs here;
        // validate() is a separate call.
        controller.setOperationName(opNode, nameField.getValue().trim());
        applyNextActivities();
        controller.setSchedulePolicy(opNode, schedulePanel.getSelectedPolicy());
        controller.setSchedule(opNode, schedulePanel.getSelectedSchedule());

        // Skipped when the type is not changeable, so the stored type is left untouched.
        if (typeSelector.isPresent()) {
            controller.setOperationType(opNode, typeSelector.get().getSelectedOperationType());
        }
        controller.setOperationOptions(opNode, optionsPanel.getDefinedOptions());
    }

    private void applyNextActivities() {
        // Writes four routes: next operation and e-mail for SUCCESS, then the same pair for
        // FAILURE, each taken from its own PostOperationPanel.
        controller.setNextOperation(opNode, onSuccessPanel.getSelectedOperation(),
                RouteType.SUCCESS);
        controller.setNextEmail(opNode, onSuccessPanel.getSelectedMessage(), RouteType.SUCCESS);
        controller.setNextOperation(opNode, onFailurePanel.getSelectedOperation(),
                RouteType.FAILURE);
        controller.setNextEmail(opNode, onFailurePanel.getSelectedMessage(), RouteType.FAILURE);
    }

    /**
     * Checks only the name field. On an InputFieldException its message is shown in an error alert
     * titled with the InvalidValue resource string and false is returned; otherwise true.
     */
    public boolean validate() {
        try {
            nameField.validateField();
        } catch (InputFieldException e) {
            Alert.error(e.getMessage(), GraphResources.getString("InvalidValue"));
            return false;
        }
        return true;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel.getUi());
    }

    public void requestFocus() {
        nameField.requestFocus();
    }

    public void addInputChangeListener(InputChangeListener listener) {
        panel.addInputChangeListener(listener);
    }

    public void addUndoableEditListener(UndoableEditListener listener) {
        panel.addUndoableEditListener(listener);
    }

    InputPanel getInputPanel() {
        return panel;
    }

    private void applyOperationTypeSpecificSettings(OperationType type) {
        // Enables or disables the e-mail selector of both follow-up panels together. It is called
        // from the constructor and from the type selector's item listener, so switching to a type
        // without e-mail support greys both out at once.
        boolean emailNotificationsSupported =
                type.isEmailNotificationsSupported();
        onSuccessPanel.setEmailSelectionEnabled(emailNotificationsSupported);
        onFailurePanel.setEmailSelectionEnabled(emailNotificationsSupported);
    }

    private OperationOptionsPanel createOptionsPanel(OperationWrapper op) {
        // The local panel shadows the field, so this.panel is the outer form the new panel is
        // added to; the other create methods below use the same pattern.
        OperationOptionsPanel panel =
                new OperationOptionsPanel(op, controller.getExplorerSupport());
        this.panel.addInputPanel(panel);
        return panel;
    }

    private SchedulePanel createSchedulePanel(EntityExplorerSupport explorerSupport,
            OperationWrapper op) {
        SchedulePanel panel =
                new SchedulePanel(op, explorerSupport.getProject());
        this.panel.addInputPanel(panel);
        return panel;
    }

    private PostOperationPanel createSuccessPanel(EntityExplorerSupport explorerSupport,
            OperationWrapper op) {
        // Pre-selects the operation and e-mail already linked on the success route.
        PostOperationPanel panel = new PostOperationPanel(explorerSupport,
                op.getSuccessOperationId(), op.getSuccessEmailId());
        this.panel.addInputPanel(panel);
        return panel;
    }

    private PostOperationPanel createFailurePanel(EntityExplorerSupport explorerSupport,
            OperationWrapper op) {
        // Pre-selects the operation and e-mail already linked on the failure route.
        PostOperationPanel panel = new PostOperationPanel(explorerSupport,
                op.getFailureOperationId(), op.getFailureEmailId());
        this.panel.addInputPanel(panel);
        return panel;
    }

    private void doLayout() {
        OneColumnPanel oneColumnPanel = new OneColumnPanel();
        oneColumnPanel.withInsets(0, 0, 20, 0);

        // Sections stack top to bottom: name and type, On Success and On Failure (open), then
        // Schedule and Options (closed). The last argument of createDropDownPanel decides whether
        // a section starts expanded.
        layoutTopPart(oneColumnPanel);
        oneColumnPanel.add(createDropDownPanel(onSuccessPanel,
                Strings.get("ExpandedOptions.OnSuccess"), GraphResources.SUCCESS_24, true).getDisplayer());
        oneColumnPanel.add(createDropDownPanel(onFailurePanel,
                Strings.get("ExpandedOptions.OnFailure"), GraphResources.FAILURE_24, true).getDisplayer());

        DropDownPanel ddp = createDropDownPanel(schedulePanel,
                Strings.get("ExpandedOptions.Schedule"),
                EntityIcons.forType(EntityType.Schedule).getDefaultIcon(EntityIcons.Size.MEDIUM), false);
        checkSchedulable(ddp);
        oneColumnPanel.add(ddp.getDisplayer());

        oneColumnPanel.add(createDropDownPanel(optionsPanel,
                Strings.get("ExpandedOptions.Options"), ClientIcons.getIcon("Options.24"), false).getDisplayer());

        // The column becomes the content of the outer panel, framed by an etched border with 10 of
        // empty space.
        panel.wrap(oneColumnPanel);
        panel.setBorder(new BorderBuilder().etched().empty(10));
    }

    private void layoutTopPart(OneColumnPanel panel) {
        TwoColumnPanel topPart = new TwoColumnPanel();
        topPart.withLeftInsets(0, 0, 10, 10);
        topPart.withRightInsets(0, 0, 10, 0);
        topPart.withRightFill(TwoColumnPanel.HORIZONTAL);
        topPart.withRightWeights(1, 0);

        topPart.addRow(nameField.getLabel(), nameField.getInputComponent());
        // The Activity row is added only when a type selector exists, so the grid has one or two
        // rows.
        if (typeSelector.isPresent()) {
            topPart.addRow(UiProviderAdapter.label(Strings.get("ExpandedOptions.Activity")),
                    typeSelector.get());
        }
        panel.add(topPart);
    }

    private void checkSchedulable(DropDownPanel ddp) {
        // When the operation is not schedulable, the schedule section is disabled and its title
        // tooltip gives the reason.
        boolean schedulable = opNode.getDataObject().isSchedulable();
        ddp.setEnabled(schedulable);
        if (!schedulable) {
            ddp.setTitleToolTip(Strings.get("ExpandedOptions.Schedule.Disabled.ToolTip"));
        }
    }

    private DropDownPanel createDropDownPanel(InputPanel panel, String title,
            Icon icon, boolean expanded) {
        // The empty left border of 25 indents the section body under its title; the parameter
        // panel shadows the field here too.
        panel.getUi().setBorder(Empty.border(0, 25, 0, 0));
        DropDownPanel dropDownPanel = new DropDownPanel(panel.getUi(), title, expanded);
        dropDownPanel.setTitleIcon(icon);
        dropDownPanel.setOpaque(false);
        return dropDownPanel;
    }

    private TextInputField2 createNameField(final OperationWrapper op) {
        Operation activity = op.getActivity();
        final String title = GraphResources.getString("Name");
        // The same resource string serves as the field title and as the label text.
        final TextInputField2 nameField = InterchangeViewUtils.getIntegrationEntityNameInputField(
                activity, title, new JLabel(title), 30);

        // Starts with the wrapper's current name, not the activity's.
        nameField.setValue(op.getName());
        nameField.setSelectAllWhenFocused(true);

        panel.addInputField(nameField, nameField, nameField);

        return nameField;
    }

    private Optional<OperationTypeComboBox> createTypeSelector(OperationWrapper op) {
        // Operations with a fixed type get no selector; callers check isPresent before using it.
        if (!op.isOperationTypeChangeable()) {
            return Optional.absent();
        }

        final OperationTypeComboBox combo = new OperationTypeComboBox();
        // The initial selection is set before the listener is attached, so it does not trigger
        // applyOperationTypeSpecificSettings while the follow-up panels are still unbuilt; the
        // constructor makes that call itself.
        combo.setSelectedOperationType(op.getPipeline().getType());
        panel.addInputField(combo.asInputField(Strings.get("ExpandedOptions.Activity")));
        // Keep the e-mail selectors in sync with the selected operation type.
        combo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                OperationType selectedType = combo.getSelectedOperationType();
                applyOperationTypeSpecificSettings(selectedType);
            }
        });

        return Optional.of(combo);
    }

    /**
     * One follow-up section: an operation selector limited by NextOperationFilter and an e-mail
     * selector with no filter, both drawing on the explorer's project.
     */
    private static class PostOperationPanel extends InputPanel implements Disposable {
        private final IntegrationEntityComboBox messageSelector;
        private final IntegrationEntityComboBox operationSelector;

        public PostOperationPanel(EntityExplorerSupport explorerSupport,
                OperationId initOpId, EmailMessageId initMsgId) {
            operationSelector = new IntegrationEntityComboBox(explorerSupport.getProject(),
                    EntityType.Operation, new NextOperationFilter(), true);
            operationSelector.setSelectedEntity(initOpId);
            messageSelector = new IntegrationEntityComboBox(explorerSupport.getProject(),
                    EntityType.EmailMessage, null, true);
            messageSelector.setSelectedEntity(initMsgId);
            addInputFields();
            layoutComponents();
        }

        public Operation getSelectedOperation() {
            // The cast relies on the combo having been created for EntityType.Operation.
            return (Operation) operationSelector.getSelectedEntity();
        }

        public EmailMessage getSelectedMessage() {
            return (EmailMessage) messageSelector.getSelectedEntity();
        }

        /**
         * Affects only the e-mail selector; the operation selector stays enabled.
         */
        public void setEmailSelectionEnabled(boolean enabled) {
            messageSelector.setEnabled(enabled);
        }

        @Override
        public void dispose() {
            // Both combo boxes are disposed before the base InputPanel.
            operationSelector.dispose();
            messageSelector.dispose();
            super.dispose();
        }

        private void layoutComponents() {
            TwoColumnPanel panel = new TwoColumnPanel();
            panel.withInsets(0, 0, 10, 10);
            panel.withRightFill(TwoColumnPanel.HORIZONTAL);
            panel.withRightWeights(1, 0);
            // Both selectors lay themselves out as rows of the same two-column grid, operation
            // first.
            operationSelector.layoutIn(
                    Strings.get("ExpandedOptions.SelectOperation"), panel);
            messageSelector.layoutIn(Strings.get("ExpandedOptions.SelectEmail"), panel);

            wrap(panel);
        }

        private void addInputFields() {
            // Registers both selectors as fields of this panel, which the outer form in turn holds
            // through addInputPanel.
            addInputField(operationSelector.asInputField(null, null));
            addInputField(messageSelector.asInputField(null, null));
        }
    }
}
