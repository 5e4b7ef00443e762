/*
 * Defines the Microsoft Dynamics CRM operation type as one shared instance and binds it to
 * MSCrmFunction content and MSCrmFunctionActivityType. New operations get their pipeline from a
 * fresh MSCrmOperationTemplate. Pipeline browsing goes through a small factory that wraps each
 * pipeline in an MSCrmPipelineBrowser. An entity type counts as a CRM function call when
 * MSCrmFunction.allTypes() contains it, rather than matching one fixed type as MSAX does.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.util.version.Version;

/**
 * Operation type for Microsoft Dynamics CRM operations.
 */
public final class MSCrmOperationType extends FunctionCallOperationType<MSCrmFunction, MSCrmFunctionActivity> {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final MSCrmOperationType TYPE = new MSCrmOperationType();

    private MSCrmOperationType() {
        // Code 12 matches MSCrmFunctionActivityType. The function class and activity type passed
        // here fix which content and activities this operation type handles.
        super(
                12,
                "MSCRM",
                "Microsoft Dynamics CRM",
                "Call Microsoft Dynamics CRM",
                MSCrmFunction.class,
                MSCrmFunctionActivityType.TYPE);
    }

    @Override
    public OperationPipeline createNewTemplate() {
        // A new template object is built on each call before its pipeline is taken.
        return new MSCrmOperationTemplate().getPipeline();
    }

    @Override
    public Version getVersionIntroduced() {
        // The version is given as four fixed parts (5, 0, 0, 305).
        return VersionFactory.newVersion(5, 0, 0, 305);
    }

    @Override
    public String getIndefiniteArticle() {
        // Returns "a", whereas MSAXOperationType returns "an".
        return "a";
    }

    @Override
    protected FunctionCallPipelineBrowserFactory<MSCrmFunction, MSCrmFunctionActivity> createPipelineBrowserFactory() {
        // The anonymous factory holds no state. Each createBrowser call wraps the given pipeline
        // in a new MSCrmPipelineBrowser.
        return new FunctionCallPipelineBrowserFactory<MSCrmFunction, MSCrmFunctionActivity>() {
            @Override
            public FunctionCallPipelineBrowser<MSCrmFunction, MSCrmFunctionActivity> createBrowser(OperationPipeline pipeline) {
                return new MSCrmPipelineBrowser(pipeline);
            }
        };
    }

    @Override
    protected boolean isRecognizedFunctionCallType(EntityType entityType) {
        // Membership in MSCrmFunction.allTypes() decides the result. MSCrmPipelineBrowser
        // separately filters on MSCrmCreate, MSCrmUpdate and MSCrmDelete, so a change to the
        // accepted types may need both places updated.
        return MSCrmFunction.allTypes().contains(entityType);
    }
}
