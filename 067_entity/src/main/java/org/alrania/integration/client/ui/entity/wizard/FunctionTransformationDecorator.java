/*
 * Callback that prepares a new Transformation for one side of a function call before project
 * insertion. forRequest pairs the function's input structure with the transformation's output;
 * forResponse pairs the function's output structure with the transformation's input. Each also
 * fixes a name pattern: a function named "GetOrders" gives "GetOrders - Request" or "GetOrders -
 * Response". The name is only suggested when the function belongs to a project, and it is made
 * unique within that project's Transformation root folder. The structure is always copied.
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.system.ArgCheck;

public final class FunctionTransformationDecorator<T extends Function> extends UiEntityFactoryCallback.Adapter {
    
    private final T functionCall;
    private final FunctionStructureGetter<T> structureGetter;
    private final TransformationStructureSetter structureSetter;
    private final String namePattern;
    
    public static <T extends Function> UiEntityFactoryCallback forRequest(T functionCall) {
        return new FunctionTransformationDecorator<T>(
                functionCall,
                FunctionStructureGetter.<T>inputGetter(),
                TransformationStructureSetter.outputSetter(),
                "%s - Request");
    }
    
    public static <T extends Function> UiEntityFactoryCallback forResponse(T functionCall) {
        return new FunctionTransformationDecorator<T>(
                functionCall,
                FunctionStructureGetter.<T>outputGetter(),
                TransformationStructureSetter.inputSetter(),
                "%s - Response");
    }

    private FunctionTransformationDecorator(T functionCall, FunctionStructureGetter<T> structureGetter,
            TransformationStructureSetter structureSetter, String namePattern)
    {
        // All four parts are required; the name pattern must also be non-empty.
        this.functionCall = Preconditions.checkNotNull(functionCall, "functionCall");
        this.structureGetter = Preconditions.checkNotNull(structureGetter, "structureGetter");
        this.structureSetter = Preconditions.checkNotNull(structureSetter, "structureSetter");
        this.namePattern = ArgCheck.checkNotEmpty(namePattern, "namePattern");
    }

    @Override
    public final Result preProjectInsertion(IntegrationEntity entity, Folder folder) {
        Transformation transformation = (Transformation) entity;
        
        setSuggestedName(transformation);
        setStructure(transformation);
        
        return Result.continueProcess(folder);
    }
    
    private void setSuggestedName(Transformation transformation) {
        // T is only bound to Function, so the call is cast to IntegrationEntity to find its
        // project; with no project the transformation keeps the name it already has.
        IntegrationProject project = ProjectUtils.getProject((IntegrationEntity) functionCall);
        if (project == null) {
            return;
        }
        
        Folder rootFolder = project.getRootFolder(EntityType.Transformation);
        String suggestedName = String.format(namePattern, functionCall.getName());
        // Uniqueness is checked against the Transformation root folder, not the folder passed to
        // preProjectInsertion.
        String availableName = EntityUtils.getAvailableChildName(rootFolder, suggestedName);
        
        transformation.setName(availableName);
    }
    
    private void setStructure(Transformation transformation) {
        DataStructure structure = structureGetter.getStructure(functionCall);
        structureSetter.setStructure(transformation, structure);
    }
}
