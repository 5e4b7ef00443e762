/*
 * Base for formula editors that keeps one FormulaBuilderUi bound to a target data element and its
 * mapping. setMapping can rebind the editor to another target. It remembers caret positions per
 * target, inserts expressions into the UI, and applies the edited formula through FormulaApplier.
 * On success it takes over the applier's resulting mapping. On cancel it rescans the original
 * expression. Subclasses supply the visibility, showing, opening and hiding behaviour and may hook
 * into disposal and mapping changes.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.system.Disposable;

public abstract class AbstractFormulaBuilder implements Disposable {

    private final IntegrationProject project;
    private final FormulaBuilderUi ui;
    private final TreeMapper treeMapper;
    /**
     * The expression at construction time. handleCancel rescans the target with it to drop data
     * elements added since then.
     */
    private final String originalExpression;
    private String targetDE;
    private NodeMapping mapping;
    /**
     * Keyed by target data element name, so returning to a target restores where the caret was
     * left.
     */
    private final Map<String, Integer> caretPositions;

    public AbstractFormulaBuilder(
        IntegrationProject project,
        TreeMapper treeMapper,
        FormulaBuilderUiFactory uiFactory,
        String originalExpression,
        String targetDE,
        NodeMapping mapping)
    {
        this.project = project;
        this.treeMapper = treeMapper;
        this.originalExpression = originalExpression;
        this.targetDE = targetDE;
        this.mapping = mapping;
        this.caretPositions = Maps.newHashMap();

        // Must come after targetDE is assigned, because createUi reads the targetDE field, not a
        // parameter.
        ui = createUi(project, treeMapper, uiFactory, originalExpression);
    }

    private FormulaBuilderUi createUi(
        IntegrationProject project,
        TreeMapper treeMapper,
        FormulaBuilderUiFactory uiFactory,
        String originalExpression)
    {
        SourceTreeFactory sourceTreeFactory = new SourceTreeFactory(treeMapper);
        return new FormulaBuilderUi(project, treeMapper, sourceTreeFactory, uiFactory, targetDE, originalExpression);
    }

    @Override
    public final void dispose() {
        try {
            // The finally block ensures subclass cleanup still runs when disposing the UI throws.
            ui.dispose();
        }
        finally {
            disposeAdditionalResources();
        }
    }

    protected void disposeAdditionalResources() {
    }

    public final boolean isShowingFormula(Node node) {
        return isVisible() && targetDE.equals(node.m_deName);
    }

    public abstract boolean isVisible();

    public final void showTestResult(TestResult testResult) {
        restoreCaretPosition();
        ui.showFormula();
        ui.showTestResult(testResult);
    }

    protected final void restoreCaretPosition() {
        Integer caretPosition = caretPositions.get(targetDE);
        // A target with no remembered position gets -1.
        if (caretPosition == null) caretPosition = -1;

        ui.setCaretPosition(caretPosition);
    }

    protected final void rememberCaretPosition() {
        int caretPosition = ui.getCaretPosition();
        caretPositions.put(targetDE, caretPosition);
    }

    public abstract void showFormula();

    public abstract void open();

    public final FormulaBuilderUi getUi() {
        return ui;
    }

    public final IntegrationProject getProject() {
        return project;
    }

    public final TreeMapper getTreeMapper() {
        return treeMapper;
    }
    public final String getOriginalExpression() {
        return originalExpression;
    }

    public final NodeMapping getMapping() {
        return mapping;
    }

    public final void setMapping(String targetDE, NodeMapping mapping, String expression) {
        this.mapping = mapping;
        this.targetDE = targetDE;

        ui.setNodeMappingToDisplay(targetDE, expression);

        // Hook called after the UI already shows the new target and expression.
        mappingChanged();
    }

    protected void mappingChanged() {
    }

    public final TreeComponent getSourceTree() {
        return getUi().getSourceTree();
    }

    protected final String getSuggestedTitle() {
        // replaceFirst treats its first argument as a regex and replaces only the first match. For
        // example, a targetDE of "/PRECONDITION/" gives the title "Formula Builder: Condition".
        return "Formula Builder: " + targetDE.replaceFirst("/PRECONDITION/", "Condition");
    }

    public final void insertExpression(String expression) {
        ExpressionArea expressionArea = ui.getExpressionArea();
        // Wraps the expression with ScriptConstants.wrapInTags only when the area has no trans tag
        // yet, so tags are added once.
        expression = expressionArea.hasTransTag() ? expression : ScriptConstants.wrapInTags(expression);
        expressionArea.insertText(expression);
        expressionArea.requestFocus();
    }

    public final void refreshSourceTree(MappingTreeStructure structure, String sourceDataElement) {
        ui.refreshSourceTree(structure, sourceDataElement);
    }

    public final boolean apply() {
        return applyImpl(createApplier(false));
    }

    private FormulaApplier createApplier(boolean applySilently) {
        FormulaApplier applier = new FormulaApplier(treeMapper, ui);
        applier.setApplySilently(applySilently);
        return applier;
    }

    private boolean applyImpl(FormulaApplier applier) {
        // On failure the old mapping is kept and the source tree is left untouched.
        boolean success = applier.apply(mapping, targetDE);
        if (success) {
            updateSourceTreeOnMappingChange();
            // Takes the applier's mapping, which becomes the mapping for later applies and
            // cancels.
            mapping = applier.getMapping();
        }
        return success;
    }

    private void updateSourceTreeOnMappingChange() {
        if (treeMapper.m_sourceTreeComponent.isShowMappedNodesOnly()) {
            treeMapper.m_sourceTreeComponent.updateHiddenNodes();
        }
    }

    public final void applySilently() {
        // Differs from apply only in the applier's silent flag, and the success result is
        // discarded.
        applyImpl(createApplier(true));
    }

    public abstract void hide();

    protected final void handleCancel() {
        treeMapper.m_stackVector = null;
        removeUnsavedDataElements();
    }

    private void removeUnsavedDataElements() {
        // Takes the target path from the mapping if there is one, otherwise from targetDE. If both
        // are null, nothing is rescanned.
        NodePath targetPath = mapping != null
            ? mapping.getTargetPath()
            : targetDE != null ? new NodePath(targetDE) : null;

        if (targetPath != null) {
            treeMapper.getDataElements().scanMapping(treeMapper.getTransformation(), targetPath, originalExpression);
        }
    }

    public final void setSimpleXmlElementDisplay(boolean simpleXmlElementDisplay) {
        getSourceTree().setSimpleXmlElementDisplay(simpleXmlElementDisplay);
    }
}
