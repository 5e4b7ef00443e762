/*
 * Restricts transformation drops on a web service operation's request and response activities to
 * transformations whose structures fit the call. The constructor checks the operation's pipeline
 * type and builds a browser over it to find those two activities. The drop itself is performed by
 * the inherited entity drop.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import java.awt.dnd.DropTargetDragEvent;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.TransformationActivityNode;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;

public final class WebServiceTransformationDropBehavior extends PipelineActivityDropBehavior {

    private final WebServicePipelineBrowser browser;

    
    public WebServiceTransformationDropBehavior(OperationGraphController controller,
            OperationWrapperNode opNode,
            TransformationActivityNode activityNode) {
        super(controller, activityNode);
        
        OperationPipeline pipeline = opNode.getPipeline();
        // Any other pipeline type is rejected with IllegalArgumentException, so the browser is
        // never built over another pipeline type.
        if (pipeline.getType() != WebServiceOperationType.TYPE) {
            throw new IllegalArgumentException("opNode must represent a web service call");
        }
        
        this.browser = new WebServicePipelineBrowser(pipeline);
    }
    
	@Override
	public boolean isDropAllowed(DropTargetDragEvent event) {
        IntegrationEntity draggedEntity = getDraggedEntity(event);
        // The instanceof test also refuses a null dragged entity.
        if (!(draggedEntity instanceof Transformation)) {
            return false;
        }

        Transformation transformation = (Transformation) draggedEntity;
        TransformationActivityNode node = (TransformationActivityNode) getNode();
        // Activities are matched by identity: the request activity takes a transformation
        // producing a WebServiceRequestStructure, the response activity one consuming a
        // WebServiceResponseStructure, and any other activity is refused.
        if (browser.getRequestActivity() == node.getDataObject()) {
            return transformation.getOutputStructure() instanceof WebServiceRequestStructure;
        } else if (browser.getResponseActivity() == node.getDataObject()) {
            return transformation.getInputStructure() instanceof WebServiceResponseStructure;
        } else {
            return false;
        }
	}
}
