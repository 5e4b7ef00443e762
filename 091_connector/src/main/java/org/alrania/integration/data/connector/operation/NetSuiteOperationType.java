/*
 * Defines the NetSuite operation type as one shared instance and binds it to NetSuiteFunction
 * content and NetSuiteFunctionActivityType. New operations get their pipeline from a fresh
 * NetSuiteOperationTemplate. Pipeline browsing goes through a small factory that wraps each
 * pipeline in a NetSuitePipelineBrowser. An entity type counts as a NetSuite function call when
 * NetSuiteFunction.allTypes() contains it.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.util.version.Version;

/**
 * Operation type for NetSuite operations.
 */
public final class NetSuiteOperationType
extends FunctionCallOperationType<NetSuiteFunction, NetSuiteFunctionActivity> {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final NetSuiteOperationType TYPE = new NetSuiteOperationType();

    private NetSuiteOperationType() {
        // Code 18 matches NetSuiteFunctionActivityType. The function class and activity type
        // passed here fix which content and activities this operation type handles.
        super(
                18,
                "NETSUITE",
                "NetSuite",
                "Call NetSuite",
                NetSuiteFunction.class,
                NetSuiteFunctionActivityType.TYPE);
    }

    @Override
    public OperationPipeline createNewTemplate() {
        // A new template object is built on each call before its pipeline is taken.
        return new NetSuiteOperationTemplate().getPipeline();
    }

    @Override
    public Version getVersionIntroduced() {
        // The version is given as four fixed parts (5, 1, 0, 1).
        return VersionFactory.newVersion(5, 1, 0, 1);
    }

    @Override
    public String getIndefiniteArticle() {
        // Returns "a", whereas MSAXOperationType returns "an".
        return "a";
    }

    @Override
    protected FunctionCallPipelineBrowserFactory<NetSuiteFunction, NetSuiteFunctionActivity> createPipelineBrowserFactory() {
        // The anonymous factory holds no state. Each createBrowser call wraps the given pipeline
        // in a new NetSuitePipelineBrowser.
        return new FunctionCallPipelineBrowserFactory<NetSuiteFunction, NetSuiteFunctionActivity>() {
            @Override
            public FunctionCallPipelineBrowser<NetSuiteFunction, NetSuiteFunctionActivity> createBrowser(OperationPipeline pipeline) {
                return new NetSuitePipelineBrowser(pipeline);
            }
        };
    }

    @Override
    protected boolean isRecognizedFunctionCallType(EntityType entityType) {
        // Membership in NetSuiteFunction.allTypes() decides the result. NetSuitePipelineBrowser
        // separately filters on NetSuiteCreate, NetSuiteUpdate and NetSuiteDelete, so a change to
        // the accepted types may need both places updated.
        return NetSuiteFunction.allTypes().contains(entityType);
    }
}
