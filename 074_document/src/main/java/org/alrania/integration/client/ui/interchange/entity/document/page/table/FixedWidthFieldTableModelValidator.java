/*
 * Runs a fixed-width text structure validator over the model's fields. If it reports any issues,
 * it lists them in a yes/no warning dialog. Answering no throws ValidationAbortedException;
 * answering yes, or having no issues, lets validation return normally.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.util.Collection;
import java.util.Iterator;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.ui.interchange.entity.document.page.ValidationAbortedException;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.TextStructureValidator;
import org.alrania.integration.data.structure.text.TextValidatorFactory;
import org.alrania.integration.data.structure.text.ValidationIssue;

final class FixedWidthFieldTableModelValidator {

    private final TextStructureValidator validator;


    FixedWidthFieldTableModelValidator(final FixedWidthFieldTableModel model) {

        // The Iterable asks the model for a new field iterator on each pass, so validation sees
        // the rows as they are when validate runs.
        validator = new TextValidatorFactory().createFixedFieldValidator(new Iterable<Field>() {
            @Override
            public Iterator<Field> iterator() {
                return model.getFieldIterator();
            }
        });
    }

    void validate() {

        Collection<? extends ValidationIssue> issues = validator.validate();

        if (!issues.isEmpty()) {
            displayValidationErrors(issues);
        }
    }

    private void displayValidationErrors(Collection<? extends ValidationIssue> issues) {

        // The message reads: the heading, a colon, a blank line, then one issue description per
        // line, then the continue question.
        StringBuilder b = new StringBuilder(
                "There are warnings associated with the defined structure");
        b.append(":\n");

        for (ValidationIssue issue : issues) {
            b.append("\n");
            b.append(issue.getDescription());
        }
        b.append("\n\n");
        b.append("Do you want to continue?");

        // The dialog has no parent component and defaults to No, so dismissing it by default
        // aborts.
        if (Ask.yesOrNo(
                null, b.toString(), "Warning - Continue?", Alert.Option.NO, Alert.Type.WARNING).isNo()) {
            throw new ValidationAbortedException();
        }
    }
}
