/*
 * Checks an archive pipeline for a usable source and target, reporting each problem as a fatal
 * message through the base validator. The browser built in the constructor over the same pipeline
 * supplies the source and target, and validate checks the source before the target.
 */
package org.alrania.integration.data.entity.operation.pipeline.archive;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.validation.ValidationMessageCollector;

/**
 * Performs archive-specific pipeline validation on a pipeline.
 * 
 * @see OperationPipelineValidator
 */
public final class ArchivePipelineValidator extends OperationPipelineValidator {
    private final OperationPipelineBrowser browser;

    public ArchivePipelineValidator(final Operation operation, final OperationPipeline pipeline,
            final ValidationMessageCollector logger) {
        super(operation, pipeline, logger);
        browser = new OperationPipelineBrowser(pipeline);
    }

    @Override
    public void validate() {
        validateSource();
        validateTarget();
    }

    private void validateSource() {
        final Source source = browser.getSource();
        // A missing source is reported once, and no location check follows for it.
        if (source == null) {
            sourceMissing();
        } else {
            // System sources skip the location check, so they pass even without a file-based
            // location; targets get no such exemption.
            if (!(source instanceof SystemSource)) {
                validateLocation(SourceTarget.Source, source.getLocation());
            }
        }
    }

    private void validateTarget() {
        final Target target = browser.getTarget();
        if (target == null) {
            targetMissing();
        } else {
            validateLocation(SourceTarget.Target, target.getLocation());
        }
    }

    private void validateLocation(final SourceTarget sourceTarget, final DataLocation location) {
        // A null location means the definition is incomplete, and the lower-cased enum text fills
        // the message; if toString gives Target, it reads Incomplete target definition.
        if (location == null) {
            final String name = sourceTarget.toString().toLowerCase();
            fatal("Incomplete " + name + " definition");
        } else {
            // Only file-based locations can be archived, and any other location fails with a
            // message naming the source or the target.
            if (!location.isFileBased()) {
                fatal("The " + sourceTarget.toString().toLowerCase() + " is not applicable for archiving");
            }
        }
    }

    private void sourceMissing() {
        fatal("No source specified");
    }

    private void targetMissing() {
        fatal("No target specified");
    }
}
