/*
 * Single operation type tying SAP functions to SapFunctionActivity. Its constructor gives the
 * generic function-call base SapFunction.class and SapFunctionActivityType.TYPE. New pipelines
 * come from a fresh SapOperationTemplate. A factory makes a SapPipelineBrowser for each pipeline
 * it is given. Only EntityType.SapFunction counts as a recognized function-call type.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.util.version.Version;

/**
 * Operation type for SAP.
 */
public final class SapOperationType
        extends FunctionCallOperationType<SapFunction, SapFunctionActivity> {

    public static final SapOperationType TYPE =
            new SapOperationType();

    private SapOperationType() {
        super(
                11,
                "SAP",
                "SAP",
                "SAP",
                SapFunction.class,
                SapFunctionActivityType.TYPE);
    }

    @Override
    public OperationPipeline createNewTemplate() {
        // Each call builds a new template, so no two calls return the same pipeline.
        return new SapOperationTemplate().getPipeline();
    }

    @Override
    public Version getVersionIntroduced() {
        return VersionFactory.newVersion(5, 0, 0, 300);
    }

    @Override
    public String getIndefiniteArticle() {
        // "SAP" is read with a leading vowel sound, as in "an SAP operation".
        return "an";
    }

    @Override
    protected
    FunctionCallPipelineBrowserFactory<SapFunction, SapFunctionActivity>
    createPipelineBrowserFactory() {
        
        // The factory keeps no state; each createBrowser call returns a new browser bound to the
        // pipeline passed in.
        return new FunctionCallPipelineBrowserFactory<SapFunction, SapFunctionActivity>() {
            public
            FunctionCallPipelineBrowser<SapFunction, SapFunctionActivity>
            createBrowser(final OperationPipeline pipeline) {
                return new SapPipelineBrowser(pipeline);
            }
        };
    }

    @Override
    protected boolean isRecognizedFunctionCallType(final EntityType type) {
        // Every other entity type returns false.
        return type == EntityType.SapFunction;
    }
}
