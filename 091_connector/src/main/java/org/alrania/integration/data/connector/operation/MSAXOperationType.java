/*
 * Defines the Microsoft Dynamics AX operation type as one shared instance and binds it to
 * MSAXFunction content and MSAXFunctionActivityType. New operations get their pipeline from a
 * fresh MSAXOperationTemplate. Pipeline browsing goes through a small factory that wraps each
 * pipeline in an MSAXPipelineBrowser. Only EntityType.MSAXFunction counts as a recognised function
 * call, whereas the CRM, GP and NetSuite types test membership in a set.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.util.version.Version;

/**
 * Operation type for Microsoft Dynamics AX operations.
 */
public final class MSAXOperationType extends FunctionCallOperationType<MSAXFunction, MSAXFunctionActivity> {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final MSAXOperationType TYPE = new MSAXOperationType();

    private MSAXOperationType() {
        // Code 15 matches MSAXFunctionActivityType. The function class and activity type passed
        // here fix which content and activities this operation type handles.
        super(
                15,
                "MSAX",
                "Microsoft Dynamics AX",
                "Call Microsoft Dynamics AX",
                MSAXFunction.class,
                MSAXFunctionActivityType.TYPE);
    }

    @Override
    public OperationPipeline createNewTemplate() {
        // A new template object is built on each call before its pipeline is taken.
        return new MSAXOperationTemplate().getPipeline();
    }

    @Override
    public Version getVersionIntroduced() {
        // The version is given as four fixed parts (5, 1, 0, 3) rather than read from anywhere.
        return VersionFactory.newVersion(5, 1, 0, 3);
    }

    @Override
    public String getIndefiniteArticle() {
        // Returns "an", while the CRM, GP and NetSuite types return "a".
        return "an";
    }

    @Override
    protected FunctionCallPipelineBrowserFactory<MSAXFunction, MSAXFunctionActivity> createPipelineBrowserFactory() {
        // The anonymous factory holds no state. Each createBrowser call wraps the given pipeline
        // in a new MSAXPipelineBrowser.
        return new FunctionCallPipelineBrowserFactory<MSAXFunction, MSAXFunctionActivity>() {
            @Override
            public FunctionCallPipelineBrowser<MSAXFunction, MSAXFunctionActivity> createBrowser(OperationPipeline pipeline) {
                return new MSAXPipelineBrowser(pipeline);
            }
        };
    }

    @Override
    protected boolean isRecognizedFunctionCallType(EntityType entityType) {
        // Exactly one entity type matches here, which agrees with MSAXPipelineBrowser filtering on
        // EntityType.MSAXFunction alone.
        return entityType == EntityType.MSAXFunction;
    }
}
