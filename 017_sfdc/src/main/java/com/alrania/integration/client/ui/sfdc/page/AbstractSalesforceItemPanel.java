/*
 * Base Swing panel for wizard-created items that edits a connector, an optional schedule and a
 * UTF-8 choice, and shows action buttons, an optional links panel and options. The constructor
 * builds both selectors and registers them as input fields. display() calls the superclass and
 * then builds a new Layout. That Layout lays out the name and connector rows in a three-column
 * grid and passes itself to layoutComponents, so subclasses choose which other rows to add and in
 * what order. Actions and links are read only when the subclass calls the matching Layout method,
 * so they must be set before display(). dispose() releases the selectors, links and subclass
 * resources before the superclass.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;

import java.awt.Component;
import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public abstract class AbstractSalesforceItemPanel<T extends IntegrationEntity & SalesforceWizardEntity>
    extends IntegrationEntityPanel {

    /**
     * Optional: while null, validate() and dispose() skip it, but Layout.layoutLinks() calls it
     * without a check, so only call that after a non-null setLinks.
     */
    private ImplementingObjectsLinkPanel links;

    private final TreeWidget<SalesforceConnector> connectorSelector;
    private final TreeWidget<Schedule>            scheduleSelector;

    private final UTF8Option utf8Choice;

    private Action runAction;
    private Action testAction;
    private Action deleteAction;
    /**
     * Shown after the run and test buttons, in the order they were added; null is rejected on add,
     * so this list never holds null.
     */
    private final List<Action> additionalActions = Lists.newArrayList();

    /**
     * Creates a panel for a wizard-created item.
     */
    public AbstractSalesforceItemPanel(ApplicationWindow window, T item, EntityExplorerSupport explorerSupport) {
        super(window, item);

        // The connector field is built and registered before the schedule field, so input fields
        // are added in that order.
        connectorSelector = createConnectorSelector(item, explorerSupport);
        scheduleSelector = createScheduleSelector(item, explorerSupport);
        // The UTF-8 option is seeded from the item and registered as a change source in this
        // panel; getFileEncoding() reads its selection.
        utf8Choice       = UTF8Option.forWizardItem(item).asChangeSourceIn(this);
    }

    private TreeWidget<SalesforceConnector> createConnectorSelector(
        T item,
        EntityExplorerSupport explorerSupport) {

        TreeWidget<SalesforceConnector> connectorSelector = new TreeWidget<SalesforceConnector>(
            explorerSupport, EntityType.SalesforceConnector, SalesforceConnector.class, null);

        connectorSelector.setSelectorLabel("Salesforce &Login:");

        WizardItemBrowser wizard = new WizardItemBrowser(item);
        // Preselects the connector the wizard item currently refers to, so the panel opens on the
        // stored value.
        connectorSelector.setSelectedEntity(wizard.getSalesforceConnector());

        connectorSelector.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // The listener ignores the event and rereads the widget, so the subclass hook
                // always gets the connector selected now.
                handleConnectorSelection(getSelectedConnector());
            }
        });

        addInputField(connectorSelector.asInputField("Salesforce Org"));

        return connectorSelector;
    }

    private TreeWidget<Schedule> createScheduleSelector(
        T item,
        EntityExplorerSupport explorerSupport) {

        TreeWidget<Schedule> scheduleSelector = new TreeWidget<Schedule>(
            explorerSupport, EntityType.Schedule, Schedule.class, null);
        scheduleSelector.setSelectorLabel("Run on &Schedule:");
        // Adds a none entry so the user can leave the item without a schedule.
        scheduleSelector.setIncludeNoneItem(true);

        WizardItemBrowser wizard = new WizardItemBrowser(item);
        scheduleSelector.setSelectedEntity(wizard.getSchedule());

        addInputField(scheduleSelector.asInputField("Schedule"));

        return scheduleSelector;
    }

    @Override
    public final /* narrow */ T getDisplayedObject() {
        // The cast relies on the displayed object being the T passed to the constructor.
        return (T) super.getDisplayedObject();
    }

    /** Override to handle connector selection */
    protected void handleConnectorSelection(SalesforceConnector newConnector) {}

    public final void setLinks(ImplementingObjectsLinkPanel links) {
        this.links = links;

        if (links != null) {
            // Only a non-null panel is registered; passing null drops the reference but undoes no
            // earlier registration.
            links.registerAsChangeSource(this);
        }
    }

    protected final UTF8Option getUTF8Choice() {
        return utf8Choice;
    }

    public final void addAdditionalAction(Action action) {
        Preconditions.checkNotNull(action, "action");
        additionalActions.add(action);
    }

    public final void setRunAction(Action action) {
        runAction = action;
    }

    public final void setTestAction(Action action) {
        testAction = action;
    }

    public final void setDeleteAction(Action action) {
        deleteAction = action;
    }

    public abstract void setSoapHeaderEditor(SoapHeaderEditor editor);

    public abstract void setRetryPolicyEditor(RetryPolicyEditor editor);

    /**
     * Only the links panel is checked: with no links set, this never throws.
     */
    protected final void validate() throws IntegrationDataPanelException {
        if (links != null) {
            links.validate();
        }
    }

    protected final String getFileEncoding() {
        // Returns "UTF-8" from Guava's Charsets when the option is selected, otherwise an empty
        // string.
        return utf8Choice.isSelected() ? Charsets.UTF_8.name() : "";
    }

    @Override
    public final void dispose() {
        // Order matters: selectors, then links, then the subclass hook, and only then the
        // superclass, so subclasses can still use inherited state in disposeAdditionalResources.
        scheduleSelector.dispose();
        connectorSelector.dispose();

        disposeLinks();
        disposeAdditionalResources();

        super.dispose();
    }

    private void disposeLinks() {
        if (links != null) {
            links.dispose();
        }
    }

    /** Override to dispose subclass resources */
    protected void disposeAdditionalResources() {}

    public final SalesforceConnector getSelectedConnector() {
        return connectorSelector.getSelectedEntity();
    }

    public final Schedule getSelectedSchedule() {
        return scheduleSelector.getSelectedEntity();
    }

    @Override
    public final void display() {
        // Each call builds a new Layout, which wraps a new grid.
        super.display();
        doLayout();
    }

    private void doLayout() {
        // By the time layoutComponents runs, the Layout constructor has already added the name and
        // connector rows and wrapped the grid, so subclass rows are appended beneath them.
        layoutComponents(new Layout());
    }

    /**
     * Lays out components, after the common components have been laid out. Does nothing if not
     * overridden.
     */
    protected void layoutComponents(AbstractSalesforceItemPanel<T>.Layout layout) {}

    public final Supplier<SalesforceConnector> getConnectorSupplier() {
        // Each get() reads the connector selection at call time, not when the supplier was
        // created; the cast only narrows the wrapper's return type.
        return (Supplier<SalesforceConnector>) UiThreadSupplier.wrap(new Supplier<SalesforceConnector>() {
            @Override
            public SalesforceConnector get() {
                return getSelectedConnector();
            }
        });
    }

    /** Lays out the components common to the item panels. */
    public final class Layout {

        /**
         * Three columns: a label, an input that takes all extra width (x weight 1, horizontal
         * fill), and a trailing slot that is often null.
         */
        private final NColumnPanel grid;

        /**
         * Defaults are applied before any row is added, so every row, including the name row, gets
         * the standard insets.
         */
        public Layout() {
            grid = emptyThreeColumnGrid();
            setDefaultInsets();

            grid.addRow(getNameField().getLabel(), getNameField().getInputComponent(), null);
            layoutTreeWidget(connectorSelector, EntityType.SalesforceConnector);

            wrap(grid);
        }

        private void layoutTreeWidget(TreeWidget<?> selector, EntityType type) {
            // Assumes at least three components, with the first being a JLabel; that label gets
            // the small default icon for the entity type.
            JComponent[] comps = selector.getLayoutComponents(true);

            Icon icon = EntityIcons.forType(type).getDefaultIcon(EntityIcons.Size.SMALL);
            ((JLabel) comps[0]).setIcon(icon);

            grid.addRow(comps[0], comps[1], comps[2]);
        }

        /**
         * The schedule row is not added by default; a subclass adds it where it wants it.
         */
        public void layoutScheduleSelector() {
            layoutTreeWidget(scheduleSelector, EntityType.Schedule);
        }

        public void layoutActions() {
            // The check ignores the delete action: with only a delete action set, no separator and
            // no buttons are added at all.
            if (thereAreNoActions()) {
                return;
            }

            grid.addRow(null, new JSeparator(), null);

            Grid leftActions = layoutLeftActions();

            // Without a delete action only the left actions are added.
            if (deleteAction == null) {
                // Without a delete action, the left button group alone fills the middle column.
                grid.addRow(null, leftActions.invisible(), null);
            }
            else {
                // Left buttons, a fixed 10-pixel gap, then glue that pushes the delete button to
                // the far right of the row.
                BoxBuilder actions = Horizontal.box().nonOpaque()
                    .add(leftActions.invisible())
                    .rigid(10)
                    .glue()
                    .add(actionButton(deleteAction));

                grid.addRow(null, actions, null);
            }
        }

        private Grid layoutLeftActions() {
            Grid grid = Grid.oneRow(10).nonOpaque();

            // The order is run, test, then additional actions; run and test may be null here and
            // are skipped below.
            List<Action> actions = Lists.newArrayList(runAction, testAction);
            actions.addAll(additionalActions);

            for (Action action : actions) {
                if (action != null) {
                    grid.add(actionButton(action));
                }
            }
            return grid;
        }

        private KongaButton actionButton(Action action) {
            return new KongaButton(action).withMediumActionIcon();
        }

        private boolean thereAreNoActions() {
            return runAction == null && testAction == null && additionalActions.isEmpty();
        }

        public void layoutLinks() {
            // Dereferences links without a null check.
            links.layoutIn(grid);
        }

        public void layoutOptionsPanel(OptionsPanel optionsPanel) {
            // The expansion panel is meant to take the remaining vertical space, so the anchors,
            // fills and y weights below are changed before its rows are laid out.
            OptionsExpansionPanel expansion = new OptionsExpansionPanel(optionsPanel);

            grid.addRow(null, new JSeparator(), null);

            grid.setAnchors(GridBagLayoutPanel.Anchor.NORTHEAST,
                            GridBagLayoutPanel.Anchor.NORTHWEST);

            grid.setFills(GridBagLayoutPanel.Fill.NONE,
                          GridBagLayoutPanel.Fill.BOTH,    // so the panel can stretch to fill the space
                          GridBagLayoutPanel.Fill.NONE);

            // Only the middle column gets vertical weight, so only it grows when the panel is
            // taller than needed.
            grid.setYWeights(0, 1, 0);

            // Replaces the default insets of columns 0 and 1 set by setDefaultInsets for the rows
            // that follow.
            grid.setInsets(0, 0, 0, 0, 5);

            grid.setInsets(1, 0, 0, 0, 0);

            // Rows go through the two-column adapter, so the expansion panel fills columns 0 and 1
            // and leaves column 2 empty.
            expansion.layoutIn(asTwoColumnLayout());
        }

        public void addRow(UiProvider row) {
            // A provider row spans all three columns.
            grid.add(row, 3);
        }

        public void addRow(Object... componentsOrStrings) {
            grid.addRow(componentsOrStrings);
        }

        public void addOptionsPanel(UiProvider optionsPanel) {
            JPanel optionsPanelWrap = InvisiblePanel.of(optionsPanel);
            // A 24-pixel left indent sets the options apart from the drop-down's label.
            optionsPanelWrap.setBorder(Empty.border(0, 24, 0, 0));

            DropDownPanel optionsDropDown = new DropDownPanel(optionsPanelWrap, "&Options", false);
            optionsDropDown.setOpaque(false);
            optionsDropDown.setFocusWhenExpanded(optionsPanel);

            // A blank string takes the label column, and the drop-down spans the remaining two
            // columns.
            grid.add(" ")
                .add(optionsDropDown.getDisplayer(), 2);
        }

        private NColumnPanel emptyThreeColumnGrid() {
            return new NColumnPanel(3)
                .setXWeights(0, 1, 0)
                .setFills(GridBagLayoutPanel.Fill.NONE,
                          GridBagLayoutPanel.Fill.HORIZONTAL,
                          GridBagLayoutPanel.Fill.NONE)
                .setOpaque(false, false)
                .withBorder(Empty.border(12, 10, 0, 5))
                .asFocusCycleRoot();
        }

        private void setDefaultInsets() {
            // Every column gets a 10-pixel bottom gap; the first two also get a 5-pixel right gap,
            // and the last column gets none.
            int bottomInset = 10;

            grid.setInsets(0, new Insets(0, 0, bottomInset, 5))
                .setInsets(1, new Insets(0, 0, bottomInset, 5))
                .setInsets(2, new Insets(0, 0, bottomInset, 0));
        }

        public TwoColumnLayout asTwoColumnLayout() {
            // Adapter for code that lays out in two columns: a pair fills columns 0 and 1 with
            // column 2 left empty, and a single component spans all three.
            return new TwoColumnLayout() {
                @Override
                public TwoColumnLayout addRow(Component col1, Component col2) {
                    grid.addRow(col1, col2, null);
                    return this;
                }

                public TwoColumnLayout addRow(Component component) {
                    grid.add(component, 3);
                    return this;
                }
            };
        }
    }
}
