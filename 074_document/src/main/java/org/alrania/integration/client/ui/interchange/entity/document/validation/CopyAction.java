/*
 * Copies the model's current validation definition to the system clipboard when triggered, and
 * keeps the action's enabled state in step with the model's ENABLED property.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.ui.property.ActionEnabledBinding;

final class CopyAction extends AbstractAction {

    private final FieldValidationModel model;

    public CopyAction(FieldValidationModel model) {
        super("&Copy to clipboard");
        this.model = model;

        putValue(SHORT_DESCRIPTION, "Copies the defined validation rules to the clipboard");

        // syncUi applies the current ENABLED value at once, so the action matches the model from
        // construction on.
        ActionEnabledBinding.forBoolean(this, model, FieldValidationModel.ENABLED).syncUi();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                copyToClipboard();
            }
        });
    }

    private void copyToClipboard() {
        Optional<FieldValidation> defn = model.getFieldValidation();
        // Absent when validation is disabled, and then the clipboard is left untouched.
        if (defn.isPresent()) {
            ClipboardSerializer.toClipboard(defn.get());
        }
    }

}
