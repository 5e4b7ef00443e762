/*
 * Combo box model that lists the entities of one EntityType from a project, narrowed by an
 * optional EntityFilter, with an optional NONE placeholder as row 0. Entities are held in
 * allItems, which starts with every matching entity under the type's root folder, sorted by name.
 * Visible rows are recomputed on each call by running accept over that list, so a filter change
 * needs only a contents-changed event and no rebuild. The selection is kept in selectedObject and
 * also handed to the superclass. After setDynamic, project add/delete/revive events and entity
 * property changes update the list and selection until dispose removes those listeners.
 */
package org.alrania.integration.client.ui.entity.selector.combo;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.name.NameSorter;

public final class EntityComboBoxModel extends DefaultComboBoxModel {

    /**
     * Single shared instance, so the identity checks (==) in getIndexOf and elsewhere find it.
     */
    private static final NoneComboItem NONE_COMBO_ITEM = new NoneComboItem();

    private final IntegrationProject project;
    private final EntityType entityType;
    /**
     * Replaced by setFilter; null means only the entity type is checked.
     */
    private EntityFilter filter;
    /**
     * Master list from which rows are derived; it can hold entities that accept currently rejects,
     * so positions in it differ from combo row indexes.
     */
    private final List<IntegrationEntity> allItems;
    private final boolean includeNoneItem;
    private ProjectListener projectListener;
    /**
     * Holds the NONE item, an entity, or null.
     */
    private Object selectedObject;
    /**
     * Created only by setDynamic and reset to null by dispose.
     */
    private PropChangeSupport propChangeSupport;

    public
    EntityComboBoxModel(final IntegrationProject project, final EntityType entityType,
                        final EntityFilter filter, final boolean includeNoneItem){
        this.project = project;
        this.entityType = entityType;
        this.filter = filter;
        this.includeNoneItem = includeNoneItem;
        // Built eagerly; throws when the project has no root folder for the type.
        this.allItems = getInitialItems(project, entityType);
    }

    /**
     * Each listener is created only when absent, so repeated calls don't register duplicates.
     */
    public void setDynamic() {
        if (projectListener == null) {
            installProjectListener();
        }
        if (propChangeSupport == null) {
            propChangeSupport = new PropChangeSupport();
        }
    }

    /**
     * Nulls each reference after removing it, so a second call does nothing and a later setDynamic
     * installs fresh listeners.
     */
    public void dispose() {
        if (projectListener != null) {
            project.removeProjectListener(projectListener);
            projectListener = null;
        }
        if (propChangeSupport != null) {
            propChangeSupport.dispose();
            propChangeSupport = null;
        }
    }

    public void setFilter(final EntityFilter filter) {
        // Identity check: an equal but distinct filter instance still triggers a refresh.
        if (filter == this.filter) {
            return;
        }
        this.filter = filter;
        // Indexes -1,-1 tell listeners the whole list may have changed, since a new filter can
        // hide or reveal any row.
        fireContentsChanged(this, -1, -1);
        final IntegrationEntity selected = getSelectedEntity();
        // A selection the new filter hides falls back to NONE when present, else to no selection;
        // with includeNoneItem false, a selected entity the new filter rejects leaves the combo
        // with nothing selected.
        if (selected == null || !accept(selected)) {
            setSelectedItem(includeNoneItem ? NONE_COMBO_ITEM : null);
        }
        else {
            setSelectedItem(selected);
        }
    }

    IntegrationEntity getSelectedEntity() {
        // Returns null both for no selection and for the NONE item.
        return selectedObject instanceof IntegrationEntity ? (IntegrationEntity) selectedObject : null;
    }

    @Override
    public void addElement(final Object anObject) {
        // Non-entities and rejected entities are dropped without notice; accepted ones are
        // appended, not placed in name order.
        if (anObject instanceof IntegrationEntity && accept((IntegrationEntity) anObject)) {
            allItems.add((IntegrationEntity) anObject);
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public Object getElementAt(final int index) {
        // Walks allItems counting only accepted entities, offset by one when NONE occupies row 0.
        // Example: allItems [A, B rejected, C] with NONE gives rows NONE, A, C; index 2 starts i
        // at 1, A makes it 2, B is skipped, C matches, so C is returned. Indexes past the last row
        // return null.
        int i = 0;
        if (includeNoneItem) {
            if (index == 0) {
                return NONE_COMBO_ITEM;
            }
            ++i;
        }

        for (final IntegrationEntity item : allItems) {
            if (accept(item)) {
                if (i == index) {
                    return item;
                }
                ++i;
            }
        }
        return null;
    }

    @Override
    public int getIndexOf(final Object anObject) {
        // Inverse of getElementAt; non-entities and rejected entities return -1 before the walk,
        // and matching is by identity, so an equal but distinct instance is not found.
        int index = 0;
        if (includeNoneItem) {
            if (anObject == NONE_COMBO_ITEM) {
                return 0;
            }
            ++index;
        }

        if (!(anObject instanceof IntegrationEntity) || !accept((IntegrationEntity) anObject)) {
            return -1;
        }

        for (final IntegrationEntity item : allItems) {
            if (item == anObject) {
                return index;
            }
            // Rejected entries before the match don't advance the index, mirroring getElementAt's
            // counting.
            if (accept(item)) {
                ++index;
            }
        }
        return -1;
    }

    @Override
    public Object getSelectedItem() {
        return selectedObject;
    }

    @Override
    public int getSize() {
        // Recounted on each call, so the cost grows with allItems; NONE adds one row.
        int num = 0;
        for (final IntegrationEntity item : allItems) {
            if (accept(item)) {
                ++num;
            }
        }
        return includeNoneItem ? num + 1 : num;
    }

    @Override
    public void insertElementAt(final Object anObject, final int index) {
        // Throws IllegalArgumentException for non-entities and for index 0 when NONE is present.
        checkValidObject(anObject);
        checkValidIndex(index);

        final IntegrationEntity entity = (IntegrationEntity) anObject;
        // Entities the current filter rejects are not stored at all.
        if (!accept(entity)) {
            return;
        }

        // Maps the row index to an allItems position and inserts just before the entity now at
        // that row. Example: allItems [A, B rejected, C] with NONE; inserting X at 2 passes A (i
        // becomes 2), skips B, matches C at position 2, giving [A, B, X, C] and rows NONE, A, X,
        // C.
        int i = includeNoneItem ? 1 : 0;
        final int size = allItems.size();
        for (int j = 0; j < size; ++j) {
            final IntegrationEntity item = allItems.get(j);
            if (accept(item)) {
                if (index == i) {
                    allItems.add(j, entity);
                    fireContentsChanged(this, -1, -1);
                    return;
                }
                ++i;
            }
        }
    }

    private void checkValidObject(final Object anObject) {
        Preconditions.checkArgument(anObject instanceof IntegrationEntity,
                                    "anObject must be an IntgrationEntity (was "
                                        + (anObject != null ? anObject.getClass().getName() : "null") + ")");
    }

    private void checkValidIndex(final int index) {
        Preconditions.checkArgument(!includeNoneItem || index != 0,
                                    "Cannot insert an item at index 0 when the combo box has a NONE item.");
    }

    @Override
    public void removeAllElements() {
        // Fires only when something was removed; the NONE item is not in allItems and stays.
        if (!allItems.isEmpty()) {
            allItems.clear();
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public void removeElement(final Object anObject) {
        if (anObject instanceof IntegrationEntity) {
            final IntegrationEntity entity = (IntegrationEntity) anObject;
            // List.remove(Object) removes the first equal element; the event fires only when the
            // entity would be a visible row under the current filter.
            allItems.remove(entity);
            if (accept(entity)) {
                fireContentsChanged(this, -1, -1);
            }
        }
    }

    @Override
    public void removeElementAt(final int index) {
        // Row 0 is the NONE item, which can't be removed.
        if (includeNoneItem && index == 0) {
            throw new IllegalArgumentException("Cannot remove the NONE item.");
        }

        // Same row-to-position mapping as insertElementAt: with rows NONE, A, C over [A, B, C] and
        // B rejected, removing row 2 removes position 2, which is C.
        int i = includeNoneItem ? 1 : 0;
        final int size = allItems.size();
        for (int j = 0; j < size; ++j) {
            final IntegrationEntity item = allItems.get(j);
            if (accept(item)) {
                if (index == i) {
                    allItems.remove(j);
                    fireContentsChanged(this, -1, -1);
                    return;
                }
                ++i;
            }
        }
    }

    @Override
    public void setSelectedItem(final Object anObject) {
        // Entities are checked with accept, IDs are resolved against visible rows, and anything
        // else, null included, resets to NONE or null.
        if (anObject instanceof IntegrationEntity) {
            setSelectedItemImpl((IntegrationEntity) anObject);
        }
        else if (anObject instanceof IntegrationEntityId) {
            setSelectedItemImpl((IntegrationEntityId) anObject);
        }
        else {
            selectedObject = includeNoneItem ? NONE_COMBO_ITEM : null;
        }
        // DefaultComboBoxModel stores its own copy and fires a contents-changed event when the
        // value differs from what it held.
        super.setSelectedItem(selectedObject);
    }

    private void setSelectedItemImpl(final IntegrationEntity anObject) {
        // A rejected entity clears the selection to null, even when a NONE item exists.
        if (accept(anObject)) {
            selectedObject = anObject;
        }
        else {
            selectedObject = null;
        }
    }

    private void setSelectedItemImpl(final IntegrationEntityId objectID) {
        // Scans visible rows only, matching by ID equality; when no visible entity has the ID,
        // selectedObject keeps its previous value.
        for (int i = 0; i < getSize(); ++i) {
            final Object object = getElementAt(i);
            if (object instanceof IntegrationEntity) {
                final IntegrationEntity entity = (IntegrationEntity) object;
                if (objectID.equals(entity.getID())) {
                    selectedObject = entity;
                    return;
                }
            }
        }
    }

    /**
     * Null returns false; the type check uses identity and runs first, so the filter sees only
     * entities of the model's type.
     */
    boolean accept(final IntegrationEntity entity) {
        if (entity == null) {
            return false;
        }
        return entity.getEntityType() == entityType && (filter == null || filter.apply(entity));
    }

    /**
     * Null for NONE or no selection; Swing's setToolTipText(null) then shows no tooltip.
     */
    String getToolTip() {
        final IntegrationEntity entity = getSelectedEntity();
        return entity != null ? ToolTipStringFactory.getToolTip(entity) : null;
    }

    /**
     * Paired with dispose, which removes the listener from the project.
     */
    private void installProjectListener() {
        projectListener = new ProjectListenerImpl();
        project.addProjectListener(projectListener);
    }

    private class ProjectListenerImpl implements ProjectListener {

        public
        ProjectListenerImpl() {
        }

        public void entitiesAdded(final IntegrationProjectEvent event) {
            insertItems(event);
        }

        public void entitiesDeleted(final IntegrationProjectEvent event) {
            new DeletedEntityHandler().process(event);
        }

        public void entitiesMoved(final IntegrationProjectEvent event) {
            // nothing to do
        }

        public void entitiesRevived(final IntegrationProjectEvent event) {
            insertItems(event);
        }

        /**
         * Appends every event entity to allItems whatever its type or filter result, leaving
         * accept to hide those that don't qualify; new entries go to the end, not in name order.
         * One event fires for the batch, and only when at least one added entity is visible.
         */
        private void insertItems(final IntegrationProjectEvent event) {
            boolean update = false;
            for (final IntegrationEntity entity : event.getEntities()) {
                allItems.add(entity);
                if (accept(entity)) {
                    update = true;
                }
            }
            if (update) {
                fireContentsChanged(this, -1, -1);
            }
        }
    }

    /**
     * A new instance per delete event, so both flags start false for each batch; they are gathered
     * over all entities and acted on once after the loop.
     */
    private class DeletedEntityHandler {

        private boolean update;
        private boolean deletedWasSelected;

        public
        DeletedEntityHandler(){
        }

        public void process(final IntegrationProjectEvent event) {
            for (final IntegrationEntity entity : event.getEntities()) {
                processEntity(entity);
            }
            if (deletedWasSelected) {
                // Goes through setSelectedItem, so the selection becomes NONE when present, else
                // null.
                setSelectedItem(null);
            }
            if (update) {
                fireContentsChanged(this, -1, -1);
            }
        }

        private void processEntity(final IntegrationEntity entity) {
            checkSelectedItem(entity);
            allItems.remove(entity);
            if (accept(entity)) {
                update = true;
            }
        }

        private void checkSelectedItem(final IntegrationEntity entity) {
            final IntegrationEntity selected = getSelectedEntity();
            // Identity comparison: only the very instance that is selected counts.
            if (selected != null && entity == selected) {
                deletedWasSelected = true;
            }
        }
    }

    /**
     * Turns entity property changes reported by ProjectPropertyChangeSupport into list refreshes,
     * since a changed property can alter what the filter accepts or how a row looks.
     */
    private class PropChangeSupport implements Disposable {

        private final ProjectPropertyChangeSupport impl;

        public
        PropChangeSupport(){
            impl = new ProjectPropertyChangeSupport(project);
            impl.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(final PropertyChangeEvent evt) {
                    handleChange(evt);
                }
            });
        }

        public void dispose() {
            impl.dispose();
        }

        private void handleChange(final PropertyChangeEvent evt) {
            // Requires every event source to be an IntegrationEntity; any other source throws
            // ClassCastException.
            final IntegrationEntity entity = (IntegrationEntity) evt.getSource();
            if (entity.getEntityType() == entityType) {
                // Changes of other types are ignored; the refresh is handed to
                // UiUtils.runOnEventThread rather than run inline.
                UiUtils.runOnEventThread(new Runnable() {
                    public void run() {
                        fireContentsChanged(PropChangeSupport.this, -1, -1);
                        // Resets the selection when it no longer passes accept. With NONE
                        // selected, selectedObject is not null but getSelectedEntity gives null,
                        // accept(null) is false, and setSelectedItem(null) sets NONE again.
                        if (selectedObject != null && !accept(getSelectedEntity())) {
                            setSelectedItem(null);
                        }
                    }
                });
            }
        }
    }

    private static class NoneComboItem {

        public
        NoneComboItem(){
        }

        @Override
        public String toString() {
            return Strings.get("EntityCombo.NoneItem");
        }
    }

    private List<IntegrationEntity> getInitialItems(final IntegrationProject project, final EntityType entityType) {
        final List<IntegrationEntity> entities = Lists.newArrayList();
        addEntities(project, entities, entityType);
        // Sorted once, ignoring case; later additions are appended unsorted.
        Collections.sort(entities, NameSorter.ignoreCase());
        return entities;
    }

    private void addEntities(final IntegrationProject project, final List<IntegrationEntity> entities, final EntityType entityType) {
        final RootFolder root = project.getRootFolder(entityType);
        // A project without a root folder for the type can't back this model, so construction
        // fails here.
        if (root == null) {
            throw new RuntimeException("Failed to find the root folder for the type " + entityType);
        }
        addItemsToList(root, entities, entityType);
    }

    /**
     * Depth-first walk that includes the root itself and adds a parent before its children; the
     * later sort reorders them by name.
     */
    private static void addItemsToList(final IntegrationEntity item,
                                       final List<IntegrationEntity> entities,
                                       final EntityType entityType) {
        if (accept(item, entityType)) {
            entities.add(item);
        }
        for (final IntegrationEntity child : item.getAllChildren()) {
            addItemsToList(child, entities, entityType);
        }
    }

    /**
     * Type-only test used while building the initial list; the instance accept also applies the
     * filter.
     */
    private static boolean accept(final IntegrationEntity entity, final EntityType entityType) {
        return entity.getEntityType() == entityType;
    }
}
