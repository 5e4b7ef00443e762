/*
 * Singleton operation type for calls through AutoDeskFunction entities. It pairs the function
 * class with its activity type and builds new pipelines from AutoDeskOperationTemplate. It also
 * supplies a factory that wraps pipelines in AutoDeskPipelineBrowser, and it recognizes any entity
 * type listed by AutoDeskFunction.allTypes().
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.util.version.Version;

public final class AutoDeskOperationType
    extends FunctionCallOperationType<AutoDeskFunction, AutoDeskFunctionActivity>
{
    public static final AutoDeskOperationType TYPE = new AutoDeskOperationType();

    private AutoDeskOperationType()
    {
        // Id 14 matches AutoDeskFunctionActivityType's id.
        super(14,
              "AUTODESK",
              "Autodesk PLM 360",
              "Call Autodesk PLM 360",
              AutoDeskFunction.class,
              AutoDeskFunctionActivityType.TYPE);
    }

    @Override
    public OperationPipeline createNewTemplate()
    {
        // Builds a new template on every call and returns its pipeline.
        return new AutoDeskOperationTemplate().getPipeline();
    }

    @Override
    public Version getVersionIntroduced()
    {
        return VersionFactory.newVersion(5, 1, 0, 1);
    }

    @Override
    public String getIndefiniteArticle()
    {
        // Article placed before this type's name; EBSOperationType returns "an" instead.
        return "a";
    }

    @Override
    protected FunctionCallPipelineBrowserFactory<AutoDeskFunction, AutoDeskFunctionActivity>
        createPipelineBrowserFactory()
    {
        // The factory holds no state; each call wraps the given pipeline in a new browser.
        return new FunctionCallPipelineBrowserFactory<AutoDeskFunction, AutoDeskFunctionActivity>() {
            @Override
            public FunctionCallPipelineBrowser<AutoDeskFunction, AutoDeskFunctionActivity>
                createBrowser(OperationPipeline pipeline)
            {
                return new AutoDeskPipelineBrowser(pipeline);
            }
        };
    }

    @Override
    protected boolean isRecognizedFunctionCallType(EntityType type)
    {
        // Any entity type in AutoDeskFunction.allTypes() counts, not a single type as in
        // EBSOperationType.
        return AutoDeskFunction.allTypes().contains(type);
    }
}
