/*
 * Computes the completion tokens offered at a cursor in a script editor. getAvailableTokens first
 * asks the partitioner whether completion is allowed there. It then tries argument suggestions for
 * the first argument of a known function. Next it matches the word left of the cursor against
 * function display names, or against global data element names when the word starts with a
 * data-element marker, and otherwise falls back to every function and data element. Tokens from
 * added contexts are appended last; matching goes through TokenFactory subclasses, which filter by
 * a case-insensitive prefix and drop nulls.
 */
package org.alrania.integration.client.ui.script.text;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.script.builder.FunctionArgumentSuggestions;
import org.alrania.integration.client.ui.script.builder.FunctionInserterLookup;
import org.alrania.integration.client.ui.script.partition.ScriptPartitioner;
import org.alrania.integration.client.ui.script.partition.Tokens;
import org.alrania.integration.client.ui.script.prefs.UseReferencedDataElementsOnlyInAutoCompletion;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.integration.data.script.de.BuiltInDataElements;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.partition.TextPartitioner;

public final class ScriptCompletionContext implements CompletionContext {

    private final ScriptPartitioner partitioner;
    private final JTextComponent inputComponent;

    /**
     * Display names are read once when the context is built, so functions registered later are not
     * offered.
     */
    private final ImmutableList<String> displayNames;
    /**
     * When false, instance functions are left out of function tokens.
     */
    private final boolean withInstanceFunctions;
    /**
     * Null when no argument suggestions were given, which turns the argument step off.
     */
    private final FunctionArgumentCompleter funcArgCompleter;
    private final List<CompletionContext> additionalContexts;

    /**
     * Starts as GlobalDataElements.EMPTY and is replaced through setGlobalDataElements, which
     * rejects null.
     */
    private GlobalDataElements globalDEs;
    private FunctionInserterLookup functionInserterLookup;


    public ScriptCompletionContext(final JTextComponent inputComponent,
                                   final ScriptPartitioner partitioner, final FunctionArgumentSuggestions functionArgumentSuggestions,
                                   final boolean withInstanceFunctions)
    {
        globalDEs = GlobalDataElements.EMPTY;
        functionInserterLookup = FunctionInserterLookup.DEFAULT;

        this.inputComponent = inputComponent;
        this.partitioner = partitioner;

        // TODO Sync when more functions are added
        displayNames = FunctionRegistry.getRegistry().getDisplayNames();
        this.withInstanceFunctions = withInstanceFunctions;

        funcArgCompleter = functionArgumentSuggestions != null ?
            new FunctionArgumentCompleter(partitioner, functionArgumentSuggestions) :
            null;

        additionalContexts = Lists.newArrayList();
    }


    public void addAdditionalContext(final CompletionContext context) {
        additionalContexts.add(context);
    }


    public void removeAdditionalContext(final CompletionContext context) {
        additionalContexts.remove(context);
    }


    public void setFunctionInserterLookup(final FunctionInserterLookup functionInserterLookup) {
        this.functionInserterLookup = functionInserterLookup;
    }


    public void setGlobalDataElements(final GlobalDataElements globalDEs) {
        this.globalDEs = Preconditions.checkNotNull(globalDEs);
    }


    @Override
    public CompletionToken[] getAvailableTokens(final Document doc, final int cursor) {

        // A context is bound to its component's document; any other document fails with
        // IllegalArgumentException.
        Preconditions.checkArgument(doc == inputComponent.getDocument(), "doc is not the document for which this context was created.");
        if (!partitioner.isAutoCompletionAvailable(cursor)) {
            return new CompletionToken[0];
        }

        // A null result means the cursor is not at the first argument of a known function, or that
        // function has no suggestion; the general matching below then runs.
        if (funcArgCompleter != null) {
            final CompletionToken[] tokens = funcArgCompleter.getTokens(doc, cursor);
            if (tokens != null) {
                return tokens;
            }
        }

        // Stays null unless a word match applies; null selects the full, unfiltered token list.
        List<CompletionToken> toks = null;

        // The text from the document start up to the cursor; its length equals cursor unless
        // reading failed, in which case it is empty and the full list is offered.
        final String preContext = getPreContext(doc, cursor);
        if (preContext.length() > 0) {
            // Example: with text "x = ab" and cursor 6 the scan stops at the space at index 3, so
            // the boundary is 4 and tokens are matched against the prefix "ab".
            final int leftWordBoundary = getLeftWordBoundary(preContext, cursor);
            if (leftWordBoundary < cursor) {
                toks = getMatchingTokens(preContext, cursor, leftWordBoundary);
            } else if (StringUtils.endsWith(preContext, ".")) {
                // Right after a dot, such as "obj." with cursor 4, the boundary equals the cursor
                // and only tokens from added contexts are offered.
                toks = Lists.newArrayList();
            }
        }

        // Also reached after a separator, as in "x = " with cursor 4, and when data element
        // matching returns null.
        if (toks == null) {
            toks = getAllExistingTokens(cursor, cursor);
        }

        // Added contexts get the same document and cursor, and their tokens follow this context's
        // own.
        for (final CompletionContext context : additionalContexts) {
            Collections.addAll(toks, context.getAvailableTokens(doc, cursor));
        }

        return toks.toArray(new CompletionToken[toks.size()]);
    }


    /**
     * Tokens from this context can never be deleted.
     */
    public boolean delete(final CompletionToken token) {
        return false; // can't delete syntax elements
    }


    /**
     * Scans leftwards from the character before the cursor for the start of the word being typed:
     * the index of a data-element marker, which stays in the word, or the index just after the
     * first character that is neither letter nor digit. That gives cursor when such a character
     * sits directly before the cursor, and 0 when the scan passes the start.
     */
    private int getLeftWordBoundary(final String preContext, final int cursor) {

        int i = cursor - 1;
        // Whether the cursor is inside a global data element is decided once, at the character
        // before it; if so, letters and digits are not checked and only a marker stops the scan.
        boolean isDataElement = partitioner.isGlobalDataElement(Math.max(0, i));

        for (; i >= 0; i--) {
            final char ch = preContext.charAt(i);
            if (GlobalDE.isMarker(ch)) {
                return i;
            }

            if (!isDataElement && !Character.isDigit(ch) && !Character.isLetter(ch)) {
                return i + 1;
            }
        }

        return (i < 0) ? 0 : cursor;
    }


    /**
     * A marker at the boundary selects data elements, and anything else selects function names.
     */
    private List<CompletionToken> getMatchingTokens(final String preContext, final int cursor, final int leftBoundary) {

        assert preContext.length() == cursor;
        assert leftBoundary < cursor;

        if (GlobalDE.isMarker(preContext.charAt(leftBoundary))) {
            // A marker that follows a character not in the allowed set, such as a letter or a dot,
            // does not start a data element and yields no tokens.
            if (leftBoundary > 0 && !isAllowedBeforeFunctionOrDataElement(preContext.charAt(leftBoundary - 1))) {
                return Lists.newArrayList();
            }
            return getMatchingGlobalDataElements(preContext, cursor, leftBoundary);
        }
        return getMatchingFunctions(preContext, cursor, leftBoundary);
    }


    /**
     * Characters after which a function name or data element may start: whitespace, operators,
     * separators and opening brackets. At position 0 no check is made.
     */
    private static boolean isAllowedBeforeFunctionOrDataElement(final char ch) {
        return Character.isWhitespace(ch) ||
               ch == '=' ||
               ch == '+' ||
               ch == '-' ||
               ch == '*' ||
               ch == '/' ||
               ch == ';' ||
               ch == ',' ||
               ch == '<' ||
               ch == '>' ||
               ch == '&' ||
               ch == '|' ||
               ch == '^' ||
               ch == '(' ||
               ch == '[' ||
               ch == '{' ||
               ch == '!';
    }


    private List<CompletionToken> getMatchingFunctions(final String preContext, final int cursor, final int leftBoundary) {
        // The same rule as for data elements: a word that follows, for instance, a dot or a
        // closing bracket offers no functions.
        if (leftBoundary > 0 && !isAllowedBeforeFunctionOrDataElement(preContext.charAt(leftBoundary - 1))) {
            return Lists.newArrayList();
        }
        return toTokenList(displayNames, new FunctionTokenFactory(preContext, leftBoundary, cursor));
    }


    /**
     * A null return makes getAvailableTokens fall back to the full list.
     */
    private List<CompletionToken> getMatchingGlobalDataElements(final String preContext, final int cursor, final int leftBoundary) {
        if (globalDEs != null) {
            return toTokenList(getGlobalDataElements(), new DataElementTokenFactory(preContext, leftBoundary, cursor));
        }
        return null;
    }


    private List<CompletionToken> toTokenList(final Collection<String> string, final TokenFactory tokenFactory) {
        return tokenFactory.transform(string);
    }


    /**
     * Neither factory gets a pre-context, so no prefix filter applies; the caller passes the
     * cursor as both bounds. Function tokens come first, then data elements.
     */
    private List<CompletionToken> getAllExistingTokens(final int leftBoundary, final int cursor) {
        final List<CompletionToken> tokens = toTokenList(displayNames, new FunctionTokenFactory(leftBoundary, cursor));
        tokens.addAll(getAllGlobalDataElements(leftBoundary, cursor));

        return tokens;
    }


    private List<CompletionToken> getAllGlobalDataElements(final int leftBoundary, final int cursor) {
        return toTokenList(getGlobalDataElements(), new DataElementTokenFactory(leftBoundary, cursor));
    }


    /**
     * Built-in data elements, when the preference includes all, are added to the very set returned
     * by getAllDataElementsWithPrefix.
     */
    private Set<String> getGlobalDataElements() {

        final SortedSet<String> dataElements = globalDEs.getAllDataElementsWithPrefix();
        if (UseReferencedDataElementsOnlyInAutoCompletion.includeAll()) {
            dataElements.addAll(BuiltInDataElements.getBuiltInDataElementsWithPrefix());
        }

        return dataElements;
    }


    /**
     * An offset outside the document yields an empty string, which getAvailableTokens treats like
     * no typed text.
     */
    private String getPreContext(final Document doc, final int index) {
        try {
            return doc.getText(0, index);
        } catch (final BadLocationException e) {
            return "";
        }
    }


    private static final class FunctionArgumentCompleter {

        private final ScriptPartitioner partitioner;
        private final FunctionArgumentSuggestions functionArgumentSuggestions;

        /**
         * Set by isFirstArgumentOfFunction and read by getTokens straight after, so both must run
         * in that order within one request.
         */
        private Function function;


        public FunctionArgumentCompleter(final ScriptPartitioner partitioner, final FunctionArgumentSuggestions fas) {
            this.partitioner = partitioner;
            this.functionArgumentSuggestions = fas;
        }


        public CompletionToken[] getTokens(final Document doc, final int cursor) {

            if (isFirstArgumentOfFunction(doc, cursor)) {
                final FunctionArgumentSuggestion fas = functionArgumentSuggestions.getSuggestion(function);
                // FunctionArgumentSuggestion.NONE marks functions without argument suggestions;
                // null is returned for them so general completion takes over.
                if (fas != FunctionArgumentSuggestion.NONE) {
                    return fas.getCompletionTokens(function, cursor);
                }
            }

            return null;
        }


        private boolean isFirstArgumentOfFunction(final Document doc, final int cursor) {

            // The walk starts at the character before the cursor; the partition it ends on must be
            // a function name, whose text is looked up by exact name in the registry.
            final TextPartitioner.Partition p = findFunction(cursor - 1);
            if (p != null) {
                final String s = DocumentUtils.getText(doc, p);
                function = FunctionRegistry.getRegistry().getFunctionByName(s);
                return function != null;
            }

            return false;
        }


        /**
         * Walks partitions backwards, skipping whitespace and comments, then requires a grouping
         * partition directly preceded by a function partition; any other sequence returns null.
         * Example: for "Foo( " the walk skips the space, finds "(" and returns the "Foo"
         * partition.
         */
        private TextPartitioner.Partition findFunction(final int cursor) {

            TextPartitioner.Partition p = partitioner.getPartitionAt(cursor);

            // start state: "accept" any number of whitespace or comments in reverse

            p = consumeCommentsAndWhitespace(p);

            // after this point, any partition not matched must
            // detect error at some point and return from here

            if (p != null && p.token == Tokens.GROUPING) {
                // No whitespace or comment is skipped between the grouping and the function name.
                p = p.getPrevious();

                if (p != null && p.token == Tokens.FUNCTION) {
                    return p;
                }
            }

            return null;
        }


        /**
         * Stops at the first partition that is neither, or at null once the start of the document
         * is passed.
         */
        private TextPartitioner.Partition consumeCommentsAndWhitespace(TextPartitioner.Partition p) {
            while (isCommentOrWhitespace(p)) {
                p = p.getPrevious();
            }
            return p;
        }


        private boolean isCommentOrWhitespace(final TextPartitioner.Partition p) {
            if (p == null) {
                return false;
            }
            return p.token.isWhitespace() ||
                   p.token == Tokens.SINGLE_LINE_COMMENT ||
                   p.token == Tokens.BLOCK_COMMENT;
        }
    }

    /**
     * Turns candidate names into completion tokens, returning null for names that do not start
     * with the typed word, ignoring case. With no pre-context every name is kept.
     */
    private abstract class TokenFactory implements com.google.common.base.Function<String, CompletionToken> {

        private final String preamble;
        private final int leftBoundary;
        private final int cursor;


        public TokenFactory(final int leftBoundary, final int cursor) {
            this(null, leftBoundary, cursor);
        }


        /**
         * The preamble is the typed word from leftBoundary to the end of the pre-context,
         * lowercased; for data elements it includes the marker.
         */
        public TokenFactory(final String preContext, final int leftBoundary, final int cursor) {
            preamble = (preContext != null) ? preContext.substring(leftBoundary).toLowerCase() : null;
            this.leftBoundary = leftBoundary;
            this.cursor = cursor;
        }


        @Override
        public CompletionToken apply(String str) {

            // Example: preamble "ab" keeps "Abs" and "ABC" but drops "xab".
            if (preamble != null && !str.toLowerCase().startsWith(preamble)) {
                return null;
            }

            return getToken(str, leftBoundary, cursor);
        }


        protected abstract CompletionToken getToken(String str, int leftBoundary, int cursor);


        /**
         * Nulls from the prefix test and from getToken are removed by the notNull predicate.
         */
        public final List<CompletionToken> transform(final Collection<String> tokensStr) {
            return KongaListUtils.transform(tokensStr, this, Predicates.notNull());
        }
    }

    private class FunctionTokenFactory extends TokenFactory {

        public FunctionTokenFactory(final int leftBoundary, final int cursor) {
            super(leftBoundary, cursor);
        }

        public FunctionTokenFactory(final String preContext, final int leftBoundary, final int cursor) {
            super(preContext, leftBoundary, cursor);
        }


        @Override
        protected CompletionToken getToken(final String str, final int leftBoundary, final int cursor) {

            final Function f = FunctionRegistry.getRegistry().getFunctionByName(str);
            // Hidden functions, and instance functions when the context was built without them,
            // yield null and so are dropped.
            if (isHidden(f)) {
                return null;
            }

            // The inserter from the current lookup builds the token, so how a function is inserted
            // depends on that lookup, which is DEFAULT unless set.
            return functionInserterLookup.getInserter(f).getCompletionToken(leftBoundary, cursor, inputComponent);
        }

        private boolean isHidden(final Function f) {
            if (f.isHidden()) {
                return true;
            }
            if (!withInstanceFunctions && f.isInstanceFunction()) {
                return true;
            }
            return false;
        }
    }

    private class DataElementTokenFactory extends TokenFactory {

        public DataElementTokenFactory(final int leftBoundary, final int cursor) {
            super(leftBoundary, cursor);
        }

        public DataElementTokenFactory(final String preContext, final int leftBoundary, final int cursor) {
            super(preContext, leftBoundary, cursor);
        }


        @Override
        protected CompletionToken getToken(final String str, final int leftBoundary, final int cursor) {
            // Each data element name that passes the prefix test becomes a token; nothing further
            // is filtered.
            return new GlobalDataElementCompletionToken(str, leftBoundary, cursor, inputComponent);
        }
    }
}
