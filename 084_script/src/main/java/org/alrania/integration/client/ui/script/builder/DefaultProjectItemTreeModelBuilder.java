/*
 * Builds a tree of project items for the script builder under a "Project Items" root. Three
 * location branches (databases, file locations, LDAP) each get Source and Target children, filled
 * with items that pass a location filter. An operations branch keeps items that pass
 * RunOperationFilter, and five further branches list scripts, email messages and connector or
 * endpoint types with no filter. Every top-level branch is a DocumentedProjectItemNode carrying a
 * help key, and nodes join the tree by receiving their parent in the constructor, never through an
 * explicit add.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.RunOperationFilter;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class DefaultProjectItemTreeModelBuilder implements ProjectItemTreeModelBuilder
{
    @Override
    public KongaTreeModel buildModel( IntegrationProject project )
    {
        // A fresh Impl per call holds the project, so separate builds share no state.
        return new Impl( project ).buildModel();
    }
    
    private static class Impl
    {
        private final IntegrationProject project;
        
        public Impl( IntegrationProject project )
        {
            this.project = project;
        }
        
        public KongaTreeModel buildModel()
        {
            // The root label is a literal, while the location branch labels are looked up through
            // Strings.get.
            final DefaultKongaTreeNode root = new DefaultKongaTreeNode( "Project Items", true );
            
            buildDatabaseBranch( root );
            buildFileLocationBranch( root );
            buildLdapLocationBranch( root );
            buildOperationSubTree( root );
            
            // Help keys are passed as raw keys rather than looked-up text; each
            // DocumentedProjectItemNode returns its key from getHelpId.
            buildEntityTypeSubTree( EntityType.Script,   "ProjectItemTree.Help.Scripts", root );
            buildEntityTypeSubTree( EntityType.EmailMessage,   "ProjectItemTree.Help.EmailMessages", root );
            buildEntityTypeSubTree( EntityType.SalesforceConnector, "ProjectItemTree.Help.SalesforceOrgs", root );
            buildEntityTypeSubTree( EntityType.AutoDeskEndpoint, "ProjectItemTree.Help.PLM360Endpoints", root);
            buildEntityTypeSubTree( EntityType.NetSuiteEndpoint, "ProjectItemTree.Help.NetSuiteEndpoints", root);
            
            return new DefaultKongaTreeModel( root );
        }
        
        private void buildDatabaseBranch( KongaTreeNode root )
        {
            buildLocatableSubTree(
                root,
                Strings.get( "ProjectItemTree.Databases" ),
                "ProjectItemTree.Help.Databases",
                new LocatableFilter( DataLocationType.Database ) );
        }
        
        /**
         * Databases and LDAP use a LocatableFilter for their location type, while file locations
         * use a separate FileBasedLocationFilter.
         */
        private void buildFileLocationBranch( KongaTreeNode root )
        {
            buildLocatableSubTree(
                root,
                Strings.get( "ProjectItemTree.FileLocations" ),
                "ProjectItemTree.Help.FileLocations",
                new FileBasedLocationFilter() );
        }
        
        private void buildLdapLocationBranch( KongaTreeNode root )
        {
            buildLocatableSubTree(
                root,
                Strings.get( "ProjectItemTree.LDAP" ),
                "ProjectItemTree.Help.LDAP",
                new LocatableFilter( DataLocationType.LDAP ) );
        }
        
        /**
         * Creates one documented node under root with two children named after EntityType.Source
         * and EntityType.Target, and fills each with its own ItemTreeBuilder using the same
         * filter. The filter is set before buildTree so that it applies while the children are
         * built.
         */
        private void buildLocatableSubTree( 
            KongaTreeNode root, 
            String rootName, 
            String helpKey, 
            EntityFilter filter )
        {
            final KongaTreeNode rootNode = new DocumentedProjectItemNode( root, rootName, helpKey );
            
            final DefaultKongaTreeNode sourceNode = 
                new DefaultKongaTreeNode( rootNode, EntityType.Source.toString(), true );
            
            final ItemTreeBuilder sourcesBuilder = new ItemTreeBuilder( project, EntityType.Source );
            sourcesBuilder.setFilter( filter );
            sourcesBuilder.buildTree( sourceNode );
            
            final DefaultKongaTreeNode targetNode =
                new DefaultKongaTreeNode( rootNode, EntityType.Target.toString(), true );
            
            final ItemTreeBuilder targetBuilder = new ItemTreeBuilder( project, EntityType.Target );
            targetBuilder.setFilter( filter );
            targetBuilder.buildTree( targetNode );
        }

        private void buildOperationSubTree( KongaTreeNode root )
        {
            ItemTreeBuilder builder = new ItemTreeBuilder( project, EntityType.Operation );
            
            builder.setFilter( new RunOperationFilter() );
            
            // The branch label comes from the entity type's plural rather than from Strings.get.
            builder.buildTree( new DocumentedProjectItemNode(
                root,
                EntityType.Operation.getPlural(),
                "ProjectItemTree.Help.Operations" ) );
        }
        
        /**
         * Unlike the location and operation branches, no filter is set on the builder; the label
         * is the type's plural name.
         */
        private void buildEntityTypeSubTree( EntityType type, String helpKey, KongaTreeNode root )
        {
            ItemTreeBuilder builder = new ItemTreeBuilder( project, type );
            builder.buildTree( 
                new DocumentedProjectItemNode( root, type.getPlural(), helpKey ) );
        }
    }
}
