package org.alrania.integration.client.ui.entity.move;

import com.google.common.base.Supplier;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.name.IllegalNameException;

/**
 * A conflict resolver that renames an {@link IntegrationEntity} that
 * is being moved to another location.
 * 
 */
public final class RenameMovedEntityResolver implements ConflictResolver {

    private final Supplier<String> nameSupplier;

    /**
     * Creates a new instance with the given name supplier.
     * 
     * @param nameSupplier
     *            a name supplier that returns a name for the moved
     *            {@link IntegrationEntity}. May return null, but then this
     *            resolver never resolves anything.
     */
    public RenameMovedEntityResolver(Supplier<String> nameSupplier) {
        this.nameSupplier = nameSupplier;
    }

    public boolean resolve(IntegrationEntity itemToMove,
            IntegrationEntity newOwner, IntegrationEntity duplicate) {
        // A null name means no rename, so the item stays where it is.
        String name = nameSupplier.get();
        if (name != null) {
            return rename(itemToMove, newOwner, name);
        }
        return false;
    }

    private boolean rename(IntegrationEntity itemToMove,
            IntegrationEntity newOwner, String name) {
        try {
            // Checked again here because the name was chosen earlier, and the folder's children
            // may have changed since.
            ensureNameIsUnique(newOwner, name);

            // The item has no parent while it is renamed, so the rename never takes place under
            // the old folder. The data lock keeps the three steps together for other code that
            // locks the same object.
            synchronized (itemToMove.getDataLock()) {
                itemToMove.setParent(null);
                itemToMove.setName(name);
                itemToMove.setParent(newOwner);
            }

            return true;
        } catch (IllegalNameException e) {
            // A taken name is logged and reported as unresolved rather than thrown to the mover.
            ErrorLog.log(getClass(), null, e);
            return false;
        }
    }

    private void ensureNameIsUnique(IntegrationEntity newOwner, String name)
            throws IllegalNameException {
        if (!EntityUtils.isChildNameUnique(newOwner, name)) {
            throw new IllegalNameException(
                    "The name " + name + " is already taken.");
        }
    }
}
