/*
 * Turns the issues reported by a subclass-supplied TextStructureValidator into a single
 * TextDocumentDefinitionException when any issue prevents saving. validate keeps only
 * save-blocking issues and, if there are any, throws with their descriptions joined by line
 * breaks. Issues that do not prevent saving are ignored, and validate returns normally.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentDefinitionException;
import org.alrania.integration.data.structure.text.TextStructureValidator;
import org.alrania.integration.data.structure.text.ValidationIssue;
import org.alrania.io.KongaIoUtils;

/**
 * Validator for the field table model.
 */
abstract class AbstractModelValidator
{
    protected abstract TextStructureValidator getValidator();

    protected final void validate() throws TextDocumentDefinitionException
    {
        List<ValidationIssue> fatalIssues = getFatalIssues();

        if (fatalIssues != null) {
            throwException(fatalIssues);
        }
    }

    /**
     * Returns null rather than an empty list when no issue blocks saving; the list is created only
     * on the first blocking issue.
     */
    private List<ValidationIssue> getFatalIssues()
    {
        List<ValidationIssue> fatalIssues = null;

        for (ValidationIssue issue : getValidator().validate()) {

            if (issue.preventsSave()) {
                if (fatalIssues == null) {
                    fatalIssues = Lists.newArrayList();
                }
                fatalIssues.add(issue);
            }
        }
        return fatalIssues;
    }

    private void throwException(List<ValidationIssue> issues)
        throws TextDocumentDefinitionException
    {
        // Example: two blocking issues described A and B give the message A, a line break, then B;
        // no break comes before the first.
        StringBuilder errText = new StringBuilder();

        for (ValidationIssue issue : issues) {

            if (issue.preventsSave()) {
                if (errText.length() > 0) {
                    errText.append(KongaIoUtils.LINE_BREAK);
                }
                errText.append(issue.getDescription());
            }
        }
        throw new TextDocumentDefinitionException(errText.toString());
    }
}
