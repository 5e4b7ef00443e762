/*
 * Lets the user choose which dependencies of a start point to leave out, then runs the deep copy
 * with that choice. The dependency tree is built once in the constructor and reused by the
 * selection dialog. start() asks for the exclusions and, unless the user cancelled, passes them to
 * a DeepCopyUi and copies the start point. The wait service and delete handler setters forward to
 * that DeepCopyUi and are called before start().
 */
package org.alrania.integration.client.ui.project.copy;

import java.util.HashSet;
import java.util.Set;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RequiredObjectsTree;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;

public final class SelectiveDeepCopyUi {

    private final IntegrationEntity startPoint;
    private final RequiredObjectsTree cascade;
    private final DeepCopyUi copier;


    public SelectiveDeepCopyUi(IntegrationEntity startPoint,
        EntityResources resources) {

        this.startPoint = startPoint;
        this.cascade = RequiredObjectsTree.fromStartPoint(startPoint);
        this.copier =
            new DeepCopyUi(ProjectUtils.getProject(startPoint), resources);
    }

    public void setWaitService(WaitService service) {
        copier.setWaitService(service);
    }

    public void setDeleteHandler(DeleteRequestHandler handler) {
        copier.setDeleteHandler(handler);
    }

    public void start() {
        Set<IntegrationEntity> itemsToExclude = getItemsToExclude();
        // Null means the user cancelled, so no copy is made.
        if (itemsToExclude == null) {
            return;
        }
        copier.setItemsToExclude(itemsToExclude);
        copier.copy(startPoint);
    }

    private Set<IntegrationEntity> getItemsToExclude() {
        // A tree of size 1 holds only the start point, so there is nothing to choose and the user
        // only confirms or cancels.
        if (cascade.size() == 1) {
            boolean user = Ask.continueOrCancel(
                null,
                "\"" + startPoint.getName() + "\" has no dependencies, so " +
                    "no other objects will be copied.",
                "No Dependencies",
                Alert.Option.CONTINUE,
                Alert.Type.INFORMATION)
                .isContinue();
            // Continue yields an empty set, a copy of the single item; Cancel yields null.
            return user ? new HashSet<IntegrationEntity>() : null;
        }

        DeepCopyItemSelector selector = new DeepCopyItemSelector(cascade);

        KongaDialog dialog = new WizardStyleDialog(
            UiUtils.getActiveWindow(),
            "Select Which Objects To Copy",
            selector,
            KongaDialog.CONTINUE_CANCEL,
            true);
        dialog.setContinueButtonAsDefault();
        dialog.manageLocation(SelectiveDeepCopyUi.class);
        dialog.setVisible(true);

        // The selector's unticked items are used only when the dialog reports OK; any other close
        // returns null and cancels the copy.
        return dialog.wasOkPressed() ? selector.getItemsToExclude() : null;
    }

}
