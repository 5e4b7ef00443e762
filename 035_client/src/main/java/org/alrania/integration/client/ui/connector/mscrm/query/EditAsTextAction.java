/*
 * Edits the query XML in a text dialog and passes the result to the receiver only when the user
 * confirmed a changed query.
 */
package org.alrania.integration.client.ui.connector.mscrm.query;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.system.callback.Receiver;

final class EditAsTextAction extends AbstractEditQueryAction {
    private final String objectName;

    public EditAsTextAction(String objectName, Receiver<String> resultReceiver) {
        super("In text editor", resultReceiver);
        // Null is rejected at once because this name is the object the edited query must keep
        // querying.
        this.objectName = Preconditions.checkNotNull(objectName, "objectName");

        putValue(SHORT_DESCRIPTION, "Edit the fetch XML in a text editor");
    }

    @Override
    protected void edit() {
        Optional<String> newXml = QueryTextEditorDialog.editQueryXml(
            getPage().getWindow().getFrame(), objectName, getCurrentXml()
            );
        // Absent covers both a cancel and an unchanged text, so nothing is applied in either case.
        if (newXml.isPresent()) {
            applyChange(newXml.get());
        }
    }
}
