/*
 * Defines the Microsoft Dynamics GP operation type as one shared instance and binds it to
 * MSGPFunction content and MSGPFunctionActivityType. New operations get their pipeline from a
 * fresh MSGPOperationTemplate. Pipeline browsing goes through a small factory that wraps each
 * pipeline in an MSGPPipelineBrowser. An entity type counts as a GP function call when
 * MSGPFunction.allTypes() contains it.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.util.version.Version;

/**
 * Operation type for Microsoft Dynamics GP operations.
 */
public final class MSGPOperationType extends FunctionCallOperationType<MSGPFunction, MSGPFunctionActivity> {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final MSGPOperationType TYPE = new MSGPOperationType();

    private MSGPOperationType() {
        // Code 13 matches MSGPFunctionActivityType. The function class and activity type passed
        // here fix which content and activities this operation type handles.
        super(
                13,
                "MSGP",
                "Microsoft Dynamics GP",
                "Call Microsoft Dynamics GP",
                MSGPFunction.class,
                MSGPFunctionActivityType.TYPE);
    }

    @Override
    public OperationPipeline createNewTemplate() {
        // A new template object is built on each call before its pipeline is taken.
        return new MSGPOperationTemplate().getPipeline();
    }

    @Override
    public Version getVersionIntroduced() {
        // The version is given as four fixed parts (5, 0, 0, 500).
        return VersionFactory.newVersion(5, 0, 0, 500);
    }

    @Override
    public String getIndefiniteArticle() {
        // Returns "a", whereas MSAXOperationType returns "an".
        return "a";
    }

    @Override
    protected FunctionCallPipelineBrowserFactory<MSGPFunction, MSGPFunctionActivity> createPipelineBrowserFactory() {
        // The anonymous factory holds no state. Each createBrowser call wraps the given pipeline
        // in a new MSGPPipelineBrowser.
        return new FunctionCallPipelineBrowserFactory<MSGPFunction, MSGPFunctionActivity>() {
            @Override
            public FunctionCallPipelineBrowser<MSGPFunction, MSGPFunctionActivity> createBrowser(OperationPipeline pipeline) {
                return new MSGPPipelineBrowser(pipeline);
            }
        };
    }

    @Override
    protected boolean isRecognizedFunctionCallType(EntityType entityType) {
        // Membership in MSGPFunction.allTypes() decides the result. MSGPPipelineBrowser separately
        // filters on MSGPCreate, MSGPUpdate and MSGPDelete, so a change to the accepted types may
        // need both places updated.
        return MSGPFunction.allTypes().contains(entityType);
    }
}
