/*
 * Builds ScriptBuilderUi instances for a Script in a project, sharing one list of section
 * factories, a mode selector factory and optional debug service and debug actions across all
 * builders. Editable builders get fresh sections, a test UI when a debug service exists, and an
 * expression scanner; read-only builders get none of these. In both cases the script text is
 * loaded last, after the other parts are attached.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.alrania.integration.client.ui.debug.action.DebugActions;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.debug.client.DebugService;

public final class ScriptBuilderUiFactory {

    private final ImmutableList<ScriptBuilderSectionFactory> sectionFactories;
    private final ScriptModeSelectorFactory modeSelectorFactory;
    private final DebugService debugService;
    private final DebugActions debugActions;

    public ScriptBuilderUiFactory(
        List<ScriptBuilderSectionFactory> sectionFactories,
        ScriptModeSelectorFactory modeSelectorFactory,
        DebugService debugService,
        DebugActions debugActions)
    {
        // Copied so later changes to the caller's list do not change which sections new builders
        // get.
        this.sectionFactories = ImmutableList.copyOf(sectionFactories);
        this.modeSelectorFactory = modeSelectorFactory;
        this.debugService = debugService;
        this.debugActions = debugActions;
    }

    public DebugActions getDebugActions() {
        return debugActions;
    }

    public ScriptBuilderUi newScriptBuilder(
        Script source, IntegrationProject project)
    {
        return createScriptBuilder(source, project, false);
    }

    /**
     * Order matters: the debug UI is installed before the scanner so
     * ScriptBuilderUi.installScriptScanner can hand the scanner the debug model, and the text is
     * set last so the document listener sees the debug UI when it updates the test action.
     */
    private ScriptBuilderUi createScriptBuilder(
        Script source, IntegrationProject project, boolean readOnly)
    {
        ScriptBuilderModel model =
            createScriptBuilderModel(source, project);

        ScriptModeSelector modeSelector = modeSelectorFactory.newSelector();
        ScriptBuilderUi ui =
            new ScriptBuilderUi(model, modeSelector);

        if (!readOnly) {
            ui.setSections(createSections(model));

            installDebugUi(source, debugService, ui);

            installScriptScanner(source, project, ui);
        }
        ui.setExpression(source.getScript());

        return ui;
    }

    private ScriptBuilderModel createScriptBuilderModel(
        Script source, IntegrationProject project)
    {
        ScriptBuilderModel model = new ScriptBuilderModel(project);

        model.setSource(source);
        // The model is set up so the script is not limited to a single value.
        model.setMustBeSingleValue(false);

        return model;
    }

    private List<ScriptBuilderSection> createSections(ScriptBuilderModel model) {
        List<ScriptBuilderSection> sections = Lists.newArrayList();
        for (ScriptBuilderSectionFactory sectionFactory : sectionFactories) {
            sections.add(sectionFactory.newSection(model));
        }
        return sections;
    }

    private void installDebugUi(
        Script source, DebugService debugController, ScriptBuilderUi ui)
    {
        // Without a debug service no test UI is created, so the builder's test action stays
        // disabled.
        if (debugController != null) {
            ScriptTestUi debugUi = new DefaultScriptTestUi(
                debugController, source, getIndividualDebugActions());
            ui.setDebugUi(debugUi);
        }
    }

    private Iterable<Action> getIndividualDebugActions() {
        // A null debug actions object yields an empty list rather than null.
        return debugActions == null
            ? Collections.<Action>emptyList()
            : debugActions.all();
    }

    private void installScriptScanner(
        Script source, IntegrationProject project, ScriptBuilderUi ui)
    {
        ExpressionParser parser = new ExpressionParser(source);
        ExpressionScanner scanner =
            new ExpressionScanner(source, project.getGlobalDataElements(), parser);
        ui.installScriptScanner(scanner);
    }

    public ScriptBuilderUi newReadOnlyScriptBuilder(
        Script source, IntegrationProject project)
    {
        return createScriptBuilder(source, project, true);
    }
}
