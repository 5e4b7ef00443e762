/*
 * Wraps another FunctionInserterLookup and prepares each inserter it returns. Source-tree-aware
 * inserters receive the source tree factory, and testable inserters receive the current expression
 * parser once one has been set.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import org.alrania.integration.client.ui.script.builder.FunctionInserterLookup;
import org.alrania.integration.client.ui.script.builder.TestableFunctionInserter;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionInserter;

final class FormulaBuilderFunctionInserterLookup implements FunctionInserterLookup {

    private final FunctionInserterLookup lookup;
    private final SourceTreeFactory sourceTreeFactory;
    /**
     * Replaced by FormulaBuilderUi whenever the displayed mapping changes, so inserters fetched
     * afterwards get the parser for the new target.
     */
    private ExpressionParser parser;

    public FormulaBuilderFunctionInserterLookup(FunctionInserterLookup lookup, SourceTreeFactory sourceTreeFactory) {
        this.lookup = lookup;
        this.sourceTreeFactory = sourceTreeFactory;
    }

    public void setParser(ExpressionParser parser) {
        this.parser = parser;
    }

    @Override
    public FunctionInserter getInserter(Function function) {
        FunctionInserter inserter = lookup.getInserter(function);
        if (inserter instanceof SourceTreeAwareFunctionInserter) {
            ((SourceTreeAwareFunctionInserter)inserter).setSourceTree(sourceTreeFactory);
        }
        // Until setParser has been called, testable inserters are returned without a parser.
        if (inserter instanceof TestableFunctionInserter && parser != null) {
            ((TestableFunctionInserter)inserter).setParser(parser);
        }
        return inserter;
    }
}
