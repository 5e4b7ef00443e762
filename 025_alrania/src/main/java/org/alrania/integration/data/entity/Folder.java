/*
 * Models a folder node in the entity tree: it holds child entities (subfolders and items), limits
 * which entities may be attached, and answers questions about the whole subtree. Children are
 * attached through addItem or addSubFolder. These run a constraint based on FolderChildFilter,
 * refuse entities owned by another parent and, for folders, refuse cycles, and only then call
 * setParent; the overridden addChild enforces the folder's item type. Tree queries read
 * getAllChildren, which copies the child list under the data lock, and recurse over those
 * snapshots. The item filter is inherited: the nearest folder up the parent chain that has one
 * supplies it.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Constraint;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.id.FolderId;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.system.annotations.InternalConstructor;

/**
 * Folder container.
 */
public class Folder extends IntegrationEntity {

    /**
     * Keys used both when reading a folder from key-value pairs in createFolder and when writing
     * it back in getCopyOfKeyValues; PROPERTIES lists the same four.
     */
    public static final String FOLDER_ID = "folder_id";
    public static final String FOLDER_NAME = "folder_name";
    public static final String CONTENTS_ENTITY_TYPE = "contentsentitytype_id";
    public static final String PROTECTED = "protected";

    /**
     * Builds a folder from stored key-value pairs. A missing contents type reads as -1 and leaves
     * itemType null, which checkChildType treats as accepting children of any type. The protected
     * flag is stored as a property after construction rather than passed to the constructor.
     */
    public static final Folder createFolder(final StringKeyValuePairs kv) {
        EntityType itemType = null;
        final int itemTypeId = kv.getInt(CONTENTS_ENTITY_TYPE, -1);
        if (itemTypeId != -1) {
            itemType = EntityType.fromId(itemTypeId);
        }

        final String id = kv.getString(FOLDER_ID);
        final String name = kv.getString(FOLDER_NAME);
        final boolean protectedFolder = kv.getBoolean(PROTECTED);

        final Folder folder = new Folder(new FolderId(id), name, itemType);
        folder.setProperty(PROTECTED, Boolean.valueOf(protectedFolder), false);
        return folder;
    }

    public Folder(final String name, final EntityType itemType) {
        this(null, name, itemType);
    }

    public Folder(final FolderId id, final String name, final EntityType itemType) {
        super(EntityType.Folder, id, name);
        this.itemType = itemType;
    }

    /**
     * Resolves the item type from its name through EntityType.valueOf before delegating to the
     * typed constructor.
     */
    @InternalConstructor
    public Folder(final FolderId id, final String name, final String itemType) {
        this(id, name, EntityType.valueOf(itemType));
    }

    @Override
    public String[] getPropertyKeys() {
        // Returns a copy so callers cannot alter the shared static array.
        return PROPERTIES.clone();
    }

    public final EntityType getItemType() {
        return itemType;
    }

    @Override
    public FolderId getID() {
        return (FolderId) super.getID();
    }

    /**
     * Returns true if the provided entity is allowed to be a
     * child of this folder. Otherwise returns false.
     *
     * If child is already a child of this folder, yields false.
     * If child is an ancestor of this folder, yields false.
     * Otherwise the folder's child filter decides.
     */
    public final boolean isAllowedChild(final IntegrationEntity child) {
        // An entity already directly under this folder is not a candidate; addItem and
        // addSubFolder likewise return false for it instead of throwing.
        if (child.getParent() == this) {
            return false;
        }
        // Prevents cycles: if the candidate folder contains this folder somewhere below it,
        // attaching it here would create a loop.
        if (child instanceof Folder && ((Folder) child).isAncestorOf(this)) {
            return false;
        }

        // Builds a fresh filter on each call so it reflects the folder's current item filter,
        // which may be inherited from an ancestor.
        return new FolderChildFilter(this).apply(child);
    }

    /**
     * Adds a subfolder.
     */
    public boolean addSubFolder(final Folder subFolder) {
        // The constraint from getChildConstraint tests subFolder against this folder's
        // FolderChildFilter; the entity it returns is used for the remaining checks.
        final Folder theSubFolder = (Folder) checkChildConstraint(subFolder);
        if (theSubFolder.getParent() == this) {
            return false;
        }

        // Moving a folder requires removing it from its old parent first; a folder that still has
        // another parent fails here with IllegalStateException.
        Preconditions.checkState(theSubFolder.getParent() == null,
                "subFolder already belongs to a folder. It must be removed from that folder before it can be added to this folder.");

        // Cycle guard: adding folder A under C, where C is A's grandchild, would make A its own
        // ancestor.
        if (subFolder.isAncestorOf(this)) {
            throw new IllegalArgumentException("Recursive folder structures are not allowed.");
        }

        // Attaching happens only after every check has passed, so a rejected folder keeps its
        // previous null parent.
        theSubFolder.setParent(this);
        return true;
    }

    private IntegrationEntity checkChildConstraint(final IntegrationEntity entity) {
        return getChildConstraint().checkElement(entity);
    }

    private Constraint<IntegrationEntity> getChildConstraint() {
        // Rebuilt on every call so the filter uses the current item type and inherited item
        // filter; the string is passed as the rejection message prefix.
        return EntityConstraints.of(new FolderChildFilter(this), "Not allowed under this folder: ");
    }

    /**
     * Returns the direct subfolders of this folder.
     */
    public final List<Folder> getAllSubFolders() {
        final List<Folder> list = Lists.newArrayList();
        for (final IntegrationEntity childEntity : getAllChildren()) {
            if (childEntity instanceof Folder) {
                list.add((Folder) childEntity);
            }
        }
        return list;
    }

    /**
     * Adds item to this folder.
     */
    public boolean addItem(final IntegrationEntity item) {
        // Same sequence as addSubFolder but without the ancestor check: constraint first, false
        // for an existing child, IllegalStateException for an entity owned elsewhere.
        IntegrationEntity theItem = checkChildConstraint(item);
        if (theItem.getParent() == this) {
            return false;
        }

        Preconditions.checkState(theItem.getParent() == null,
                "item already belongs to another folder. It must be removed from that folder before it can be added to this folder.");

        theItem.setParent(this);
        return true;
    }

    @Override
    protected void addChild(final IntegrationEntity child) {
        // Every child must match itemType, however it is attached; the check runs before the
        // superclass stores it, so a mismatch throws IllegalArgumentException and nothing is
        // added.
        checkChildType(child);
        super.addChild(child);
    }

    private void checkChildType(final IntegrationEntity child) {
        // EntityUtils.getItemType supplies the type compared against itemType; a null itemType
        // lets any type through.
        final EntityType childType = EntityUtils.getItemType(child);
        Preconditions.checkArgument(itemType == null || childType == itemType,
                "This folder may only contain items of type " + itemType + ". Got: " + childType);
    }

    @Override
    public final Iterable<IntegrationEntity> getAllChildren() {
        // The copy is taken under the data lock, so callers iterate a snapshot that later changes
        // to children do not disturb; the recursive walks below rely on this and hold no lock
        // across the tree.
        synchronized (getDataLock()) {
            return Lists.newArrayList(children);
        }
    }

    /**
     * Returns the direct children of this folder that are not folders.
     */
    public final List<IntegrationEntity> getAllItems() {
        final List<IntegrationEntity> list = Lists.newArrayList();
        for (final IntegrationEntity e : getAllChildren()) {
            if (!(e instanceof Folder)) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Returns all entities of the given type in this folder's subtree, including this folder.
     */
    public final <T extends IntegrationEntity> List<T> getAllItemsRecursively(final Class<T> clazz) {
        final List<T> output = Lists.newArrayList();
        collectAllItemsRecursively(this, clazz, output);
        return output;
    }

    private static <E extends IntegrationEntity> void collectAllItemsRecursively(final IntegrationEntity entity,
            final Class<E> clazz, final List<E> output) {

        // The starting folder is tested too, so getAllItemsRecursively(Folder.class) returns this
        // folder followed by every folder below it, in depth-first order.
        if (clazz.isInstance(entity)) {
            output.add(clazz.cast(entity));
        }

        // Only folders are descended into; a matching non-folder is added, but its children, if it
        // has any, are not visited.
        if (entity instanceof Folder) {
            for (final IntegrationEntity e : entity.getAllChildren()) {
                collectAllItemsRecursively(e, clazz, output);
            }
        }
    }

    /**
     * Returns all non-folder items in this folder's subtree.
     */
    public List<IntegrationEntity> getAllItemsRecursively() {
        final List<IntegrationEntity> output = Lists.newArrayList();
        collectAllItemsRecursively(this, output);
        return output;
    }

    private static void collectAllItemsRecursively(final IntegrationEntity entity, final List<IntegrationEntity> output) {
        // Folders themselves are never added here, only the non-folder leaves; an empty folder
        // contributes nothing.
        if (entity instanceof Folder) {
            for (final IntegrationEntity e : entity.getAllChildren()) {
                collectAllItemsRecursively(e, output);
            }
        } else {
            output.add(entity);
        }
    }

    @Override
    public final boolean isDeployDirty() {
        // A folder counts as dirty when it, or any direct item or direct subfolder, matches
        // EntityFilters.DEPLOY_DIRTY.
        return super.isDeployDirty() || hasDeployDirtyDescendants();
    }

    private boolean hasDeployDirtyDescendants() {
        return Iterables.any(getAllItems(), EntityFilters.DEPLOY_DIRTY)
                || Iterables.any(getAllSubFolders(), EntityFilters.DEPLOY_DIRTY);
    }

    public final int getNumberOfSubFoldersRecursively() {
        int result = 0;
        for (final IntegrationEntity e : getAllChildren()) {
            if (e instanceof Folder) {
                // Counts each subfolder plus everything below it: a folder holding A, where A
                // holds B, gives 1 + (1 + 0) = 2.
                result += 1 + ((Folder) e).getNumberOfSubFoldersRecursively();
            }
        }
        return result;
    }

    public final int getNumberOfItemsRecursively() {
        int result = 0;
        for (final IntegrationEntity e : getAllChildren()) {
            if (e instanceof Folder) {
                // Folders add only the items they contain, never themselves: a folder with item x
                // and a subfolder holding y and z gives 1 + 2 = 3.
                result += ((Folder) e).getNumberOfItemsRecursively();
            } else {
                ++result;
            }
        }
        return result;
    }

    /**
     * Finds descendant with given id.
     */
    public final IntegrationEntity getDescendant(final IntegrationEntityId entityId) {
        return getDescendantImpl(this, entityId);
    }

    private IntegrationEntity getDescendantImpl(final IntegrationEntity parent, final IntegrationEntityId entityId) {
        // Matches on the entity itself first, so passing this folder's own id returns this folder.
        // The search is depth-first in child order and the first match wins; null means no entity
        // in the subtree has that id.
        if (parent.getID().equals(entityId)) {
            return parent;
        }

        for (final IntegrationEntity e : parent.getAllChildren()) {
            final IntegrationEntity match = getDescendantImpl(e, entityId);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    @Override
    public final StringKeyValuePairs getCopyOfKeyValues() {
        final StringKeyValuePairs kv = new StringKeyValuePairs();
        kv.put(FOLDER_ID, getID().toString());

        String folderName = getName();
        // The branded name with its trailing escaped symbol is written out without that symbol;
        // every other name passes through unchanged.
        if (folderName.equals("Alrania Connect\u2122")) {
            folderName = "Alrania Connect";
        }

        kv.put(FOLDER_NAME, folderName);
        // The same name is stored under both the folder-specific key and the generic name key from
        // getNameKey.
        kv.put(getNameKey(), folderName);
        // Stores the numeric id of the item type, the form that createFolder reads back through
        // EntityType.fromId.
        kv.put(CONTENTS_ENTITY_TYPE, Integer.toString(getItemType().getId()));
        kv.putBoolean(PROTECTED, isProtected());
        return kv;
    }

    @Override
    protected final boolean canHaveChildren() {
        return true;
    }

    @Override
    public final boolean isCopyable() {
        return false;
    }

    public final void traverseItemsDepthFirst(final Predicate<IntegrationEntity> visitor) {
        traverseItemsDepthFirstImpl(visitor);
    }

    private boolean traverseItemsDepthFirstImpl(final Predicate<IntegrationEntity> visitor) {
        // Subfolders are walked before this folder's own items, recursively, so the deepest items
        // are visited first; folders themselves are never passed to the visitor.
        for (final Folder child : getAllSubFolders()) {
            // A false from any level stops the whole traversal, not just the current folder.
            if (!child.traverseItemsDepthFirstImpl(visitor)) {
                return false;
            }
        }

        for (final IntegrationEntity entity : getAllItems()) {
            if (!visitor.apply(entity)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final void replaceReferences(final ReferenceReplacementService service) {
        // Always throws, so folders cannot take part in reference replacement.
        throw new UnsupportedOperationException("Deep cloning of folders are not supported yet.");
    }

    /**
     * Assigns a new id to this folder.
     */
    public void generateNewId() {
        final FolderId newFolderId = new FolderId();
        setID(newFolderId);
    }

    @Override
    public final ValidationStatus getValidationStatus() {
        // Folders report the combined status of their subtree instead of only their own result.
        return getCompoundValidationStatus();
    }

    /**
     * Returns the most severe validation status of this folder and its children.
     */
    public final ValidationStatus getCompoundValidationStatus() {
        ValidationStatus compoundStatus = getCurrentValidationResult().status();
        // The code treats INVALID as the top of the scale, so no child can raise it and the loop
        // is skipped.
        if (compoundStatus == ValidationStatus.INVALID) {
            return compoundStatus;
        }

        for (final IntegrationEntity entity : getAllChildren()) {
            // For a child folder this call recurses through that folder's own
            // getCompoundValidationStatus.
            final ValidationStatus childStatus = entity.getValidationStatus();
            // Keeps the current status unless the child's status is strictly more severe, so an
            // equal status does not replace it.
            if (!childStatus.isMoreSevere(compoundStatus)) {
                continue;
            }

            compoundStatus = childStatus;
            if (compoundStatus == ValidationStatus.INVALID) {
                break;
            }
        }
        return compoundStatus;
    }

    public final Folder findSubFolder(final String name) {
        for (final Folder folder : getAllSubFolders()) {
            // Exact, case-sensitive name match among direct subfolders; the first match wins, and
            // null means none matched.
            if (folder.getName().equals(name)) {
                return folder;
            }
        }
        return null;
    }

    @Override
    public final boolean isDeletable() {
        // Protected folders can be neither deleted nor moved (see isMoveable).
        return !isProtected();
    }

    @Override
    public final boolean isMoveable() {
        return !isProtected();
    }

    @Override
    public final boolean isRenameable() {
        // Protected folders, the Alrania Connect folder and Connect wizard folders keep their
        // names. Unprotected ones may still be moved or deleted.
        return !isProtected() && !isAlraniaConnectFolder()
                && !AlraniaConnectNames.isConnectWizardFolder(this);
    }

    public final boolean isAlraniaConnectFolder() {
        return AlraniaConnectNames.isAlraniaConnectFolder(this);
    }

    public final boolean isSalesforceFolder() {
        return AlraniaConnectNames.isSalesforceWizardsFolder(this);
    }

    public final boolean isSharedSalesforceItemsFolder() {
        return AlraniaConnectNames.isSharedSalesforceItemsFolder(this);
    }

    /**
     * Returns item filter, if any, of either this folder or the first
     * ancestor folder which has such a filter. If no filter exist
     * then Optional.absent() is returned.
     */
    public final Optional<EntityFilter> getItemFilter() {
        synchronized (getDataLock()) {
            IntegrationEntity pathEntity = this;
            // Walks up while the entity is a folder; the first folder with a filter supplies it,
            // so a subfolder's own filter overrides an ancestor's. The walk ends at an entity with
            // no parent or with a parent that is not a folder.
            while (pathEntity instanceof Folder) {
                final Folder pathFolder = (Folder) pathEntity;
                if (pathFolder.itemFilter.isPresent()) {
                    return pathFolder.itemFilter;
                }

                pathEntity = pathFolder.getParent();
            }
        }

        return Optional.absent();
    }

    public final void setItemFilter(final EntityFilter filter) {
        synchronized (getDataLock()) {
            // A null filter clears this folder's own filter, after which getItemFilter falls back
            // to an ancestor's.
            itemFilter = filter == null ? Optional.<EntityFilter> absent() : Optional.of(filter);
        }
    }

    public final boolean isProtected() {
        // Defaults to false when the property was never set.
        return getBooleanProperty(PROTECTED, false);
    }

    public final void protect() {
        setBooleanProperty(PROTECTED, true);
    }

    public final boolean isEmpty() {
        // Counts direct children only, so a folder that holds just an empty subfolder is not
        // empty.
        return getNumberOfChildren() == 0;
    }

    private static final String[] PROPERTIES = {
        FOLDER_ID, FOLDER_NAME,
        CONTENTS_ENTITY_TYPE,
        PROTECTED
    };

    /**
     * Type that every child must have; null when the folder was created without a contents type,
     * which leaves it unrestricted.
     */
    private final EntityType itemType;
    /**
     * This folder's own filter, read and written under the data lock; absent means the folder
     * inherits from its ancestors.
     */
    private Optional<EntityFilter> itemFilter = Optional.absent();
}
