/*
 * Specialises FolderId so that getEntityType reports RootFolder instead of Folder, while
 * construction still runs through FolderId.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;

public class RootFolderId extends FolderId
{
    public RootFolderId()
    {
        super();
    }

    public RootFolderId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.RootFolder;
    }

    /**
     * Prints the string form of an id built with the no-argument constructor, using whatever
     * toString the class inherits.
     */
    public static void main(String[] args)
    {
        System.out.println(new RootFolderId());
    }
}
