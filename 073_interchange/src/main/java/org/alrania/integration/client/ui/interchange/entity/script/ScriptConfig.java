/*
 * Configures how Script entities are presented in the interchange UI: the page that edits a
 * script, the page configuration with debugging hooks, the tooltip and the search-and-replace
 * metadata. Each new page gets its own script builder, made by the shared factory for the script
 * and the project it belongs to. The page configuration receives the debug service and the
 * factory's debug actions.
 */
package org.alrania.integration.client.ui.interchange.entity.script;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.debug.InterchangeDebugService;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.script.page.ScriptPage;
import org.alrania.integration.client.ui.interchange.entity.script.page.ScriptPageConfig;
import org.alrania.integration.client.ui.interchange.entity.script.search.ScriptSearchAndReplaceProperties;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUiFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class ScriptConfig extends AbstractEntityConfig {

    private final InterchangeDebugService debugService;
    private final ScriptBuilderUiFactory scriptBuilderUiFactory;

    public ScriptConfig(
            InterchangeDebugService debugService,
            ScriptBuilderUiFactory scriptBuilderUiFactory) {

        // The casts below assume every entity passed in is a Script; any other kind fails with a
        // ClassCastException.
        super(EntityType.Script);
        this.debugService = debugService;
        this.scriptBuilderUiFactory = scriptBuilderUiFactory;

        setSearchAndReplaceMetaData(new ScriptSearchAndReplaceProperties());
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // The builder is created first because the page is constructed around it, and each call
        // makes a fresh builder, so pages never share one.
        ScriptBuilderUi ui = createScriptBuilder((Script) entity);
        return new ScriptPage((Script) entity, ui);
    }

    private ScriptBuilderUi createScriptBuilder(Script script) {
        // The project is looked up from the script itself, so the builder works against the
        // project that owns this script.
        IntegrationProject project = ProjectUtils.getProject(script);
        return scriptBuilderUiFactory.newScriptBuilder(script, project);
    }

    @Override
    protected PageConfig createPageConfig(
            ApplicationWindow appWin,
            IntegrationEntity entity,
            ProjectPersistor persistor) {

        // The entity argument is not used here, so every script page gets an equivalent
        // configuration built from the window, the persistor, the debug service and the factory's
        // debug actions.
        return new ScriptPageConfig(
                appWin,
                persistor,
                debugService,
                scriptBuilderUiFactory.getDebugActions());
    }

    @Override
    public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
        // The tooltip adds an HTML-escaped, length-limited preview of the script text, or an empty
        // marker when there is none.
        return new ScriptToolTip((Script) entity);
    }

}
