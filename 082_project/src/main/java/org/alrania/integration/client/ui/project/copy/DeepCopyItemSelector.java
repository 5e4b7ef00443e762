/*
 * Builds a panel where the user unticks items of a deep copy's dependency tree to leave them out
 * of the copy. The constructor fills a table with every tree item except the root start point and
 * built-in entities, all ticked, and adds a drop-down tree view. It then attaches a listener that
 * rewrites each partial selection so it stays consistent with the tree. decorate stacks a caption,
 * the table and the tree view; once the dialog closes, getItemsToExclude returns whatever is left
 * unticked.
 */
package org.alrania.integration.client.ui.project.copy;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.swing.JComponent;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.ui.entity.dependencies.tree.RequiredObjectsTreeUi;
import org.alrania.integration.client.ui.entity.selector.EntityTableSelector;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RequiredObjectsTree;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.label.UiProviderLabel;

/**
 * Lets the user choose which items to copy in a deep copy.
 */
public final class DeepCopyItemSelector implements UiProvider {

    /**
     * Dependency tree shared by the table, the tree view and the selection listener; its root
     * holds the start point shown in the caption.
     */
    private final RequiredObjectsTree cascade;
    private final EntityTableSelector<IntegrationEntity> selector;
    private final RequiredObjectsTreeUi cascadeUi;


    public DeepCopyItemSelector(IntegrationEntity entity) {
        this(RequiredObjectsTree.fromStartPoint(entity));
    }

    public DeepCopyItemSelector(RequiredObjectsTree cascade) {
        this.cascade = cascade;
        // Order matters: ConsistentSelectionEnforcer reads the selector's selection in its
        // constructor, so the selector is built and fully ticked before the listener is created.
        this.selector = createSelector();
        this.cascadeUi = createCascadeUi();

        selector.getSelectionSource().addSelectionListener(
            new ConsistentSelectionEnforcer());
    }

    private EntityTableSelector<IntegrationEntity> createSelector() {
        Set<IntegrationEntity> itemsToDisplay = getItemsToDisplay();
        itemsToDisplay.remove(getStartPoint());

        EntityTableSelector<IntegrationEntity> selector =
            new EntityTableSelector<IntegrationEntity>(
                Iterables2.sortedCopy(itemsToDisplay, new EntityTypeAndNameSorter()),
                IntegrationEntity.class);
        // Everything starts ticked, so leaving the dialog untouched excludes nothing from the
        // copy.
        selector.setSelectionState(true);
        return selector;
    }

    /**
     * The raw Predicate cast lets EntityFilters.BUILT_IN be passed to Iterables.removeIf, which is
     * why unchecked warnings are suppressed here.
     */
    @SuppressWarnings("unchecked")
    private Set<IntegrationEntity> getItemsToDisplay() {
        Set<IntegrationEntity> allItems = cascade.getAllItems();
        allItems.remove(getStartPoint());
        // Built-in entities never reach the table, so they can never show up in getItemsToExclude.
        Iterables.removeIf(allItems, (Predicate) EntityFilters.BUILT_IN);
        return allItems;
    }

    private RequiredObjectsTreeUi createCascadeUi() {
        RequiredObjectsTreeUi ui = new RequiredObjectsTreeUi(cascade);
        ui.setVisibleRowCount(12);
        return ui;
    }

    private IntegrationEntity getStartPoint() {
        return cascade.getRoot().item;
    }

    /**
     * Returns a new HashSet of the unticked entities; the start point and built-in entities are
     * never in it because they were never shown.
     */
    public Set<IntegrationEntity> getItemsToExclude() {
        return Sets.newHashSet(selector.getUnselectedEntities());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
        // Caption, item table and the drop-down dependency tree are stacked top to bottom in that
        // order.
        builder.northToSouth(layoutCaption(), layoutSelector(), layoutTree());
        builder.decorate(canvas);
    }

    private UiProvider layoutCaption() {
        KongaLabel label = WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeLabel("");
        // The empty label is decorated with the start point's medium-size rendering, so the
        // caption reads "Deep copy of " followed by that item.
        RendererUtils.decorateRenderer(label, getStartPoint(), EntityIcons.Size.MEDIUM);
        return Horizontal.box().of(new Object[] {"Deep copy of ", label});
    }

    private UiProvider layoutSelector() {
        KongaLabel label = UiProviderLabel.create(
            "&Select which of the following items to copy:", selector);
        return new BorderLayoutBuilder(0, 3).north(label).center(selector);
    }

    private JComponent layoutTree() {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5);
        builder.north("Dependency graph. An object in the tree depends on the "
            + "objects under it.").center(cascadeUi);
        builder.withBorder(Empty.border(0, 10, 0, 10));

        DropDownPanel panel = new DropDownPanel(
            BorderLayoutBuilder.fillWith(builder),
            "&Why are these objects needed?", false);
        panel.decorateTitle(WizardStyleSheet.MEDIUM_CAPTION_STYLE);

        JComponent displayer = panel.getDisplayer();
        // Non-opaque so the panel does not paint its own background over the surrounding layout.
        displayer.setOpaque(false);
        return displayer;
    }

    @Override
    public void requestFocus() {
        // Focus goes to the item table when this panel is asked for it.
        selector.requestFocus();
    }

    /**
     * Keeps the selection consistent over the whole dependency tree.
     */
    private class ConsistentSelectionEnforcer implements SelectionListener {

        /**
         * Snapshot of the ticked items taken at the start of each handled event; the handlers
         * compare it with previousSelection and add to it in place.
         */
        private Set<IntegrationEntity> selection;
        /**
         * Ticked items as they stood after the last handled event, including any changes the
         * enforcer made itself.
         */
        private Set<IntegrationEntity> previousSelection;
        /**
         * Set while enforceConsistency changes the selection itself, so events caused by those
         * changes return at once instead of being handled again.
         */
        private boolean blocked;

        public ConsistentSelectionEnforcer() {
            // Starts from the selection at construction time, which is every shown item since
            // createSelector ticks them all.
            previousSelection = getSelectedItems();
        }

        private Set<IntegrationEntity> getSelectedItems() {
            return Sets.newHashSet(selector.getSelectedEntities());
        }

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            if (blocked) {
                return;
            }

            selection = getSelectedItems();
            // An empty or complete selection is recorded as is with no changes; otherwise the
            // difference from previousSelection decides what is added or removed.
            if (isFullOrEmpty()) {
                previousSelection = selection;
            } else {
                enforceConsistency();
                // Re-read from the selector because enforceConsistency may have changed the ticks
                // after selection was taken.
                previousSelection = getSelectedItems();
            }
        }

        private boolean isFullOrEmpty() {
            return selection.isEmpty() || selector.isEverythingSelected();
        }

        private void enforceConsistency() {
            blocked = true;

            // Removal wins: the change is treated as an addition only when nothing was unticked.
            if (!handleRemoval()) {
                handleAddition();
            }

            blocked = false;
        }

        /**
         * If the selection has shrunk, remove all transitive dependees
         * (ancestors) to enforce consistency.
         */
        private boolean handleRemoval() {
            // Example: previous {A, B, C} and current {A, C} give removed {B}.
            Set<IntegrationEntity> removed = itemsThatWereRemoved();

            if (removed.isEmpty()) {
                return false;
            }

            // The set the tree returns for the removed items, minus everything the user had
            // already unticked, becomes the whole new selection, so an earlier untick is not
            // undone here.
            Set<IntegrationEntity> itemsExcluding =
                cascade.getItemsExcluding(removed);
            itemsExcluding.removeAll(selector.getUnselectedEntities());
            selector.setSelectedEntities(itemsExcluding);
            return true;
        }

        private Set<IntegrationEntity> itemsThatWereRemoved() {
            Set<IntegrationEntity> removed = Sets.newHashSet(previousSelection);
            removed.removeAll(selection);
            return removed;
        }

        /**
         * If the selection has grown, add all descendants and ancestors for
         * each added item to enforce consistency. They may have been selected
         * before.
         */
        private void handleAddition() {
            Set<IntegrationEntity> added = itemsThatWereAdded();
            // Reached only when nothing was removed; with a partial selection that differs from
            // the last one, something must have been added.
            assert !added.isEmpty();

            Set<IntegrationEntity> addtionalItemsToAddBack =
                getAddtionalItemsToAddBack(added);
            // selection already holds the user's new ticks; this adds each one's ancestors and
            // descendants, e.g. ticking D with ancestor A and descendant E also ticks A and E.
            selection.addAll(addtionalItemsToAddBack);
            selector.setSelectedEntities(selection);
        }

        private Set<IntegrationEntity> itemsThatWereAdded() {
            // Example: previous {A} and current {A, D} give added {D}.
            Set<IntegrationEntity> added = Sets.newHashSet(selection);
            added.removeAll(previousSelection);
            return added;
        }

        private Set<IntegrationEntity> getAddtionalItemsToAddBack(
            Set<IntegrationEntity> added) {

            // Gathered into one set, so an item reached from several added items is listed once.
            Set<IntegrationEntity> additional = Sets.newHashSet();
            for (IntegrationEntity entity : added) {
                additional.addAll(cascade.collectAncestors(entity));
                additional.addAll(cascade.collectDescendants(entity));
            }
            return additional;
        }

    }

}
