/*
 * Edit action bound to the source side, so it opens the input structure and is locked by a wizard
 * role in RESPONSE position.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.SourceTarget;

public final class EditTransformationSourceStructureAction extends AbstractEditTransformationAction
{
    public static final String ID = "action.ic.tx.EditSource";
    
    public EditTransformationSourceStructureAction( final TransformationPage page )
    {
        super( ID, page, SourceTarget.Source );
    }
}
