/*
 * Gathers operations from the active selection and runs them as one batch: directly selected ones
 * and those inside operation folders at any depth. On the event thread a Collector walks the
 * selection. When more than one operation is found, a dialog shows the contributing folders and
 * operations as a tree, and cancelling yields an empty list. An empty result triggers an info
 * alert. Otherwise a deploy gate is given the operations to check and a job that runs them all
 * through a fresh runner, and is then started.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.ui.entity.tree.EntityCollectionTreeFactory;
import org.alrania.integration.client.ui.interchange.deploy.InterchangeDeployFacade;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.tree.KongaTree;

/**
 * Runs all the selected operations and the operations in the selected folders.
 */
public final class RunAllOperationsAction extends ActiveOperationsAction {

    public static final String ID = "action.ic.RunAllOperations";

    private final ApplicationWindow appWin;
    private final OperationRunnerFactory factory;
    private final InterchangeDeployFacade deployFacade;

    public RunAllOperationsAction(final ApplicationWindow appWin, final OperationRunnerFactory factory,
            final InterchangeDeployFacade deployFacade) {

        super(appWin.getActiveObjectService(), ID, InterchangeActionDictionary.DICTIONARY);

        this.appWin = appWin;
        this.factory = factory;
        this.deployFacade = deployFacade;
    }

    @Override
    public void execute(final ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                submitOperations();
            }
        });
    }

    private void submitOperations() {
        // An empty list covers both a selection with no operations and a declined confirmation, so
        // a refusal also shows the no-operations alert.
        final List<Operation> opsToRun = getOperationsToRun(getActiveObjects());

        if (opsToRun.isEmpty()) {
            Alert.info(appWin.getFrame(), "There are no operations to run!", "No Operations");
        }
        else {
            // When the job runs is left to the gate after start; opsToRun is final so the
            // anonymous job can capture it.
            DeployGate gate = deployFacade.newDeployGate();
            gate.setItemsToCheck(opsToRun);
            gate.setJob(new Runnable() {
                public void run() {
                    factory.newRunner().runAll(opsToRun);
                }
            });
            gate.start();
        }
    }

    private List<Operation> getOperationsToRun(final List<?> menuRoots) {
        Collector collector = new Collector();
        collector.collect(menuRoots);
        return collector.getOperationsToRun(appWin);
    }

    private static final class Collector {

        /**
         * Operations in the order found, with duplicates kept, so an operation selected both
         * directly and through its folder appears twice.
         */
        private final List<Operation> operations = Lists.newArrayList();
        /**
         * Entities for the confirmation tree: each directly selected operation, and for each
         * operation found in a folder, that folder followed by the operation, so a folder with
         * three operations is added three times.
         */
        private final List<IntegrationEntity> contributors = Lists.newArrayList();

        // locate operations in selected folders
        public void collect(final List<?> objects) {
            for (Object object : objects) {
                if (object instanceof Operation) {
                    Operation op = (Operation) object;
                    operations.add(op);
                    contributors.add(op);
                }
                else if (object instanceof Folder) {
                    collectOperations((Folder) object);
                }
            }
        }

        public List<Operation> getOperationsToRun(final ApplicationWindow appWin) {
            return isGreenLight(appWin) ? operations : new ArrayList<Operation>();
        }

        // the user is only asked to confirm when more than one operation is to be run
        private boolean isGreenLight(final ApplicationWindow appWin) {
            // Zero or one operation skips the dialog; a folder holding two operations gives a size
            // of two and opens the prompt.
            return (operations.size() <= 1) ? true : Prompter.isOk(appWin.getFrame(), contributors);
        }

        @SuppressWarnings("unchecked")
        private void collectOperations(final Folder folder) {
            // Only folders whose item type is Operation are walked; other folders and everything
            // under them are skipped.
            if (folder.getItemType() == EntityType.Operation) {
                // The raw Iterable cast lets the children be read as IntegrationEntity, which is
                // what the unchecked suppression covers.
                for (IntegrationEntity entity : (Iterable<IntegrationEntity>) (Iterable) folder.getAllChildren()) {
                    if (entity instanceof Operation) {
                        contributors.add(folder);
                        Operation op = (Operation) entity;
                        contributors.add(op);
                        operations.add(op);
                    }
                    else if (entity instanceof Folder) {
                        // Subfolders recurse and face the same item-type check.
                        collectOperations((Folder) entity);
                    }
                }
            }
        }
    }

    // Shows the operations and folders that are about to be run and asks the
    // user to confirm.
    private static final class Prompter implements UiProvider {

        private final KongaTree tree;

        private Prompter(final List<IntegrationEntity> entities) {
            // The tree is built once from the contributor list, with root handles shown so folders
            // can be expanded.
            tree = new EntityCollectionTreeFactory().newTree(entities);
            tree.setShowsRootHandles(true);
        }

        public static boolean isOk(final JFrame parent, final List<IntegrationEntity> entities) {
            KongaDialog dialog = UiProviderDialogDisplayer.createDialog(parent, new Prompter(entities),
                    "Are you sure?", KongaDialog.CONTINUE_CANCEL, null);
            // Continue becomes the default button; the result is read as soon as setVisible
            // returns.
            dialog.setContinueButtonAsDefault();
            dialog.setVisible(true);
            return dialog.wasOkPressed();
        }

        public void decorate(final UiCanvas canvas) {
            // The question sits north of the tree, which fills the centre.
            new BorderLayoutBuilder(0, 10).north(
                    "Are you sure you want to run all of the following operations?").center(tree).decorate(canvas);
        }

        public void requestFocus() {
            tree.requestFocusInWindow();
        }
    }
}
