/*
 * Assembles the formula editor for one target data element. The parts are a second source tree, a
 * script builder made by FormulaBuilderUiFactory, an expression parser and scanner bound to an
 * expression source for the target, and a function inserter lookup that hands the parser to
 * inserters. The constructor order matters: the layout needs the source tree, the model needs the
 * expression source, the scanner needs the script builder and parser, and the lookup wraps the
 * script builder's default lookup. setNodeMappingToDisplay later rebinds the source, parser, debug
 * target and scanner to another target without rebuilding the widgets. A listener on the source
 * data tree rescans the expression whenever data changes.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeVisibilityFilter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.SourceTreeDataElementContainer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.DataTreeListener;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.client.ui.script.builder.ExpressionScanner;
import org.alrania.integration.client.ui.script.builder.FunctionInserterLookup;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderModel;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.integration.data.entity.transformation.TransformationExpressionSource;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public final class FormulaBuilderUi implements UiProvider, Disposable {

    private final TreeMapper treeMapper;
    private final SourceTreeLayout sourceTreeLayout;
    private final ScriptBuilderUi scriptBuilder;
    private final SourceTreeFactory sourceTreeFactory;
    private final FormulaBuilderSourceTree sourceTree;
    private final ScriptBuilderModel scriptModel;
    private final FunctionInserterLookup functionInserterLookup;
    private final SourceTreeDataElementContainer sourceDEs;
    private final SourceDataListener sourceDataListener = new SourceDataListener();
    
    /**
     * Replaced by setNodeMappingToDisplay. The model, each new parser and scanner, and the
     * listener's factory all read whichever source is current.
     */
    private TransformationExpressionSource exprSource;
    private ExpressionParser expressionParser;
    /**
     * Uninstalled and rebuilt each time the displayed mapping changes. The data listener reads
     * this field on every event, so it always reaches the installed scanner.
     */
    private ExpressionScanner expressionScanner;
    
    public FormulaBuilderUi(IntegrationProject project, TreeMapper treeMapper,
            SourceTreeFactory sourceTreeFactory, FormulaBuilderUiFactory uiFactory,
            String targetDataElementName, String expression) {
        
        this.treeMapper = treeMapper;
        this.sourceTreeFactory = sourceTreeFactory;
        // One container over the mapper's source component, shared by the script builder, its
        // debug model and every parser created here.
        sourceDEs = new SourceTreeDataElementContainer(treeMapper.m_sourceTreeComponent);
        sourceTree = sourceTreeFactory.newSourceTree();
        sourceTreeLayout = layoutSourceTree();
        // Must exist before createScriptBuilderModel runs, which sets it as the model's source.
        exprSource = new TransformationExpressionSource(
                treeMapper.getTransformation(), new NodePath(targetDataElementName));
        scriptModel = createScriptBuilderModel(project);
        // Unlike getTargetNode, this path has no null check: createTargetNode reads the node's
        // CROM, so the target must be found when the builder is constructed.
        Node targetNode = treeMapper.findTargetNode(targetDataElementName);
        scriptBuilder = createScriptBuilder(uiFactory, targetNode, expression);
        expressionParser = createExpressionParser();
        
        // The scanner is built from the parser created just above and is installed into the script
        // builder created before it.
        expressionScanner = installExpressionScanner();
        functionInserterLookup = createFunctionInserterLookup();
        scriptBuilder.getExpressionArea().setFunctionInserterLookup(functionInserterLookup);

        // Any change to the source data rescans the expression against the new data elements.
        // dispose() removes the listener again.
        sourceTree.getDataTree().addListener(sourceDataListener);
    }
    
    private SourceTreeLayout layoutSourceTree() {
        // Expressions produced by the source tree layout go to the mapper container's formula
        // displayer rather than straight to this script builder.
        return new SourceTreeLayout(sourceTree, new Receiver<String>() {
            @Override
            public void handle(String expression) {
                treeMapper.getTreeMapperContainer().getFormulaDisplayer().insertExpression(expression);
            }
        });
    }
    
    private ScriptBuilderModel createScriptBuilderModel(IntegrationProject project) {
        ScriptBuilderModel scriptModel = new ScriptBuilderModel(project);
        scriptModel.setSource(exprSource);
        // When the mapper's source tree is flat, the model requires the formula to yield a single
        // value.
        scriptModel.setMustBeSingleValue(treeMapper.m_sourceTreeComponent.m_flat);
        return scriptModel;
    }
    
    private ScriptBuilderUi createScriptBuilder(FormulaBuilderUiFactory uiFactory,
            Node targetDataElementNode, String expression) {
        ScriptBuilderUi ui = uiFactory.createScriptBuilderUi(
                treeMapper.getTransformation(), scriptModel, sourceTreeLayout, sourceDEs,
                createTargetNode(targetDataElementNode), expression);
        configureCompletionContext(ui);
        return ui;
    }
    
    private void configureCompletionContext(ScriptBuilderUi ui) {
        // Adds this builder's source tree as an extra completion context in the script builder.
        ui.addAdditionalCompletionContext(new SourceTreeCompletionContext(sourceTree));
    }
    
    private ExpressionParser createExpressionParser() {
        ExpressionParser parser = new ExpressionParser(exprSource);
        parser.setSourceDataElementContainer(sourceDEs);
        return parser;
    }
    
    private ExpressionScanner installExpressionScanner() {
        // Combines the mapper's source component, the current expression source, the project's
        // global data elements and the current parser, then installs the scanner into the script
        // builder straight away.
        ExpressionScanner scanner = new ExpressionScannerBuilder(
                treeMapper.m_sourceTreeComponent,
                exprSource,
                scriptModel.getProject().getGlobalDataElements(),
                expressionParser
            ).buildScanner();
        scriptBuilder.installScriptScanner(scanner);
        return scanner;
    }
    
    private FormulaBuilderFunctionInserterLookup createFunctionInserterLookup() {
        // Wraps whatever lookup the expression area already has; the constructor then installs the
        // wrapper in its place.
        FunctionInserterLookup defaultLookup = scriptBuilder.getExpressionArea().getFunctionInserterLookup();
        FormulaBuilderFunctionInserterLookup lookup = 
        		new FormulaBuilderFunctionInserterLookup(defaultLookup, sourceTreeFactory);
        lookup.setParser(expressionParser);
        return lookup;
    }
    
    public TreeComponent getSourceTree() {
        return sourceTree;
    }
    
    // Disposable implementation
    
    @Override
    public void dispose() {
        sourceTree.getDataTree().removeListener(sourceDataListener);
        scriptBuilder.dispose();
    }
    
    // UiProvider implementation
    
    @Override
    public void decorate(UiCanvas canvas) {
        scriptBuilder.decorate(canvas);
        // The source tree layout is expanded only after the script builder has placed itself on
        // the canvas.
        sourceTreeLayout.expand();
    }

    @Override
    public void requestFocus() {
        scriptBuilder.requestFocus();
        sourceTree.repaint();
    }
    
    public void setPathChangeReaction(Runnable reaction) {
        scriptBuilder.setPathChangeReaction(reaction);
    }
    
    public Action getTestAction() {
        return scriptBuilder.getTestAction();
    }
    
    public ExpressionArea getExpressionArea() {
        return scriptBuilder.getExpressionArea();
    }
    
    /**
     * Rebinds everything tied to the target: a new expression source and parser, the parser passed
     * to the inserter lookup, the model source and the debug target. The old scanner is removed
     * before the new expression is set, and a fresh one bound to the new source is installed
     * afterwards. An empty expression becomes the placeholder block.
     */
    public void setNodeMappingToDisplay(String targetDataElementName, String expression) {
        exprSource = new TransformationExpressionSource(
                treeMapper.getTransformation(), new NodePath(targetDataElementName));
        expressionParser = createExpressionParser();
        ((FormulaBuilderFunctionInserterLookup) functionInserterLookup).setParser(expressionParser);
        scriptModel.setSource(exprSource);
        TargetNode targetNode = getTargetNode(targetDataElementName);
        scriptBuilder.getDebugUi().getModel().setTargetNode(targetNode);
        expressionScanner.uninstall();
        expression = checkEmptyExpression(expression);
        scriptBuilder.setExpression(expression);
        expressionScanner = installExpressionScanner();
    }
    
    /**
     * Returns null when the mapper has no node for the name, and that null is passed on to the
     * debug model as its target.
     */
    private TargetNode getTargetNode(String targetDataElementName) {
        Node node = treeMapper.findTargetNode(targetDataElementName);
        if (node == null) {
            return null;
        }
        return createTargetNode(node);
    }
    
    private TargetNode createTargetNode(Node node) {
        // Builds the debug target from the node's data element name and its CROM's value type, SQL
        // data type and format.
        CROM crom = node.getCROM();
        return new TargetNode(node.m_deName, crom.getValueType(),
                crom.getSqlDataType(), crom.getFormat());
    }
    
    /**
     * An empty string becomes a trans block with a blank line between the tags; any other text is
     * returned unchanged. A null expression would throw at isEmpty.
     */
    private static String checkEmptyExpression(String expression) {
        if (expression.isEmpty()) {
            return "<trans>\n\n</trans>";
        }
        return expression;
    }
    
    public String getExpression() {
        return scriptBuilder.getExpression();
    }
    
    /**
     * The translated form that FormulaApplier verifies and saves, as opposed to the raw editor
     * text from getExpression.
     */
    public String getTranslatedExpression() {
        return scriptBuilder.getTranslatedExpression();
    }
    
    public void showTestResult(TestResult result) {
        scriptBuilder.showTestResult(result);
    }
    
    void refreshSourceTree(MappingTreeStructure structure, String title) {
        // Rebuilds from the mapper source component's CROM tree with the given title, then
        // resolves the simplified root again against the rebuilt nodes.
        sourceTree.createTreeFromCromTree(treeMapper.m_sourceTreeComponent.m_CROM_Tree, title);
        sourceTree.checkSalesforceNode();
    }
    
    /**
     * Syncs the data-nodes-only setting and the visibility filter from the mapper's source
     * component. Focus moves to the editor only when it has no expression yet.
     */
    void showFormula() {
        updateSourceTree();
        if (!scriptBuilder.hasExpression()) {
            requestFocus();
        }
    }
    
    private void updateSourceTree() {
        sourceTree.setShowDataNodesOnly(treeMapper.m_sourceTreeComponent.isShowDataNodesOnly());
        updateHiddenNodes();
    }
    
    private void updateHiddenNodes() {
        // The mapper's source component builds the filter for this tree; updateHiddenNodes applies
        // it only after it has been set.
        NodeVisibilityFilter nvf = treeMapper.m_sourceTreeComponent.getFilterForFormulaBuilder(sourceTree);
        sourceTree.setNodeVisibilityFilter(nvf);
        sourceTree.updateHiddenNodes();
    }
    
    public void setCaretPosition(int pos) {
        // Any negative position, for example -1, falls back to the script builder's default caret
        // position.
        if (pos < 0) {
            scriptBuilder.setDefaultCaretPosition();
        }
        else {
            scriptBuilder.setCaretPosition(pos);
        }
    }
    
    public int getCaretPosition() {
        return scriptBuilder.getCaretPosition();
    }
    
    public void setButtonPanel(JComponent panel) {
        scriptBuilder.setButtonPanel(panel);
    }
    
    /**
     * Each of the three data events runs the same rescan against the current data elements.
     */
    private class SourceDataListener implements DataTreeListener {
        
        @Override
        public void newDataLoaded() {
            updateDataElements();
        }
        
        @Override
        public void dataRemoved() {
            updateDataElements();
        }
        
        @Override
        public void newDataInstanceSelected(String instanceName) {
            updateDataElements();
        }
        
        private void updateDataElements() {
            // A new factory is built on each event because exprSource may have been replaced since
            // the previous event.
            DataElementFactoryImpl factory = new DataElementFactoryImpl(
                    treeMapper.m_sourceTreeComponent, exprSource);
            expressionScanner.setDataElementFactory(factory);
            expressionScanner.doScan();
        }
    }
}
