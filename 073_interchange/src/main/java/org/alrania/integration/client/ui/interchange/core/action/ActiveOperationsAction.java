/*
 * Base for actions that work on operations. It accepts operations, folders whose item type is
 * Operation, and the project when isProjectApplicable allows. It is enabled for a single accepted
 * object, or for several only when all of them are operations. getActiveOperations expands the
 * selection into a duplicate-free list of operations: it walks folders recursively and takes every
 * operation of a project.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractActiveObjectAction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.project.IntegrationProject;

public abstract class ActiveOperationsAction
        extends AbstractActiveObjectAction {

    public ActiveOperationsAction(ActiveObjectService objectService, String actionID, ActionDictionary dict) {
        super(objectService, actionID, dict);
    }

    public ActiveOperationsAction(String actionID, ActiveObjectService objectService,
                                                String name, Icon icon) {
        super(actionID, objectService, name, icon);
    }

    @Override
    public final boolean accepts(Object activeObject) {
        if (activeObject instanceof Operation) {
            return true;
        }
        else if (activeObject instanceof IntegrationProject) {
            // Subclasses can turn this off to refuse the project. getActiveOperations honours the
            // same flag.
            return isProjectApplicable();
        }
        if (activeObject instanceof Folder) {
            return ((Folder) activeObject).getItemType() == EntityType.Operation;
        }
        return false;
    }

    @Override
    protected final void updateEnabledState(List<? extends Object> activeObjects) {
        final int size = activeObjects != null ? activeObjects.size() : 0;

        // One accepted object of any of the three kinds enables the action. With two or more, any
        // folder or project in the mix disables it. For example, two operations enable it, while
        // an operation plus a folder does not.
        if (size == 1) {
            setEnabled(true);
        }
        else if (size > 1) {
            setEnabled(isOnlyOperations(activeObjects));
        }
        else {
            setEnabled(false);
        }
    }

    private boolean isOnlyOperations(List<?> activeObjects) {
        for (Object o : activeObjects) {
            if (!(o instanceof Operation))
                return false;
        }
        return true;
    }

    /**
     * Default true. Overriding it changes both acceptance and collection consistently.
     */
    protected boolean isProjectApplicable() {
        return true;
    }

    protected final List<Operation> getActiveOperations() {
        // The set drops an operation reached twice, for example one selected directly and again
        // through its selected parent folder. The returned list has no defined order.
        final Set<Operation> ops = Sets.newHashSet();

        for (Object o : getActiveObjects()) {
            if (o instanceof Operation) {
                ops.add((Operation)o);
            }
            else if (o instanceof Folder) {
                collectOperations((Folder)o, ops);
            }
            else if (o instanceof IntegrationProject && isProjectApplicable()) {
                collectOperations((IntegrationProject)o, ops);
                // A project contributes all of its operations, so the remaining active objects are
                // not examined.
                break;
            }
        }
        return Lists.newArrayList(ops);
    }

    /**
     * Depth-first walk over getAllChildren that descends into sub-folders. Children of other types
     * are skipped.
     */
    private void collectOperations(Folder fld, Set<Operation> ops) {
        for (IntegrationEntity o : fld.getAllChildren()) {
            if (o instanceof Operation) {
                ops.add((Operation)o);
            }
            else if (o instanceof Folder) {
                collectOperations((Folder)o, ops);
            }
        }
    }

    /**
     * Takes every operation in the project through getAllEntitiesOfClass, with no folder walk.
     */
    private void collectOperations(IntegrationProject p, Set<Operation> ops) {
        Iterables.addAll(ops, p.getAllEntitiesOfClass(Operation.class));
    }
}
