/*
 * Asks, in a dialog titled "Query Change", whether to update the target document and its mappings
 * after the query string changed, and returns the answer as a Choice. Each button's label is taken
 * from a Choice's toString. The same strings are filled into the message, so the text names the
 * buttons exactly.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import java.util.concurrent.atomic.AtomicReference;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.AlertIcons;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.label.HtmlLabel;

final class UpdateResponseQuestion {

	public enum Choice {
		CONTINUE_AND_UPDATE,
		CONTINUE_BUT_DO_NOT_UPDATE,
		CANCEL;

		@Override public String toString() {
			switch (this) {
				case CONTINUE_AND_UPDATE: return "Continue and update (recommeded)";
				case CONTINUE_BUT_DO_NOT_UPDATE: return "Continue but do not update";
				case CANCEL: return "Cancel";
				// This branch is reached only if a constant is added to Choice without a label
				// here.
				default: throw new RuntimeException("Unexpected Choice: " + name());
			}
		}
	}

	public static Choice ask() {

		// The choice is held in an AtomicReference so the anonymous dialog can write to it. It
		// starts at CANCEL, so Cancel, or closing the dialog any other way, yields CANCEL.
		final AtomicReference<Choice> selected = new AtomicReference<Choice>(Choice.CANCEL);

		BorderLayoutBuilder message = createMessage();

		KongaDialog dialog = new KongaDialog(ApplicationUi.getAppWinFrame(), "Query Change", true) {
			// The Apply button carries the "continue but do not update" choice.
			@Override protected void onApply() {
				selected.set(Choice.CONTINUE_BUT_DO_NOT_UPDATE);
				onDialogClose();
			}
			@Override protected void onOk() {
				selected.set(Choice.CONTINUE_AND_UPDATE);
				super.onOk();
			}
		};
		dialog.setFixedButtonSize(false);
		dialog.standardLayout(message, KongaDialog.OK_CANCEL_APPLY);
		dialog.getOKButton().setText(Choice.CONTINUE_AND_UPDATE.toString());
		dialog.getApplyButton().setText(Choice.CONTINUE_BUT_DO_NOT_UPDATE.toString());
		dialog.getCancelButton().setText(Choice.CANCEL.toString());
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(null);
		dialog.setOkButtonAsDefault();
		dialog.setVisible(true);
		// The choice is read right after setVisible returns. This gives the user's answer only if
		// that call blocks until the dialog closes, as it does for a modal dialog.
		return selected.get();
	}

	private static BorderLayoutBuilder createMessage() {
		BorderLayoutBuilder content = Vertical.Anchor.north(AlertIcons.INFO);
		final String MESSAGE =
				"You have changed the query string. As a result, the target %s and its mappings must be updated. Alrania can do that for you.\n" +
						"\n" +
						"Click \"%s\" to let Alrania perform all necessary changes.\n" +
						"\n" +
						"Click \"%s\" if you want to go ahead with the change, but prefer to change the %s and mappings yourself.\n" +
						"\n" +
						"Click \"%s\" to cancel the change.\n";
		// The arguments fill the five %s in order: document type, OK label, Apply label, document
		// type again, Cancel label.
		String htmlText = String.format(MESSAGE, EntityType.Document, Choice.CONTINUE_AND_UPDATE, Choice.CONTINUE_BUT_DO_NOT_UPDATE, EntityType.Document, Choice.CANCEL);
		HtmlLabel text = new HtmlLabel(htmlText, 400);
		text.setBorder(Empty.border(0, 0, 10, 0));
		return new BorderLayoutBuilder(10, 0).west(content).center(text);
	}

	private UpdateResponseQuestion() { }
}
