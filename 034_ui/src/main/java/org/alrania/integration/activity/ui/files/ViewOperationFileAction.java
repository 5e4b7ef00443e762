/*
 * Opens one category of operation file for the single selected OperationFileOwner. The action is
 * enabled only while that owner has a file of the category. Triggering it captures the event's
 * source component, then defers to the event queue. There it fetches the file again and, if one
 * exists, builds a ResultFileSummaryDialog anchored to that component and hands the file and the
 * dialog to the controller.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.integration.common.server.file.OperationFileOwner;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.UiUtils;

public final class ViewOperationFileAction extends AbstractSingleObjectSelectionAction<OperationFileOwner> {

	private final OperationFileController controller;
	private final FileCategory category;
	
	public ViewOperationFileAction(OperationFileController controller, FileCategory category) {
		// Only SFDC_SUCCESS gets the success label; every other category is labelled as the
		// failure file.
		super(OperationFileOwner.class, "View " + (category == FileCategory.SFDC_SUCCESS ? "&success" : "&failure") + " file");
		this.controller = Preconditions.checkNotNull(controller);
		this.category = Preconditions.checkNotNull(category);
	}
	
	@Override
	protected boolean isEnabledFor(OperationFileOwner owner) {
		return owner.hasFile(category);
	}

	@Override
	protected void run(OperationFileOwner owner, ActionEvent event) {
		// The source component is resolved from the event now, before deferral, so the queued task
		// does not depend on the event object later.
		EventQueue.invokeLater(() -> viewFile(owner, UiUtils.getComponentSource(event)));
	}
	
	private void viewFile(OperationFileOwner owner, Optional<Component> source) {
		OperationFile file = owner.getFile(category);
		// The enabled check is not repeated here, so a null result simply opens nothing.
		if (file != null) {
			ResultFileSummaryDialog dialog = new ResultFileSummaryDialog(file, source);
			controller.openFile(file, dialog);
		}
	}
}
