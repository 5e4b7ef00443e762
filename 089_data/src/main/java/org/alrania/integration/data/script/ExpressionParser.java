/*
 * Turns an expression string into a Result holding a script status and the global, local and
 * source data element names the expression uses. parse tokenizes through a shared Transform, feeds
 * the tokens to a fresh DataElementExtractor, then has the shared ScriptValidator validate the
 * list returned by transform.rpnOrder. setSourceDataElementContainer must be called before parse
 * for source element names to be collected, and its container and flag stay in effect for every
 * later call.
 */
package org.alrania.integration.data.script;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;

import java.util.List;

import javax.annotation.Nullable;

import org.alrania.integration.data.script.de.DataElementReference;

/**
 * Parses an expression, extracting the data elements it references and
 * validating it.
 * <p>
 * Not thread-safe.
 */
public final class ExpressionParser {

    private boolean sourceDataElementAware;
    private final ExpressionSource source;
    private final Transform transform;
    private final ScriptValidator validator;

    public ExpressionParser(ExpressionSource theSource) {
        source = Preconditions.checkNotNull(theSource);
        transform = new Transform();
        validator = new ScriptValidator();
    }

    public ExpressionSource getSource() {
        return source;
    }

    public void setSourceDataElementContainer(SourceDataElementContainer elementContainer) {
        validator.setSourceDataElementContainer(elementContainer);
        transform.setSourceDataElementContainer(elementContainer);
        sourceDataElementAware = true;
    }

    public Result parse(String expression) {
        Result result;
        final List<Transform.Token> rpnTokens = transform.tokenize(expression);
        // A failed tokenize yields an invalid status built from transform.m_err and null for all
        // three name sets, which is why the Result getters are marked Nullable.
        if (rpnTokens == null) {
            result = new Result(createInvalidStatus(), null, null, null);
        } else {
            DataElementExtractor deExtractor = new DataElementExtractor();
            deExtractor.setSourceDataElementAware(sourceDataElementAware);
            deExtractor.parse(rpnTokens);
            // Validation runs on the token list from rpnOrder, not on rpnTokens, and an invalid
            // status here still comes with the extracted names.
            ScriptStatus status = validate();
            result = new Result(
                         status,
                         deExtractor.getGlobalDataElementReferences(source),
                         deExtractor.getLocalDataElements(),
                         deExtractor.getSourceDataElements());
        }
        return result;
    }

    private ScriptStatus createInvalidStatus() {
        // Falls back to the fixed text when Transform recorded no error object.
        final String errorText = (transform.m_err != null ?
                                  transform.m_err.getFormattedErrorMessage() :
                                  "Unknown error");
        return ScriptStatus.invalid(errorText);
    }

    private ScriptStatus validate() {
        List<Transform.Token> tokens = transform.rpnOrder();
        // A null token list from rpnOrder is reported the same way as a failed tokenize.
        return (tokens != null ? validator.validate(tokens) : createInvalidStatus());
    }

    public ImmutableSet<DataElementReference> extractDataElementReferences(String expression) {
        // Unlike parse, this runs no validation and does not make the extractor source-aware, and
        // a failed tokenize returns null rather than an empty set.
        List<Transform.Token> tokens = transform.tokenize(expression);
        if (tokens != null) {
            DataElementExtractor parser = new DataElementExtractor();
            parser.parse(tokens);
            return parser.getGlobalDataElementReferences(source);
        }

        return null;
    }

    /**
     * The result of an expression parsing.
     */
    public static final class Result {

        private final ScriptStatus status;
        private final ImmutableSet<DataElementReference> globalDeRefs;
        private final ImmutableSortedSet<String> localDEs;
        private final ImmutableSortedSet<String> sourceDEs;

        /**
         * Private, so only parse builds Results; local names come before source names in the
         * argument order.
         */
        private Result(ScriptStatus status,
                       ImmutableSet<DataElementReference> globalDeRefs,
                       ImmutableSortedSet<String> localDEs,
                       ImmutableSortedSet<String> sourceDEs) {

            this.status = status;
            this.globalDeRefs = globalDeRefs;
            this.localDEs = localDEs;
            this.sourceDEs = sourceDEs;
        }

        public ScriptStatus getStatus() {
            return status;
        }

        @Nullable
        public ImmutableSet<DataElementReference> getGlobalDataElementReferences() {
            return globalDeRefs;
        }

        @Nullable
        public ImmutableSet<String> getSourceDataElements() {
            return sourceDEs;
        }

        @Nullable
        public ImmutableSet<String> getLocalDataElements() {
            return localDEs;
        }
    }
}
