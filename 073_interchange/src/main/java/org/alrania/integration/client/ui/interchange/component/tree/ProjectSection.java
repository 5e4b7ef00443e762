/*
 * Builds the header strip shown above the category sections of a multi-tree viewer: a label naming
 * the current project, with a drop-down options button and an expand/collapse toggle on its right.
 * setProject defers its work to the Swing event thread. That work then refreshes the label text,
 * the validation marker and the enabled state of both controls. Clicks and key bindings on the
 * label select it and tell the owner to clear the other sections. They also report the project to
 * active-object listeners, so the strip acts as an active-object provider beside the categories.
 * The validation switch in the drop-down turns markers on or off for this strip and every category
 * section together.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import org.alrania.application.Application;
import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.PopupMenuActionPopulators;
import org.alrania.application.ui.widget.SimpleTabPane;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderHelper;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.integration.client.ui.entity.CompoundDeployDirtyIndicator;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.entity.tree.TreeValidationService;
import org.alrania.integration.client.ui.entity.validation.CompoundValidationStatusIndicator;
import org.alrania.integration.client.ui.entity.validation.ValidationStatusIndicator;
import org.alrania.integration.client.ui.interchange.ExpandProjectContentAction;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.client.ui.project.ProjectRenamer;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.integration.uidelegate.project.ProjectIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.border.NoTopEtchedBorder;
import org.alrania.ui.util.border.RoundedBorder;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.PopupMenuButton;

/**
 * Activity is not stored separately: isActive just reports whether the label is selected, so any
 * change to the label's selection changes what listeners and callers see as active.
 */
final class ProjectSection implements UiProvider, ActiveObjectProvider, ValidationStatusIndicator {

    /**
     * The same color is also used as the label's highlighted background, so hovering does not
     * change the label's fill.
     */
    private static final Color BACKGROUND = Colors.LIGHT_BLUE_BACKGROUND;

    private final MultiTreeContentViewer owner;
    /**
     * Walked while the drop-down actions are built in the constructor, so the category sections
     * must already exist when this object is created.
     */
    private final Iterable<MultiTreeSection> categories;

    private final ActiveObjectProviderHelper activeObjectHelper;

    private final ProjectLabel label;
    private final PopupMenuManager popupMenuManager;
    private final ProjectRenamer projectRenamer;
    /**
     * Null means no project is open; it is written only inside the runnable queued by setProject.
     */
    private IntegrationProject project;
    /**
     * Starts false, so no validation marker is shown until the compound switch enables it.
     */
    private boolean indicatingValidationStatus;
    /**
     * May stay null; the label then always shows the VALID status.
     */
    private TreeValidationService validationService;
    private final PopupMenuButton dropDownButton;
    private final ExpandCollapseAllToggleAction expansionToggleAction;

    /**
     * owner and categories are assigned before the drop-down is built because its actions read
     * them. The closing setProject(null) queues a refresh that shows "No project open" and
     * disables the button and toggle until a project arrives.
     */
    public ProjectSection(MultiTreeContentViewer owner, Iterable<MultiTreeSection> categories,
            PopupMenuManager popupMenuManager, ProjectRenamer projectRenamer, EntityPageDisplayer displayer) {
        this.owner = owner;
        this.categories = categories;
        this.popupMenuManager = popupMenuManager;
        this.projectRenamer = projectRenamer;
        activeObjectHelper = new ActiveObjectProviderHelper(this);
        label = createLabel(displayer);
        // The toggle has no icon until setExpansionMode supplies a mode.
        expansionToggleAction = new ExpandCollapseAllToggleAction();
        dropDownButton = createDropDownButton();
        setProject(null);
    }

    private ProjectLabel createLabel(EntityPageDisplayer displayer) {
        final ProjectLabel label = new ProjectLabel(displayer);
        label.setBackground(BACKGROUND);
        label.setSelectedForeground(Color.BLACK);
        label.setHighlightedBackground(BACKGROUND);
        // Selection is shown by swapping this empty border for the gray rounded one set next.
        label.setBorder(Empty.border(2));
        label.setSelectedBorder(new RoundedBorder(2, 2, 1, Color.GRAY));
        bindLabelActions(label);
        return label;
    }

    /**
     * F2 renames the project, Down moves focus to the owner's filter field, and the context-menu
     * key opens the popup.
     */
    private void bindLabelActions(final ProjectLabel label) {
        ActionKeyBinding.install(new RenameAction(), label);
        ActionKeyBinding.install(new KeyDownAction(), label);
        ActionKeyBinding.install(new ShowContextMenuAction(), label);
    }

    private PopupMenuButton createDropDownButton() {
        PopupMenuButton button = new PopupMenuButton("",
                ApplicationResources.ICONS.getIcon("ArrowDown.16"),
                createDropDownActions(), PopupMenuActionPopulators.DEFAULT);
        button.setToolTipText(ApplicationResources.STRINGS.getString("Options"));
        ButtonUtils.configureButtonForToolBar(button);
        return button;
    }

    /**
     * Menu order is the validation switch, the deploy-dirty switch, then the expand action; the
     * null entry sits between the switches and the expand action.
     */
    private Action[] createDropDownActions() {
        CompoundDeployDirtyIndicator indicator = new CompoundDeployDirtyIndicator(categories);
        indicator.setPreference(DeployDirtyIndicatorPreference.INSTANCE);
        return new Action[] {
                createValidationIndicationSwitch(),
                indicator.getSwitch(),
                null,
                new ExpandProjectContentAction(owner)
        };
    }

    /**
     * This section is put first, before every category section, so one switch sets the marker on
     * the project label and on each category at once.
     */
    private Action createValidationIndicationSwitch() {
        List<ValidationStatusIndicator> indicators = Lists.newArrayList();
        indicators.add(this);
        for (MultiTreeSection section : categories) {
            indicators.add(section);
        }
        CompoundValidationStatusIndicator indicator = new CompoundValidationStatusIndicator(indicators);
        indicator.setPreference(InvalidItemsIndicatorPreference.INSTANCE);
        return indicator.getSwitch();
    }

    public void installLabelActions(Action... actions) {
        for (Action action : actions) {
            ActionKeyBinding.install(action, label);
        }
    }

    /**
     * Callers may be on any thread, but the field changes only when the queued runnable runs, so
     * reading the project right after this call still sees the old value.
     */
    public void setProject(final IntegrationProject project) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Closing the project while this section is active first tells listeners that
                // nothing is active and deselects the label, before the field is cleared.
                if (isActive() && project == null) {
                    // The cast makes the call resolve to the Object overload; a bare null could
                    // match more than one overload.
                    activeObjectHelper.notifyListeners((Object) null);
                    label.setSelected(false);
                }
                ProjectSection.this.project = project;
                label.update();
                label.updateValidationIndicator();
                // Both controls are usable only while a project is open.
                dropDownButton.setEnabled(project != null);
                expansionToggleAction.setEnabled(project != null);
            }
        });
    }

    public void setExpansionMode(ExpansionMode mode) {
        expansionToggleAction.setMode(mode);
    }

    public void setValidationService(TreeValidationService service) {
        validationService = service;
    }

    /**
     * Unlike the F2 action, this passes the given project straight on, with no null check.
     */
    public void renameProject(IntegrationProject project) {
        projectRenamer.renameProject(project);
    }

    @Override
    public boolean isIndicatingValidationStatus() {
        return indicatingValidationStatus;
    }

    /**
     * Only a real change is stored and repainted; setting the same value again does nothing.
     */
    @Override
    public void setIndicateValidationStatus(boolean enabled) {
        if (enabled != indicatingValidationStatus) {
            indicatingValidationStatus = enabled;
            updateValidationIndicator();
        }
    }

    public void updateValidationIndicator() {
        label.updateValidationIndicator();
    }

    /**
     * Deselects the label without calling the owner or the listeners.
     */
    public void inactivate() {
        label.setSelected(false);
    }

    /**
     * Other sections are cleared first so the selection set afterwards is the one that remains. No
     * listener is notified here, unlike a mouse click.
     */
    public void setSelected(boolean selected) {
        owner.inactivateAllSections();
        label.setSelected(selected);
        if (selected) {
            label.requestFocusInWindow();
        }
    }

    /**
     * The label fills the centre and the east box holds the drop-down button and the toggle, 5
     * pixels apart.
     */
    @Override
    public void decorate(UiCanvas canvas) {
        BoxBuilder east = BoxBuilder.horizontal().nonOpaque();
        east.addAllWithSpace(5, new Component[] {dropDownButton, KongaButton.forToolbar(expansionToggleAction)});

        Border border = createBorder();
        new BorderLayoutBuilder()
            .withBackground(BACKGROUND)
            .withBorder(border)
            .center(label)
            .east(east)
            .decorate(canvas);
    }

    /**
     * Without top-edge tab support a full etched border is used, otherwise one with no top line;
     * either way 3 pixels of padding go above and below and 5 to the left and right.
     */
    private static Border createBorder() {
        Border innerBorder = SimpleTabPane.SUPPORTED
                ? new NoTopEtchedBorder()
                : new EtchedBorder();
        return new CompoundBorder(innerBorder, Empty.border(3, 5, 3, 5));
    }

    @Override
    public void requestFocus() {
        label.requestFocus();
    }

    @Override
    public List<?> getActiveObjects() {
        return activeObjectHelper.getActiveObjects();
    }

    @Override
    public String getProviderId() {
        return "interchange.multitree.project";
    }

    @Override
    public boolean isActive() {
        return label.isSelected();
    }

    @Override
    public void addActiveObjectListener(ActiveObjectProviderListener listener) {
        activeObjectHelper.add(listener);
    }

    @Override
    public void removeActiveObjectListener(ActiveObjectProviderListener listener) {
        activeObjectHelper.remove(listener);
    }

    /**
     * With no project there is no menu. Listeners get the project as a one-item list before the
     * menu is built, so the menu sees it as active. A null menu from the manager shows nothing,
     * and the point is relative to the label.
     */
    private void showContextMenu(Point point) {
        if (project == null) return;

        List<IntegrationProject> projects = Collections.singletonList(project);
        activeObjectHelper.notifyListeners(projects);
        JPopupMenu popupMenu = popupMenuManager.getPopupMenu(PopupMenuSites.OTHER, projects);
        if (popupMenu != null) {
            popupMenu.show(label, point.x, point.y);
        }
    }

    /**
     * The superclass gets no first value, the normal project icon, and the small icon for an
     * invalid project.
     */
    private class ProjectLabel extends SectionLabel {

        public ProjectLabel(EntityPageDisplayer displayer) {
            super(null, ProjectIcons.PROJECT_16,
                    EntityIcons.forType(EntityType.Project).getIcon(EntityIcons.Category.INVALID, EntityIcons.Size.SMALL));
            update();
            // Registering lets the tooltip manager call the override below, which builds the
            // tooltip afresh from the current project on each hover.
            ToolTipManager.sharedInstance().registerComponent(this);
            addMouseListener(new Listener(displayer));
        }

        @Override
        public String getToolTipText() {
            return ToolTipStringFactory.getToolTip(project);
        }

        /**
         * A project header has no child count to show.
         */
        @Override
        protected boolean showItemCount() {
            return false;
        }

        /**
         * For a project named "Orders" the label reads "Project: Orders" in default style; with no
         * project it reads "No project open" in italics.
         */
        public void update() {
            String text;
            TextStyle style;
            if (project == null) {
                text = "No project open";
                style = TextStyles.DefaultItalic;
            } else {
                text = "Project: " + project.getName();
                style = TextStyles.DefaultText;
            }
            setText(text);
            style.makeOver(this);
        }

        /**
         * The status stays VALID unless indication is on and a service, a model and a project are
         * all present. Only then is the model asked for the project's status, with true as the
         * second argument.
         */
        public void updateValidationIndicator() {
            ValidationStatus status = ValidationStatus.VALID;
            if (isIndicatingValidationStatus() && validationService != null) {
                ValidationModel model = validationService.getModel();
                status = model != null && project != null
                        ? model.getStatus(project, true)
                        : ValidationStatus.VALID;
            }
            this.setValidationStatus(status);
        }

        /**
         * Maps mouse gestures on the label to selection, opening a project or its page, the
         * context menu, and hover highlighting.
         */
        private class Listener extends MouseActionListener {

            private final EntityPageDisplayer pageDisplayer;

            public Listener(EntityPageDisplayer pageDisplayer) {
                this.pageDisplayer = pageDisplayer;
            }

            @Override
            protected void onSingleClick(MouseEvent e) {
                makeSelected();
            }

            /**
             * The label is selected before the owner clears the other sections, and listeners get
             * the project itself, which may be null. No focus request is made here.
             */
            private void makeSelected() {
                label.setSelected(true);
                owner.inactivateAllSections();
                activeObjectHelper.notifyListeners(project);
            }

            @Override
            protected void onDoubleClick(MouseEvent e) {
                // A double-click with no project runs the application's open action; with a
                // project it opens that project's page.
                if (project == null) {
                    openProject();
                } else {
                    openProjectPage();
                }
            }

            private void openProject() {
                // getBean is only called when the bean is registered, and the action gets a null
                // event.
                if (Application.containsBean("action.ic.Open")) {
                    Application.getBean("action.ic.Open", Action.class).actionPerformed(null);
                }
            }

            private void openProjectPage() {
                pageDisplayer.openPage(project);
            }

            @Override
            protected void onPopupTrigger(MouseEvent e) {
                // Selecting first makes listeners see the project before the menu is shown at the
                // mouse point.
                makeSelected();
                showContextMenu(e.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setHighlighted(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setHighlighted(false);
            }
        }
    }

    /**
     * Bound to F2 on the label; nothing happens while no project is open.
     */
    private class RenameAction extends AbstractAction {

        public RenameAction() {
            putValue(ACCELERATOR_KEY, KeyUtils.F2);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (project != null) {
                projectRenamer.renameProject(project);
            }
        }
    }

    /**
     * Bound to the Down key so the keyboard leaves the header for the owner's filter field.
     */
    private class KeyDownAction extends AbstractAction {

        public KeyDownAction() {
            putValue(ACCELERATOR_KEY, KeyUtils.DOWN);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.giveFocusToFilterField();
        }
    }

    private class ShowContextMenuAction extends AbstractAction {

        public ShowContextMenuAction() {
            putValue(ACCELERATOR_KEY, KeyUtils.CONTEXT_MENU);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A key press has no mouse position, so the menu opens at a fixed offset of 60 by 12
            // inside the label.
            showContextMenu(new Point(60, 12));
        }
    }

    /**
     * The current mode supplies both the icon and what a click does to the owner.
     */
    private class ExpandCollapseAllToggleAction extends AbstractAction {

        private ExpansionMode mode;

        public void setMode(ExpansionMode mode) {
            this.mode = mode;
            putValue(SMALL_ICON, mode.getIcon());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            mode.apply(owner);
        }
    }
}
