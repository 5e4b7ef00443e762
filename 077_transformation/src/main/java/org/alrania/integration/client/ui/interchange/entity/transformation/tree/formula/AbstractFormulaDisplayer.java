/*
 * Owns at most one formula builder, created lazily on the first showMapping and reused for later
 * mappings through setMapping. It forwards apply, insert, refresh, test-result and display-mode
 * requests to that builder. Each forwarded call is skipped while no builder exists yet. Subclasses
 * decide how builders are made and whether an open builder is blocking.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import org.alrania.application.ui.BusyWorker;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperMode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.ui.wait.WaitService;

public abstract class AbstractFormulaDisplayer implements FormulaDisplayer {

    private final FormulaBuilderUiFactory uiFactory;

    private AbstractFormulaBuilder formulaBuilder;

    public AbstractFormulaDisplayer(FormulaBuilderUiFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    public final FormulaBuilderUiFactory getUiFactory() {
        return uiFactory;
    }

    protected final AbstractFormulaBuilder getFormulaBuilder() {
        return formulaBuilder;
    }

    @Override
    public final void applyCurrentFormulas() {
        if (formulaBuilder != null && formulaBuilder.isVisible()) {
            // The builder is hidden only if apply succeeds, so a failed apply leaves it open.
            if (formulaBuilder.apply()) {
                formulaBuilder.hide();
            }
        }
    }

    @Override
    public final void closeIfBlocking() {
        if (formulaBuilder != null && formulaBuilder.isVisible() && isBlocking()) {
            // Unlike applyCurrentFormulas, this applies silently and hides whether or not the
            // apply succeeded.
            formulaBuilder.applySilently();
            formulaBuilder.hide();
        }
    }

    protected abstract boolean isBlocking();

    @Override
    public final void insertExpression(String expression) {
        if (formulaBuilder != null) {
            formulaBuilder.insertExpression(expression);
        }
    }

    @Override
    public final void refreshSourceTree(MappingTreeStructure structure, String sourceDataElement) {
        if (formulaBuilder != null) {
            formulaBuilder.refreshSourceTree(structure, sourceDataElement);
        }
    }

    @Override
    public final void showMapping(
        final TreeMapper treeMapper,
        final String targetDE,
        final NodeMapping mapping,
        final String currentExpression,
        final TestResult testResult)
    {
        // Runs the display work through a BusyWorker tied to the tree mapper's wait service.
        new BusyWorker(treeMapper.getTreeMapperContainer().getWaitService()) {

            @Override
            protected void doWork() {
                showFormulaImpl(treeMapper, currentExpression, targetDE, mapping, testResult);
            }
        }.run();
    }

    protected WaitService getWaitService(final TreeMapper treeMapper) {
        return treeMapper.getTreeMapperContainer().getWaitService();
    }

    private void showFormulaImpl(
        TreeMapper treeMapper,
        String currentExpression,
        String targetDE,
        NodeMapping mapping,
        TestResult testResult)
    {
        if (formulaBuilder == null) {
            formulaBuilder = createFormulaBuilder(treeMapper, currentExpression, targetDE, mapping);
        }
        else {
            formulaBuilder.setMapping(targetDE, mapping, currentExpression);
        }

        // Targets whose name starts with "$" get no source data element. For example, "$total"
        // yields false.
        formulaBuilder.getSourceTree().setSourceDeAvailable(!targetDE.startsWith("$"));
        formulaBuilder.getSourceTree().setHighlightedNode(null);

        // Without a test result only the formula is shown. With one, the result is shown and the
        // builder is also opened.
        if (testResult == null) {
            formulaBuilder.showFormula();
        }
        else {
            showTestResultImpl(testResult);
        }
    }

    protected abstract AbstractFormulaBuilder createFormulaBuilder(
        TreeMapper treeMapper,
        String currentExpression,
        String targetDE,
        NodeMapping mapping);

    private void showTestResultImpl(TestResult testResult) {
        formulaBuilder.showTestResult(testResult);
        formulaBuilder.open();
    }

    @Override
    public final void showTestResult(TreeMapper treeMapper, Node node, TestResult testResult) {
        // When the builder already shows this node's formula, the result goes straight into it.
        // Otherwise the node is mapped afresh through treeMapper.doMap with the result, unless the
        // node is null or mapping is disabled for it, in which case nothing happens.
        if (isShowingFormula(node)) {
            showTestResultImpl(testResult);
        }
        else if (node != null && !node.mapDisabled()) {
            treeMapper.doMap(node, false, testResult);
            treeMapper.m_sourceTreeComponent.setHighlightedNode(null);
        }
    }

    private boolean isShowingFormula(Node node) {
        return formulaBuilder != null && formulaBuilder.isShowingFormula(node);
    }

    @Override
    public final void dispose() {
        if (formulaBuilder != null) {
            formulaBuilder.dispose();
        }
    }

    @Override
    public final void updateSourceTreeDisplayMode(TreeMapperMode mode) {
        if (formulaBuilder != null) {
            // Recomputes hidden flags on the builder's own source tree root.
            formulaBuilder.getUi().getSourceTree().m_root.updateHiddenFlags();
        }
    }

    @Override
    public final void setShortValueDisplay(boolean shortValue) {
        if (formulaBuilder != null) {
            formulaBuilder.setSimpleXmlElementDisplay(shortValue);
        }
    }
}
