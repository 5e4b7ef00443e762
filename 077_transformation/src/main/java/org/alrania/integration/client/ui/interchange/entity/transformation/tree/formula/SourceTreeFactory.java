/*
 * Builds the formula builder's source tree and fills it in the background. get() and
 * newSourceTree() both return the tree at once, with the load-source action already set, and
 * submit a LoadStructuresJob that asks only for the input structure. When a structure arrives, a
 * TreePreparer is posted to the AWT event queue. It reads the structure into the tree and attaches
 * the tree to the mapper's source data tree, so the returned tree is empty until that runnable has
 * run.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import com.google.common.base.Supplier;

import java.awt.EventQueue;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.LoadStructureInvoker;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.LoadStructuresJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.ui.UiThreadSupplier;

final class SourceTreeFactory implements Supplier<FormulaBuilderSourceTree> {

    private final TreeMapper treeMapper;

    public SourceTreeFactory(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
    }

    /**
     * Creation is wrapped in a supplier and handed to UiThreadSupplier.call, and whatever that
     * call returns is returned here.
     */
    public FormulaBuilderSourceTree get() {
        return UiThreadSupplier.call(new Supplier<FormulaBuilderSourceTree>() {
            public FormulaBuilderSourceTree get() {
                return newSourceTree();
            }
        });
    }

    public FormulaBuilderSourceTree newSourceTree() {
        FormulaBuilderSourceTree tree = new FormulaBuilderSourceTree(treeMapper);
        // The action must be set before any layout reads it, because SourceTreeLayout builds its
        // load button from getLoadSourceDataAction() and gets null when no action was set.
        installLoadSourceAction(tree);
        kickoffLoadInputStructureJob(tree);
        return tree;
    }

    private void installLoadSourceAction(FormulaBuilderSourceTree tree) {
        tree.setLoadSourceDataAction(treeMapper.getPageAction("action.ic.tx.LoadSource"));
    }

    private void kickoffLoadInputStructureJob(final FormulaBuilderSourceTree tree) {
        LoadStructureInvoker invoker = new LoadStructureInvoker() {

            public void displayLoadedStructures(MappingTreeStructure structure, MappingTreeStructure outputStructure) {
                // A null input structure is ignored, so the tree stays empty and is never added to
                // the source data tree.
                if (structure != null)
                    configureInputTree(structure);
            }

            private void configureInputTree(MappingTreeStructure structure) {
                // Tree work is posted with invokeLater so that it runs on the AWT event thread,
                // whichever thread the job calls back on.
                EventQueue.invokeLater(new TreePreparer(tree, structure));
            }

            public Transformation getTransformation() {
                return treeMapper.m_Transformation;
            }

            public boolean isAskingForInputStructure() {
                return true;
            }

            public boolean isAskingForOutputStructure() {
                return false;
            }

            public void jobHasBeenInitialized() {}

            public void jobHasCompleted() {}

            public void cancelled() {}
        };

        UiJob job = new LoadStructuresJob(invoker, treeMapper.getMappingStructureFactory(),
                treeMapper.getTreeStructureCache(), true);
        job.submit();
    }

    private class TreePreparer implements Runnable {

        private final FormulaBuilderSourceTree sourceTree;
        private final MappingTreeStructure inputJtr;

        public TreePreparer(FormulaBuilderSourceTree sourceTree, MappingTreeStructure inputJtr) {
            this.sourceTree = sourceTree;
            this.inputJtr = inputJtr;
        }

        public void run() {
            // The order matters: the structure is read under the label Source, the expansion mode
            // is applied to the new nodes, refresh redraws, and only the finished tree is added to
            // the source data tree.
            sourceTree.readMappingStructure(inputJtr, "Source");
            sourceTree.applyCurrentExpansionMode();
            sourceTree.checkSalesforceNode();
            sourceTree.refresh();
            treeMapper.getSourceDataTree().addTreeComponent(sourceTree);
        }
    }
}
