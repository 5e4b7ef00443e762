/*
 * Base for checks that report pipeline problems into a shared ValidationMessageCollector.
 * Subclasses implement validate() and report through warning() for problems that do not block the
 * pipeline and fatal() for problems that mark it INVALID. Two inner helpers each check one
 * transformation against its neighbours, as seen through an OperationPipelineBrowser. The source
 * helper looks at the browser's source and the transformation's input structure; the target helper
 * looks at the browser's target and the transformation's target id. Because both helpers are inner
 * classes, they report through the enclosing validator's collector, so they can only be created
 * from a validator instance.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

public abstract class OperationPipelineValidator {

    protected final Operation operation;
    protected final OperationPipeline pipeline;
    protected final ValidationMessageCollector collector;
    
    public OperationPipelineValidator(Operation operation, 
            OperationPipeline pipeline, ValidationMessageCollector collector){
        this.operation = operation;
        this.pipeline = pipeline;
        this.collector = collector;
    }
    
    public abstract void validate();

    protected final void warning(String message) {
        collector.addMessage(message, ValidationStatus.WARNING);
    }
    
    protected final void fatal(String message) {
        collector.addMessage(message, ValidationStatus.INVALID);
    }
    
    protected class TransformationSourceValidator {
        
        private final OperationPipelineBrowser browser;
        private final Transformation tf;
        
        public TransformationSourceValidator(OperationPipelineBrowser browser, Transformation tf) {
            this.browser = browser;
            this.tf = tf;
        }
        
        /**
         * Chooses between two checks: a present source must be one the transformation can read
         * from, while a missing source is fatal only when the transformation cannot run without
         * one.
         */
        public void run() {
            Source source = browser.getSource();
            if (source != null) {
                validateSource(source);
            } else {
                validateEmptySource();
            }
        }

        private void validateEmptySource() {
            if (!acceptsEmptySource()) {
                fatal("The transformation requires a source");
            }
        }

        /**
         * A missing input structure is logged with a stack trace and then treated as acceptable,
         * so it produces an error-log entry but no validation message here. Otherwise an empty
         * source is allowed when the structure type needs no source data, or when it is
         * WebServiceRequest, which passes even if it reports source data as required.
         */
        private boolean acceptsEmptySource() {
            DataStructure inputStructure = tf.getInputStructure();
            
            if (inputStructure == null) {
                String msg = "The transformation \"" + tf.getName() + "\" does not have an input structure.";
                ErrorLog.log(getClass(), msg, new Exception(msg));
                return true;
            } else {
                DataStructureType structureType = inputStructure.getStructureType();
                return !structureType.isSourceDataRequired() || structureType == DataStructureType.WebServiceRequest;
            }
        }

        private void validateSource(Source source) {
            if (!tf.canGetInputFrom(source)) {
                fatal("The source is not compatible with the selected transformation");
            }
        }
    }

    protected class TransformationTargetValidator {
        
        private final OperationPipelineBrowser browser;
        private final Transformation tf;
        
        public TransformationTargetValidator(OperationPipelineBrowser browser, Transformation tf) {
            this.browser = browser;
            this.tf = tf;
        }

        /**
         * A present target must be one the transformation can send output to. A missing target is
         * fatal only if the transformation names a target id; with a null target id, an absent
         * target passes.
         */
        public void run() {
            Target target = browser.getTarget();
            if (target != null) {
                validateTarget(target);
            } else {
                validateEmptyTarget();
            }
        }

        private void validateEmptyTarget() {
            if (tf.getTargetId() != null) {
                fatal("The transformation requires a target");
            }
        }

        private void validateTarget(Target target) {
            if (!tf.canSendOutputTo(target)) {
                fatal("The target is not compatible with the selected transformation");
            }
        }
    }
}
