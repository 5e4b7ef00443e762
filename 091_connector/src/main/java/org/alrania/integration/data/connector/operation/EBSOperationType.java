/*
 * Singleton operation type for EBSFunction calls. It links the function class to
 * EBSFunctionActivityType and creates new pipelines from EBSOperationTemplate. An anonymous
 * factory wraps pipelines in EBSPipelineBrowser, and only the EBSFunction entity type is
 * recognized.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.util.version.Version;

public final class EBSOperationType extends
    FunctionCallOperationType<EBSFunction, EBSFunctionActivity>
{
    public static final EBSOperationType TYPE = new EBSOperationType();

    private EBSOperationType()
    {
        // Id 16 matches EBSFunctionActivityType's id.
        super(16,
              "EBS",
              "Oracle EBS",
              "Oracle EBS",
              EBSFunction.class,
              EBSFunctionActivityType.TYPE);
    }

    @Override
    public OperationPipeline createNewTemplate()
    {
        // Builds a new template on every call and returns its pipeline.
        return new EBSOperationTemplate().getPipeline();
    }

    @Override
    public Version getVersionIntroduced()
    {
        return VersionFactory.newVersion(5, 2, 0, 0);
    }

    @Override
    public String getIndefiniteArticle()
    {
        // "an" rather than "a" before this type's name.
        return "an";
    }

    @Override
    protected FunctionCallPipelineBrowserFactory<EBSFunction, EBSFunctionActivity>
        createPipelineBrowserFactory()
    {
        // Stateless factory; each createBrowser call returns a new browser for the given pipeline.
        return new FunctionCallPipelineBrowserFactory<EBSFunction, EBSFunctionActivity>()
        {
            @Override
            public FunctionCallPipelineBrowser<EBSFunction, EBSFunctionActivity>
                createBrowser(OperationPipeline pipeline)
            {
                return new EBSPipelineBrowser(pipeline);
            }
        };
    }

    @Override
    protected boolean isRecognizedFunctionCallType(EntityType type)
    {
        // Exactly one entity type counts, the same one EBSPipelineBrowser filters on.
        return type == EntityType.EBSFunction;
    }
}
