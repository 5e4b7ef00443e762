/*
 * Shows data elements in two side-by-side lists: the first is filled from the supplied
 * GlobalDataElements store, and the second is fixed to the built-in elements at construction. Both
 * lists report selection changes to one inner SelectionSupport, which republishes the project
 * list's selection as the widget's own, or the built-in list's when the project selection is
 * empty. When one list gains focus, the other list's selection is cleared, so the merged selection
 * follows the list last used. Actions, filters and the default action go to both lists, while
 * setDataElements and update refill only the project list.
 */
package org.alrania.integration.client.ui.de.global;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Sets;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.de.BuiltInDataElements;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.integration.uidelegate.project.ProjectIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionListeners;
import org.alrania.ui.selection.SelectionSource;

/**
 * Data element widget with two lists, one for project variables and the other for built-in variables.
 */
public final class SplitDataElementsListWidget implements DataElementsWidget {
    
    /**
     * Refilled by update from deStore; the built-in list below gets its contents once, in the
     * constructor.
     */
    private final DataElementsList projectDataElementsList;
    private final DataElementsList builtInDataElementsList;
    /**
     * Kept as a field because setProcess relabels it after layout; the built-in header is created
     * inside decorate.
     */
    private final JLabel projectHeaderLabel;

    /**
     * Null until setDataElements is called; until then, update fills the project list with an
     * empty set.
     */
    private GlobalDataElements deStore;
    private final SelectionSupport selectionSupport;

    /**
     * Merges the two lists into one selection source: it listens to both lists and is also the
     * source that the default action and the widget's listeners read.
     */
    private final class SelectionSupport implements SelectionListener, SelectionSource {

        private final SelectionListeners listeners = new SelectionListeners();
        /**
         * Stays EMPTY until a list fires its first change, so getSelection returns EMPTY before
         * any selection event.
         */
        private OrderedSelection selection = OrderedSelection.EMPTY;

        public void addSelectionListener(SelectionListener listener) {
            listeners.add(listener);
        }

        @Override
        public OrderedSelection getSelection() {
            return selection;
        }

        public void removeSelectionListener(SelectionListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            // The project list wins: if it has element a selected, a is published even when the
            // built-in list also holds a selection; only an empty project selection falls through
            // to the built-in one.
            selection = projectDataElementsList.getSelection();
            if (selection.isEmpty()) {
                selection = builtInDataElementsList.getSelection();
            }

            // The event names this SelectionSupport as its source rather than the list that fired,
            // so listeners see one source whichever list changed.
            listeners.call().selectionChanged(
                    new SelectionChangedEvent(this, selection));
        }
    };

    public SplitDataElementsListWidget() {
        projectHeaderLabel = new JLabel("Project Variables", ProjectIcons.PROJECT_16,
                SwingConstants.LEADING);

        projectDataElementsList = new DataElementsList();
        builtInDataElementsList = new DataElementsList(BuiltInDataElements.getBuiltInDataElements());
        // Clears whatever selection the filled built-in list has, so the widget starts with
        // nothing chosen there.
        builtInDataElementsList.clearSelection();

        // Must exist before configureList runs, because configureList registers it on each list.
        selectionSupport = new SelectionSupport();

        // Wired crosswise: focus in either list clears the other one's selection.
        configureList(projectDataElementsList, builtInDataElementsList);
        configureList(builtInDataElementsList, projectDataElementsList);
    }

    /**
     * Focus listener attached to one list that clears the other list whenever the first one gains
     * focus.
     */
    private static final class SelectionClearer extends FocusAdapter {

        private final DataElementsList listToClear;

        public SelectionClearer(DataElementsList listToClear) {
            this.listToClear = listToClear;
        }

        @Override
        public void focusGained(FocusEvent event) {
            listToClear.clearSelection();
        }
    };

    private void configureList(DataElementsList list, DataElementsList otherList) {
        list.addFocusListener(new SelectionClearer(otherList));
        list.addSelectionListener(selectionSupport);
    }

    @Override
    public void setActionProvider(Supplier<List<Action>> provider) {
        projectDataElementsList.setActionProvider(provider);
        builtInDataElementsList.setActionProvider(provider);
    }

    @Override
    public void setDataElements(GlobalDataElements deStore) {
        this.deStore = deStore;
        // A new store replaces the project list's contents without trying to keep the old
        // selection.
        update(false);
    }

    @Override
    public void setIncludeBuiltInDataElements(boolean include) {
        // Built-in list is always shown so don't need to do anything here
    }

    /**
     * Copies every element name into a hash set, so duplicates collapse and store order is lost;
     * the built-in list is not touched here.
     */
    private void update(boolean preserveSelection) {
        Set<String> deSet = Sets.newHashSet();

        if (deStore != null) {
            deSet.addAll(deStore.getAllDataElements());
        }

        projectDataElementsList.setDataElements(deSet, preserveSelection);
    }

    @Override
    public void update() {
        update(true);
    }

    /**
     * Wraps the caller's default action so that triggering it while this wrapper's selection is
     * empty does nothing.
     */
    private static final class DefaultAction extends AbstractSelectionAction {

        private final SelectionAction wrappee;

        public DefaultAction(SelectionAction wrappee) {
            this.wrappee = wrappee;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!getSelection().isEmpty()) {
                wrappee.actionPerformed(e);
            }
        }
    };

    @Override
    public void setDefaultAction(SelectionAction action) {
        // The wrapped action reads the merged selection from selectionSupport, while each list
        // gets its own guard wrapper around that single action.
        action.setSelectionSource(selectionSupport);
        projectDataElementsList.setDefaultAction(new DefaultAction(action));
        builtInDataElementsList.setDefaultAction(new DefaultAction(action));
    }

    @Override
    public void decorate(UiCanvas canvas) {
        UiProvider projectSubPanel = layoutList(projectDataElementsList, projectHeaderLabel);
        // A new built-in header label is made on each decorate call, unlike the project label,
        // which setProcess also changes.
        UiProvider builtInSubPanel = layoutList(builtInDataElementsList, new JLabel("Alrania Variables",
                ClientIcons.APPLICATION_16, SwingConstants.LEADING));

        Grid.oneRow(10).addAll(projectSubPanel, builtInSubPanel).deeplyNonOpaque().decorate(canvas);
    }

    private UiProvider layoutList(DataElementsList list, JLabel headerLabel) {
        // Gap of 3 between header and list; the empty border of 5 surrounds the whole sub-panel.
        BorderLayoutBuilder layoutBuilder = new BorderLayoutBuilder(0, 3);
        TextStyles.DefaultBold.makeOver(headerLabel);
        layoutBuilder.north(headerLabel).center(list).withBorder(Empty.border(5));
        return layoutBuilder;
    }

    @Override
    public void requestFocus() {
        projectDataElementsList.requestFocus();
        // Puts focus on the project list and clears the built-in list, the same effect the
        // SelectionClearer has when that focus arrives.
        builtInDataElementsList.clearSelection();
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        selectionSupport.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionSupport.removeSelectionListener(listener);
    }

    @Override
    public OrderedSelection getSelection() {
        return selectionSupport.getSelection();
    }

    @Override
    public void setFilter(Predicate<String> filter) {
        projectDataElementsList.setFilter(filter);
        builtInDataElementsList.setFilter(filter);
    }

    @Override
    public void selectFirst() {
        // Prefers the project list; the built-in list is used only when the project list is empty.
        if (projectDataElementsList.isEmpty()) {
            builtInDataElementsList.selectFirst();
        } else {
            projectDataElementsList.selectFirst();
        }
    }

    @Override
    public boolean isEmpty() {
        return projectDataElementsList.isEmpty() && builtInDataElementsList.isEmpty();
    }

    @Override
    public void setProcess(IntegrationEntity process) {
        // Null restores the constructor's default header; otherwise RendererUtils draws the
        // process onto the label.
        if (process == null) {
            projectHeaderLabel.setText("Project Variables");
            projectHeaderLabel.setIcon(ProjectIcons.PROJECT_16);
        } else {
            RendererUtils.decorateRenderer(projectHeaderLabel, process, EntityIcons.Size.SMALL);
        }
    }
}
