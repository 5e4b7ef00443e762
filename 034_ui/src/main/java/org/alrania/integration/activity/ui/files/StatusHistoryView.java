/*
 * Lays out the history screen: an instruction line, the result table, and right-aligned buttons to
 * view the success or failure file of the selected run. Both buttons read the table's selection
 * and open files through the controller. The model's busy property is bound to a WaitStateBinding,
 * which forwards waiting state to the service given via setWaitService.
 */
package org.alrania.integration.activity.ui.files;

import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.WaitStateBinding;
import org.alrania.ui.wait.WaitService;

/**
 * View for presenting the results of completed runs. This current implementation is a
 * simple table.
 */
public final class StatusHistoryView implements UiProvider {

    private final StatusHistoryController controller;
    private final ResultTableWidget table;
    private final ViewOperationFileAction viewSuccessFileAction;
    private final ViewOperationFileAction viewFailureFileAction;
    private final WaitStateBinding waitStateBinding;

    public StatusHistoryView(StatusHistoryModel model, StatusHistoryController controller) {
        // The controller must be assigned before createViewFileAction runs, because that method
        // reads the field.
        this.controller = controller;
        table = new ResultTableWidget(model);
        waitStateBinding = bindWaitState(model);

        viewSuccessFileAction = createViewFileAction(FileCategory.SFDC_SUCCESS);
        viewFailureFileAction = createViewFileAction(FileCategory.SFDC_FAILURE);
    }

    private WaitStateBinding bindWaitState(StatusHistoryModel model) {
        WaitStateBinding binding = new WaitStateBinding(model, StatusHistoryModel.BUSY);
        // syncUi applies the current busy value at once instead of waiting for the next change.
        binding.syncUi();
        return binding;
    }

    private ViewOperationFileAction createViewFileAction(FileCategory type) {
        ViewOperationFileAction action = new ViewOperationFileAction(controller, type);
        action.setSelectionSource(table);
        return action;
    }

    public void setWaitService(WaitService waitService) {
        waitStateBinding.setWaitService(waitService);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        String text = "Select a result to access its success and failure files.";
        UiProvider buttonBox = layoutButtons();

        // delegate the drawing to the sub UIs
        Vertical.borderLayout(5).of(text, table, buttonBox).decorate(canvas);
    }

    private UiProvider layoutButtons() {
        return Horizontal.Align.east(
                Horizontal.grid()
                        .of(viewSuccessFileAction, viewFailureFileAction)
                        .withHGap(10));
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }
}
