/*
 * Builds the projects tree model and supplies its cell renderer and selection converter. Each
 * project gets an operations folder and a schedules folder, filled by ProjectTreeFragmentCreator.
 * Then each operation whose schedule id resolves gets that schedule as a child, and each schedule
 * gets, as children sorted by name, the operations that point to it. The selection converter turns
 * these cross-linked pairs into a ScheduledOperation. The renderer greys out a linked node when
 * its schedule is disabled or its operation has scheduling turned off.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

import org.alrania.integration.client.scheduler.ScheduledOperation;
import org.alrania.integration.client.server.ui.ServerInfoNode;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeRenderer;
import org.alrania.integration.client.ui.entity.tree.ProjectTreeFragmentCreator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.integration.uidelegate.project.ProjectNode;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeObjectConverter;
import org.alrania.util.name.NameSorter;

final class TreeSupport {

    private final ProjectConsoleModel consoleModel;

    public TreeSupport(ProjectConsoleModel consoleModel) {
        this.consoleModel = consoleModel;
    }

    public NodeObjectConverter getSelectionConverter() {
        return new SelectionConverter();
    }

    public TreeCellRenderer getNodeRenderer() {
        return new Renderer();
    }

    /**
     * Each call returns a new model. The project list from the model is sorted here,
     * case-insensitively by name, without taking a copy first. The root node carries the model's
     * current server.
     */
    public DefaultKongaTreeModel buildModel() {
        final List<IntegrationProject> projects = consoleModel.getProjects();
        Collections.sort(projects, NameSorter.ignoreCase());
        final ServerInfoNode root = new ServerInfoNode(consoleModel.getCurrentServer());
        for (IntegrationEntityTreeNode projectNode : getProjectNodes(projects)) {
            root.addChild(projectNode);
        }
        return new DefaultKongaTreeModel(root);
    }

    private List<IntegrationEntityTreeNode> getProjectNodes(List<IntegrationProject> projects) {
        final List<IntegrationEntityTreeNode> list = new ArrayList<IntegrationEntityTreeNode>();
        for (IntegrationProject project : projects) {
            list.add(createProjectTree(project));
        }
        return list;
    }

    private ProjectNode createProjectTree(IntegrationProject project) {
        // The item lookup is refreshed before it is read by insertScheduleNodesUnderOperations
        // further down.
        project.refreshItemLookup();
        final ProjectTreeFragmentCreator treeBuilder = new ProjectTreeFragmentCreator(project);
        final ProjectNode rootNode = new ProjectNode(project);
        final IntegrationEntityTreeNode operationsNode = insertOperations(project, treeBuilder, rootNode);
        final IntegrationEntityTreeNode schedulesNode = insertSchedules(project, treeBuilder, rootNode);
        // The first pass fills the multimap and the second pass reads it, so the operation pass
        // must run before the schedule pass. For example, if operations A and B both name schedule
        // S, then S appears under A and under B, and S in the schedules folder gets A and B as
        // children.
        final ListMultimap<ScheduleId, Operation> multimap = ArrayListMultimap.create();
        insertScheduleNodesUnderOperations(project, operationsNode, multimap);
        insertOperationNodesUnderSchedules(schedulesNode, multimap);
        return rootNode;
    }

    private IntegrationEntityTreeNode insertOperations(IntegrationProject project,
                                                       ProjectTreeFragmentCreator treeCreator,
                                                       ProjectNode projectNode) {
        final IntegrationEntityTreeNode rootNode = new IntegrationEntityTreeNode(project.getRootFolder(EntityType.Operation));
        projectNode.addChild(rootNode);
        treeCreator.createFragment(rootNode, EntityType.Operation);
        return rootNode;
    }

    private IntegrationEntityTreeNode insertSchedules(IntegrationProject project,
                                                      ProjectTreeFragmentCreator treeCreator,
                                                      ProjectNode projectNode) {
        final IntegrationEntityTreeNode rootNode = new IntegrationEntityTreeNode(project.getRootFolder(EntityType.Schedule));
        projectNode.addChild(rootNode);
        treeCreator.createFragment(rootNode, EntityType.Schedule);
        return rootNode;
    }

    private void insertScheduleNodesUnderOperations(IntegrationProject project,
                                                    KongaTreeNode operationsNode,
                                                    Multimap<ScheduleId, Operation> multimap) {
        // The nodes walked here are the operations folder and its fragment. The schedule children
        // added during the walk hold Schedule objects, so the instanceof test skips them.
        final Enumeration<?> breadthFirstEnumeration = operationsNode.breadthFirstEnumeration();
        while (breadthFirstEnumeration.hasMoreElements()) {
            KongaTreeNode node = (KongaTreeNode) breadthFirstEnumeration.nextElement();
            final Object userObject = node.getUserObject();
            if (userObject instanceof Operation) {
                IntegrationEntityTreeNode operationNode = (IntegrationEntityTreeNode) node;
                Operation operation = (Operation) userObject;
                Schedule schedule = project.getItemLookup().getEntity(operation.getScheduleId(), Schedule.class);
                // An operation with no schedule id, or with one that does not resolve in the
                // lookup, stays without children.
                if (schedule != null) {
                    // Children are allowed only on the operation nodes that actually receive a
                    // schedule.
                    operationNode.setAllowsChildren(true);
                    operationNode.addChild(new IntegrationEntityTreeNode(schedule));
                    multimap.put(schedule.getID(), operation);
                }
            }
        }
    }

    private void insertOperationNodesUnderSchedules(KongaTreeNode schedulesNode,
                                                    ListMultimap<ScheduleId, Operation> multimap) {
        final Enumeration<?> breadthFirstEnumeration = schedulesNode.breadthFirstEnumeration();
        while (breadthFirstEnumeration.hasMoreElements()) {
            KongaTreeNode node = (KongaTreeNode) breadthFirstEnumeration.nextElement();
            final Object userObject = node.getUserObject();
            if (userObject instanceof Schedule) {
                IntegrationEntityTreeNode scheduleNode = (IntegrationEntityTreeNode) node;
                Schedule schedule = (Schedule) userObject;
                // For a schedule that no operation names, the Guava multimap gives an empty list,
                // so the loop adds nothing and the node's allowsChildren setting is left
                // unchanged.
                List<Operation> operations = multimap.get(schedule.getID());
                // Sorting the returned list also sorts the values stored under that schedule id.
                Collections.sort(operations, NameSorter.ignoreCase());
                for (Operation operation : operations) {
                    scheduleNode.setAllowsChildren(true);
                    scheduleNode.addChild(new IntegrationEntityTreeNode(operation));
                }
            }
        }
    }

    /**
     * Converts a tree node into the object reported as the selection. Any node that is not an
     * IntegrationEntityTreeNode gives null, and entities other than operations and schedules are
     * returned as they are.
     */
    private static class SelectionConverter extends NodeObjectConverter.Adapter {

        @Override
        public Object toObject(TreeNode node) {
            if (node instanceof IntegrationEntityTreeNode) {
                final IntegrationEntityTreeNode entityTreeNode = (IntegrationEntityTreeNode) node;
                final IntegrationEntity entity = entityTreeNode.getUserObject();
                final EntityType entityType = entity.getEntityType();

                if (entityType == EntityType.Operation) {
                    return handleOperationNode(entityTreeNode, entity);
                } else if (entityType == EntityType.Schedule) {
                    return handleScheduleNode(entityTreeNode, entity);
                } else {
                    return entity;
                }
            }
            return null;
        }

        /**
         * An operation listed under a schedule becomes a ScheduledOperation of that pair. An
         * operation in its normal folder, whose parent is not a Schedule, is returned on its own.
         */
        private Object handleOperationNode(IntegrationEntityTreeNode operationTreeNode, IntegrationEntity entity) {
            final KongaTreeNode parentNode = operationTreeNode.getParent();
            if (parentNode != null) {
                final Object parentObject = parentNode.getUserObject();
                if (parentObject instanceof Schedule) {
                    Schedule schedule = (Schedule) parentObject;
                    return new ScheduledOperation(schedule, (Operation) entity);
                }
            }
            return operationTreeNode.getUserObject();
        }

        /**
         * This mirrors handleOperationNode. A schedule that hangs under an operation becomes a
         * ScheduledOperation of that pair, and otherwise the schedule itself is returned.
         */
        private Object handleScheduleNode(IntegrationEntityTreeNode scheduleTreeNode, IntegrationEntity entity) {
            final KongaTreeNode parentNode = scheduleTreeNode.getParent();
            if (parentNode != null) {
                final Object parentObject = parentNode.getUserObject();
                if (parentObject instanceof Operation) {
                    Operation operation = (Operation) parentObject;
                    return new ScheduledOperation((Schedule) entity, operation);
                }
            }
            return scheduleTreeNode.getUserObject();
        }
    }

    /**
     * Greys out linked operation and schedule nodes according to the enabled flags. Every other
     * node is drawn enabled.
     */
    private static class Renderer extends IntegrationEntityTreeRenderer {
        @Override
        public JComponent getTreeCellRendererComponent(JTree tree, Object value,
                                                       boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            final JComponent component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            boolean enabled = true;
            if (value instanceof KongaTreeNode) {
                KongaTreeNode treeNode = (KongaTreeNode) value;
                Object userObject = treeNode.getUserObject();
                if (userObject instanceof Schedule) {
                    enabled = checkEnabledState(treeNode, (Schedule) userObject);
                } else if (userObject instanceof Operation) {
                    enabled = checkEnabledState(treeNode, (Operation) userObject);
                }
            }
            // The flag is set on every call, true as well as false, so no earlier row's state
            // lingers if the same component is reused.
            component.setEnabled(enabled);
            return component;
        }

        /**
         * A disabled schedule is always greyed out. An enabled schedule under an operation follows
         * that operation's isScheduleEnabled. An enabled schedule anywhere else is drawn enabled.
         */
        private boolean checkEnabledState(KongaTreeNode node, Schedule schedule) {
            boolean enabled = true;
            if (schedule.isEnabled()) {
                final KongaTreeNode parentNode = node.getParent();
                if (parentNode != null) {
                    final Object parentObject = parentNode.getUserObject();
                    if (parentObject instanceof Operation) {
                        enabled = ((Operation) parentObject).isScheduleEnabled();
                    }
                }
            } else {
                enabled = false;
            }
            return enabled;
        }

        /**
         * Only an operation under a schedule can be greyed out, and it stays enabled only if the
         * schedule is enabled and the operation's scheduling is on. An operation in its own folder
         * is always drawn enabled.
         */
        private boolean checkEnabledState(KongaTreeNode node, Operation operation) {
            final KongaTreeNode parentNode = node.getParent();
            if (parentNode != null) {
                final Object parentObject = parentNode.getUserObject();
                if (parentObject instanceof Schedule) {
                    return ((Schedule) parentObject).isEnabled() && operation.isScheduleEnabled();
                }
            }
            return true;
        }
    }
}
