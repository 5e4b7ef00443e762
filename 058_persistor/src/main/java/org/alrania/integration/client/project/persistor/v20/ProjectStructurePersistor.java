/*
 * Converts between a project's folder hierarchy and the tree stored in the project structure file.
 * Saving writes one EntityType child per non-empty root folder, with nested Folder and Entity
 * children that carry an entityId and a name. Loading reads this back into a map from entity type
 * to a Node tree whose root has no descriptor. Type names that are not EntityType constants
 * produce warnings instead of trees. The loader walks these trees to create entities and locate
 * their data files.
 */
package org.alrania.integration.client.project.persistor.v20;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.project.ProjectLoadingIssue;
import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.persist.Persistor;

final class ProjectStructurePersistor
{
    /**
     * Element and attribute names shared by save and load; changing any of them stops existing
     * files from being read.
     */
    private static final String ENTITY_TYPE = "EntityType";
    private static final String ENTITY = "Entity";
    private static final String NAME = "name";
    private static final String FOLDER = "Folder";
    private static final String ENTITY_ID = "entityId";

    public static void save( final IntegrationProject project, final Persistor root )
    {
        root.putString( "name", project.getName() );
        root.putString( "projectId", project.getID().toString() );

        for ( final RootFolder rootFolder : project.getAllRootFolders() )
        {
            if ( isSaveable( rootFolder ) )
            {
                save( rootFolder, root );
            }
        }
    }

    private static void save( final RootFolder rootFolder, final Persistor root )
    {
        final Persistor entityTypeNode = root.createChild( ENTITY_TYPE );
        // The enum name is stored here, and load reads it back through EntityType.valueOf.
        entityTypeNode.putString( NAME, rootFolder.getItemType().name() );

        for ( final IntegrationEntity entity : rootFolder.getAllChildren() )
        {
            save( entity, entityTypeNode );
        }
    }

    private static void save( final IntegrationEntity entity, final Persistor parent )
    {
        // A folder is written with all its children even if it holds only transient entities.
        // Transient non-folder entities are left out, so they are absent after a reload.
        if ( entity instanceof Folder )
        {
            final Persistor folderNode = parent.createChild( FOLDER );
            folderNode.putString( ENTITY_ID, entity.getID().toString() );
            folderNode.putString( NAME, entity.getName() );

            for ( final IntegrationEntity child : entity.getAllChildren() )
            {
                save( child, folderNode );
            }
        }
        else if ( !entity.isTransient() )
        {
            final Persistor entityNode = parent.createChild( ENTITY );
            entityNode.putString( ENTITY_ID, entity.getID().toString() );
            entityNode.putString( NAME, entity.getName() );
        }
    }

    /**
     * A root folder with no children writes nothing, so its type is missing from the loaded map.
     * The loader then creates no handler for that type and does not clean its directory.
     */
    private static boolean isSaveable( final RootFolder rootFolder )
    {
        return rootFolder.getNumberOfChildren() > 0;
    }

    /**
     * Each EntityType element gets its own virtual root. If the same type name appears twice, the
     * later tree replaces the earlier one in the map.
     */
    public static Map<EntityType, Node> load(
        final Persistor root,
        final Set<ProjectLoadingIssue> projectLoadingIssues )
    {
        final Map<EntityType, Node> result = Maps.newHashMap();

        for ( final Persistor entityTypeNode : root.getChildren( ENTITY_TYPE ) )
        {
            final Node virtualRoot = new Node( null, null, null );
            final String name = entityTypeNode.getString( NAME );
            EntityType type = null;
            try
            {
                // valueOf is case-sensitive, and a null name also throws, so a missing name
                // attribute is treated like an unknown type.
                type = EntityType.valueOf( name );
            }
            catch ( final Exception ignored )
            {
                // Enum.valueOf() throws, if the enumeration value is not recognized. Just
                // ignore the exception, since it's just a sign of unknown item type.
            }

            if ( type != null )
            {
                buildTree( type, virtualRoot, entityTypeNode );
                result.put( type, virtualRoot );
            }
            else
            {
                collectEntitiesOfUnknownType( name, entityTypeNode, projectLoadingIssues );
            }
        }

        return result;
    }

    /**
     * Every child element named Folder becomes a folder node with an EntityType.Folder descriptor
     * and is recursed into. Any other element, whatever its name, becomes a leaf of the tree's
     * type. The name is stored on the Node, not in the descriptor.
     */
    private static void buildTree(
        final EntityType type,
        final Node parent,
        final Persistor root )
    {
        for ( final Persistor child : root.getAllChildren() )
        {
            final String entityId = child.getString( ENTITY_ID );
            final String name = child.getString( NAME );

            if ( FOLDER.equals( child.getName() ) )
            {
                buildTree( type, new Node( parent, new EntityDescriptor( EntityType.Folder, entityId ), name ), child );
            }
            else
            {
                new Node( parent, new EntityDescriptor( type, entityId ), name );
            }
        }
    }

    /**
     * Adds one warning per non-folder element, carrying the element's name attribute. Nested
     * folders are searched recursively but produce no warnings themselves.
     */
    private static void collectEntitiesOfUnknownType(
        final String typeName,
        final Persistor child,
        final Set<ProjectLoadingIssue> projectLoadingIssues )
    {
        for ( final Persistor node : child.getAllChildren() )
        {
            if ( FOLDER.equals( node.getName() ) )
            {
                collectEntitiesOfUnknownType( typeName, node, projectLoadingIssues );
            }
            else
            {
                final ProjectLoadingIssue issue =
                    ProjectLoadingIssue.warning( "Unknown item type: " + typeName );
                issue.setEntityInfo( node.getString( NAME ), null );
                projectLoadingIssues.add( issue );
            }
        }
    }

    private ProjectStructurePersistor()
    {
    }

    /**
     * The constructor links the new node into its parent's child list, so creating a node with a
     * parent is enough to build the tree. Children keep document order. children() returns the
     * list itself rather than a copy.
     */
    static final class Node
    {
        private final EntityDescriptor entity;
        private final List<Node> children;
        private final String name;

        private Node( final Node parent, final EntityDescriptor entity, final String name )
        {
            this.entity = entity;

            this.name = name;
            children = Lists.newArrayList();
            if ( parent != null )
            {
                parent.children.add( this );
            }
        }

        public EntityDescriptor getEntity()
        {
            return entity;
        }

        public Iterable<Node> children()
        {
            return children;
        }

        public String getName()
        {
            return name;
        }
    }
}
