/*
 * Defines the wizard type that lets a transformation take the response structure of a PLM 360
 * function as its source or its target, mirroring the request type. The constructor gives the base
 * class a key, a label, a hierarchical nature and two factories. Both factories read the
 * function's output structure through outputGetter and store it either as the transformation's
 * input or as its output. isTiedToInput and isTiedToOutput recognise existing transformations by
 * checking the matching side for an XsdBasedOutputStructure bound to an AutoDesk function type.
 */
package org.alrania.integration.client.ui.connector.autodesk.function.txwiz;

import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XsdBasedOutputStructure;

/**
 * Autodesk Function Response
 */
public final class AutoDeskFunctionResponseType extends WizardType {

    public AutoDeskFunctionResponseType() {
        super(
                "AutoDesk.Function.Response",
                "PLM 360 Function Response",
                Nature.HIERARCHICAL,
                new ResponseAsSourceFactory(),
                new ResponseAsTargetFactory()
        );
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionResponse(transformation.getInputStructure());
    }

    /**
     * Only an XsdBasedOutputStructure can match, so a request structure on the same side is never
     * taken for a response. The structure then matches only when its function call's entity type
     * is in AutoDeskFunction.allTypes(). A null structure fails the instanceof test and gives
     * false.
     */
    private static boolean isFunctionResponse(DataStructure structure) {
        if (structure instanceof XsdBasedOutputStructure) {
            EntityType type = ((XsdBasedOutputStructure) structure).getFunctionCallId().getEntityType();
            return AutoDeskFunction.allTypes().contains(type);
        }
        return false;
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionResponse(transformation.getOutputStructure());
    }

    private static class ResponseAsSourceFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            // A response can be the source because outputGetter fetches the function's response
            // structure and inputSetter stores it on the transformation's input side.
            return new AutoDeskFunctionSelectionPageChain(wizard, FunctionStructureGetter.outputGetter(), TransformationStructureSetter.inputSetter());
        }
    }

    private static class ResponseAsTargetFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new AutoDeskFunctionSelectionPageChain(wizard, FunctionStructureGetter.outputGetter(), TransformationStructureSetter.outputSetter());
        }
    }
}
