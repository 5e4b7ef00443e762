/*
 * Edit action bound to the target side, so it opens the output structure and is locked by a wizard
 * role in REQUEST position.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.SourceTarget;

public final class EditTransformationTargetStructureAction extends AbstractEditTransformationAction
{
    public static final String ID = "action.ic.tx.EditTarget";
    
    public EditTransformationTargetStructureAction( final TransformationPage page )
    {
        super( ID, page, SourceTarget.Target );
    }
}
