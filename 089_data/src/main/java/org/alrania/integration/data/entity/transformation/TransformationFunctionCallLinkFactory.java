package org.alrania.integration.data.entity.transformation;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.StrongEntityLink;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;

/**
 * Helper class for establishing links between transformations and function call objects that they
 * represent.
 */
final class TransformationFunctionCallLinkFactory
{
    /**
     * Neither reference is null-checked; the transformation is dereferenced in getLinks.
     */
    private final IntegrationEntityLookup dataLookup;
    private final Transformation transformation;

    /**
     * Initializes a new instance of this class.
     *
     * @param transformation Transformation for which to add links between function calls.
     * @param dataLookup Lookup service to use to find the transformation's function calls.
     */
    public TransformationFunctionCallLinkFactory(Transformation transformation,
            IntegrationEntityLookup dataLookup)
    {
        this.transformation = transformation;
        this.dataLookup = dataLookup;
    }

    /**
     * Retrieves the linked function calls for the transformation specified in the constructor.
     */
    public List<? extends EntityLink> getLinks()
    {
        // Only a FunctionCallStructure contributes an entity. Any other structure, including null,
        // gives null for that side.
        IntegrationEntity inputEntity = getFunctionFromStructure(transformation.getInputStructure());
        IntegrationEntity outputEntity = getFunctionFromStructure(transformation.getOutputStructure());

        // Returns null, not an empty list, when neither side has a function call, so callers must
        // test for null.
        if (inputEntity == null && outputEntity == null) {
            return null;
        }
        // The input link is always added before the output link.
        List<EntityLink> result = Lists.newArrayList();

        if (inputEntity != null) {
            result.add(new StrongEntityLink(inputEntity, transformation));
        }
        if (outputEntity != null && outputEntity != inputEntity) {
            // Regardless of what the DataStructure objects say, if both the input and output objects
            // happen to be the same IntegrationEntity object, then we don't add the entity twice.
            result.add(new StrongEntityLink(outputEntity, transformation));
        }

        return result;
    }

    private IntegrationEntity getFunctionFromStructure(DataStructure structure)
    {
        if (structure instanceof FunctionCallStructure) {
            IntegrationEntityId id = ((FunctionCallStructure) structure).getFunctionCallId();
            // If the lookup returns null for this id, that side adds no link. It is not treated as
            // an error.
            return dataLookup.getEntity(id);
        }
        else {
            return null;
        }
    }
}
