/*
 * A tree node that also carries a help id, returned through DocumentedResource; it always passes
 * true as the third argument of the parent constructor.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.application.ui.help.DocumentedResource;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

public class DocumentedProjectItemNode extends DefaultKongaTreeNode implements DocumentedResource
{
    private final String helpId;
    
    public DocumentedProjectItemNode( KongaTreeNode parent, String name, String helpId )
    {
        super( parent, name, true );
        this.helpId = helpId;
    }
    
    @Override
    public String getHelpId()
    {
        return helpId;
    }

}
