/*
 * Registers SAP function requests as a hierarchical wizard type for transformations. Both
 * factories build a selection chain that reads the chosen function's request structure through the
 * input getter. The source factory writes that structure to the transformation's input side, and
 * the target factory writes it to the output side. The tied checks report whether a side already
 * holds an XSD-based input structure whose function call id names an SAP function entity.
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
import org.alrania.integration.data.structure.XsdBasedInputStructure;

/**
 * Implementation of the <tt>Wizard Type</tt> for <tt>SAP Function Requests</tt>.
 */
public final class SapFunctionRequestType extends WizardType {

    public SapFunctionRequestType() {
        // The first factory places the request on the transformation's input side and the second
        // on its output side, as their setters show.
        super("SAP.Function.Request", "SAP Function Request", Nature.HIERARCHICAL,
                new RequestAsSourceFactory(), new RequestAsTargetFactory());
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        // Checks the transformation's input structure with the same test that isTiedToOutput
        // applies to the output structure.
        return isFunctionRequest(transformation.getInputStructure());
    }

    /**
     * Any structure other than an XsdBasedInputStructure, including null (for which instanceof is
     * false), yields false.
     */
    private static boolean isFunctionRequest(DataStructure structure) {
        if (structure instanceof XsdBasedInputStructure) {
            XsdBasedInputStructure inputStructure = (XsdBasedInputStructure) structure;
            return inputStructure.getFunctionCallId().getEntityType() == EntityType.SapFunction;
        } else {
            return false;
        }
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionRequest(transformation.getOutputStructure());
    }

    private static class RequestAsSourceFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(final TransformationWizard wizard) {
            return new SapFunctionSelectionPageChain(wizard, FunctionStructureGetter.<SapFunction>inputGetter(),
                    TransformationStructureSetter.inputSetter());
        }
    }

    private static class RequestAsTargetFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(final TransformationWizard wizard) {
            // The getter still reads the request structure; only the setter differs from the
            // source factory, storing that structure as the transformation's output.
            return new SapFunctionSelectionPageChain(wizard, FunctionStructureGetter.<SapFunction>inputGetter(),
                    TransformationStructureSetter.outputSetter());
        }
    }
}
