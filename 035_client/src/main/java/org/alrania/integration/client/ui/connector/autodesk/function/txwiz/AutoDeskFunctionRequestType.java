/*
 * Defines the wizard type that lets a transformation take the request structure of a PLM 360
 * function as its source or its target. The constructor gives the base class a key, a display
 * label, a hierarchical nature and two page-chain factories. Both factories build an
 * AutoDeskFunctionSelectionPageChain that reads the function's input structure; they differ only
 * in whether the result is stored as the transformation's input or its output. The isTiedTo
 * methods recognise an existing transformation by checking the matching side for a request
 * structure of an AutoDesk function.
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
import org.alrania.integration.data.structure.XsdBasedInputStructure;

/**
 * Autodesk Function Request
 */
public final class AutoDeskFunctionRequestType extends WizardType {

    public AutoDeskFunctionRequestType() {
        super(
            "AutoDesk.Function.Request",
            "PLM 360 Function Request",
            Nature.HIERARCHICAL,
            new RequestAsSourceFactory(),
            new RequestAsTargetFactory()
        );
    }

    @Override
    public boolean isTiedToInput(Transformation transformation) {
        return isFunctionRequest(transformation.getInputStructure());
    }

    /**
     * True only for an XsdBasedInputStructure whose function call id has an entity type in
     * AutoDeskFunction.allTypes(). Any other structure gives false, and so does null, since
     * instanceof is false for null.
     */
    private boolean isFunctionRequest(DataStructure structure) {
        if (structure instanceof XsdBasedInputStructure) {
            EntityType type = ((XsdBasedInputStructure) structure).getFunctionCallId().getEntityType();
            return AutoDeskFunction.allTypes().contains(type);
        }
        return false;
    }

    @Override
    public boolean isTiedToOutput(Transformation transformation) {
        return isFunctionRequest(transformation.getOutputStructure());
    }

    private static class RequestAsSourceFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            return new AutoDeskFunctionSelectionPageChain(wizard, FunctionStructureGetter.inputGetter(), TransformationStructureSetter.inputSetter());
        }
    }

    private static class RequestAsTargetFactory implements PageChainFactory {
        @Override
        public TransformationStructurePageChain createChain(TransformationWizard wizard) {
            // The target side still uses inputGetter because a request is what the function
            // receives. Only the setter changes, so the structure is placed on the
            // transformation's output.
            return new AutoDeskFunctionSelectionPageChain(wizard, FunctionStructureGetter.inputGetter(), TransformationStructureSetter.outputSetter());
        }
    }
}
