/*
 * Builds the ScriptBuilderUi for the formula builder from injected section factories, a mode
 * selector factory, a debug service and optional debug actions. createScriptBuilderUi wires a
 * fresh mode selector, the given source tree layout, one section per factory and a test UI, then
 * sets the expression and the default caret position. The test UI's model receives the target node
 * and the source data element container. Each call creates new sections, a new selector and a new
 * test UI; only the injected factories and services are shared between calls.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.alrania.integration.client.ui.debug.action.DebugActions;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.SourceTreeDataElementContainer;
import org.alrania.integration.client.ui.script.builder.DefaultScriptTestUi;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderModel;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSection;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSectionFactory;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.integration.client.ui.script.builder.ScriptModeSelector;
import org.alrania.integration.client.ui.script.builder.ScriptModeSelectorFactory;
import org.alrania.integration.client.ui.script.builder.ScriptTestUi;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.TargetNode;

public final class FormulaBuilderUiFactory {

    /**
     * Copied into an ImmutableList at construction, so later changes to the caller's list have no
     * effect; sections are created in this list's order.
     */
    private final ImmutableList<ScriptBuilderSectionFactory> sectionFactories;
    private final ScriptModeSelectorFactory modeSelectorFactory;
    private final DebugService debugService;
    /**
     * May be null, in which case the test UI receives an empty action list.
     */
    private final DebugActions debugActions;
    
    public FormulaBuilderUiFactory(
            List<ScriptBuilderSectionFactory> sectionFactories,
            ScriptModeSelectorFactory modeSelectorFactory,
            DebugService debugService,
            DebugActions debugActions) {
        this.sectionFactories = ImmutableList.copyOf(sectionFactories);
        this.modeSelectorFactory = modeSelectorFactory;
        this.debugService = debugService;
        this.debugActions = debugActions;
    }
    
    public ScriptBuilderUi createScriptBuilderUi(Transformation transformation,
            ScriptBuilderModel scriptModel, SourceTreeLayout sourceTreeLayout,
            SourceTreeDataElementContainer sourceDataElementContainer,
            TargetNode targetNode, String expression) {
        ScriptModeSelector modeSelector = modeSelectorFactory.newSelector();
        ScriptBuilderUi ui = new ScriptBuilderUi(scriptModel, modeSelector);
        ui.setSourceTree(sourceTreeLayout);
        ui.setSections(createSections(scriptModel));
        ui.setDebugUi(createDebugUi(transformation, sourceDataElementContainer, targetNode));
        // An empty expression is replaced by the placeholder block before it reaches the UI.
        expression = checkEmptyExpression(expression);
        ui.setExpression(expression);
        // Runs after setExpression, so the default caret position is applied to the text just set.
        ui.setDefaultCaretPosition();
        return ui;
    }
    
    private List<ScriptBuilderSection> createSections(ScriptBuilderModel scriptModel) {
        List<ScriptBuilderSection> sections = Lists.newArrayList();
        for (ScriptBuilderSectionFactory factory : sectionFactories) {
            sections.add(factory.newSection(scriptModel));
        }
        return sections;
    }
    
    private ScriptTestUi createDebugUi(Transformation transformation,
            SourceTreeDataElementContainer sourceDataElementContainer, TargetNode targetNode) {
        // Each call creates a new DefaultScriptTestUi with the shared debug service, the given
        // transformation and the debug actions.
        ScriptTestUi ui = new DefaultScriptTestUi(debugService, transformation, getIndividualDebugActions());
        ui.getModel().setTargetNode(targetNode);
        ui.getModel().setSourceDataElementContainer(sourceDataElementContainer);
        return ui;
    }
    
    private Iterable<Action> getIndividualDebugActions() {
        // A missing DebugActions yields an empty list rather than null.
        if (debugActions == null) {
            return Collections.emptyList();
        }
        return debugActions.all();
    }
    
    /**
     * Turns an empty string into a trans block with a blank line between the tags, as
     * FormulaBuilderUi does; other text passes through unchanged.
     */
    private static String checkEmptyExpression(String expression) {
        if (expression.isEmpty()) {
            return "<trans>\n\n</trans>";
        }
        return expression;
    }
}
