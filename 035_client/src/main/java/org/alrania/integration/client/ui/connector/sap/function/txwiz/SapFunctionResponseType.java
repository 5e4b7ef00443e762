/*
 * Registers SAP function responses as a hierarchical wizard type for transformations. Both
 * factories build a selection chain that reads the chosen function's response structure through
 * the output getter. The source factory writes it to the transformation's input side, and the
 * target factory writes it to the output side. The tied checks report whether a side holds an
 * XSD-based output structure whose function call id names an SAP function entity.
 */
package org.alrania.integration.client.ui.connector.sap.function.txwiz;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XsdBasedOutputStructure;

/**
 * Implementation of the <tt>Wizard Type</tt> for <tt>SAP Function Responses</tt>.
 */
public final class SapFunctionResponseType extends WizardType {

    public SapFunctionResponseType() {
        // The first factory places the response on the transformation's input side and the second
        // on its output side, as their setters show.
        super("SAP.Function.Response", "SAP Function Response", Nature.HIERARCHICAL,
                new ResponseAsSourceFactory(), new ResponseAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        // Tests the input side with the response check; a response used as a source still counts
        // as tied to input.
        return isFunctionResponse(transformation.getInputStructure());
    }

    /**
     * Any structure other than an XsdBasedOutputStructure, including null (for which instanceof is
     * false), yields false.
     */
    private static boolean isFunctionResponse(DataStructure structure) {
        if (structure instanceof XsdBasedOutputStructure) {
            XsdBasedOutputStructure outputStructure = (XsdBasedOutputStructure) structure;
            return outputStructure.getFunctionCallId().getEntityType() == EntityType.SapFunction;
        } else {
            return false;
        }
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionResponse(transformation.getOutputStructure());
    }

    private static class ResponseAsSourceFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(final TransformationWizard wizard) {
            // Reads the response structure but stores it as the transformation's input, so the
            // response acts as the mapping source.
            return new SapFunctionSelectionPageChain(wizard, FunctionStructureGetter.<SapFunction>outputGetter(),
                    TransformationStructureSetter.inputSetter());
        }
    }

    private static class ResponseAsTargetFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(final TransformationWizard wizard) {
            // Same getter as the source factory; only the setter changes, storing the response as
            // the transformation's output.
            return new SapFunctionSelectionPageChain(wizard, FunctionStructureGetter.<SapFunction>outputGetter(),
                    TransformationStructureSetter.outputSetter());
        }
    }
}
