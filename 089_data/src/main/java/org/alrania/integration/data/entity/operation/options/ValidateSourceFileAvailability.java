/*
 * Decides whether a pipeline allows source file validation, and remembers the text document id it
 * found in a mutable field. A pipeline qualifies when its first transformation activity has
 * content whose input is a simple text structure with a source text document id.
 */
package org.alrania.integration.data.entity.operation.options;

import com.google.common.base.Optional;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;

/**
 * Checks whether source file validation is possible and keeps the text
 * document id that was found, for later retrieval via getTextDocumentId().
 */
public final class ValidateSourceFileAvailability {

    private Optional<TextDocumentId> textDocumentId = Optional.absent();

    public boolean isAvailable(Operation operation) {
        // Clears any id left from an earlier call, so the result and getTextDocumentId describe
        // this operation alone.
        textDocumentId = Optional.absent();
        return isAvailable(operation.getPipeline());
    }

    public boolean isAvailable(OperationPipeline pipeline) {
        TransformationActivity activity = pipeline.getFirstActivityOfType(TransformationActivity.class);
        if (activity != null && !activity.isEmpty()) {
            Transformation transformation = activity.getContent();
            DataStructure source = transformation.getInputStructure();
            // Only simple text input replaces the stored id. For other input, the result reflects
            // whatever id is already held, which is none on a fresh object.
            if (source instanceof SimpleTextStructure) {
                textDocumentId = Optional.fromNullable(transformation.getSourceTextDocumentId());
            }
            return textDocumentId.isPresent();
        }
        else {
            return false;
        }
    }

    /**
     * Optional.get throws IllegalStateException when no id is held, so call this only after
     * isAvailable has returned true.
     */
    public TextDocumentId getTextDocumentId() {
        return textDocumentId.get();
    }

}
