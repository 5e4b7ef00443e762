/*
 * Builds the "Details:" panel shown for a debug session that is already running. All three labels
 * are computed once in the constructor from the session and an entity lookup, and decorate later
 * lays them out as labelled rows on a canvas. The title depends on the session's test provider
 * and, for the script provider, on the kind of debuggee id. The item label shows the looked-up
 * entity or falls back to the raw id, and the target-node row appears only when the session has a
 * target node.
 */
package org.alrania.integration.client.ui.debug;

import javax.swing.JLabel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.serverapi.TestOperationProvider;
import org.alrania.integration.debug.serverapi.TestScriptProvider;
import org.alrania.integration.debug.serverapi.TestTransformationProvider;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.DialogLayoutBuilder;
import org.alrania.ui.style.TextStyle;

final class ActiveSessionDescription implements UiProvider
{
    private final JLabel title;
    private final JLabel item;
    /**
     * Null when the session has no target node; decorate checks for this and leaves the row out.
     */
    private final JLabel targetNode;

    public ActiveSessionDescription( DebugSession debugSession, IntegrationEntityLookup entityLookup
    )
    {
        // The labels are built eagerly, so an unknown provider or id type throws here, in the
        // constructor, before any dialog is created.
        title = createTitle( debugSession );
        item = createItemLabel( debugSession, entityLookup );
        targetNode = createDetails( debugSession );
    }

    private static JLabel createTitle( DebugSession debugSession )
    {
        final String title;
        final String providerId = debugSession.getTestProviderId();
        // The script provider serves two kinds of debuggee, so its title is chosen by the id's
        // runtime type: a ScriptId gives "Test Script" and a TransformationId gives "Test
        // Mapping". The other two providers map to one title each.
        if( providerId.equals( TestScriptProvider.ID ) )
        {
            final IntegrationEntityId id = debugSession.getDebuggeeId();
            if( id instanceof ScriptId )
            {
                title = "Test Script";
            }
            else if( id instanceof TransformationId )
            {
                title = "Test Mapping";
            }
            else
            {
                throw new RuntimeException( "Unexpected ID type: " + id.getEntityType() );
            }
        }
        else if( providerId.equals( TestOperationProvider.ID ) )
        {
            title = "Test Operation";
        }
        else if( providerId.equals( TestTransformationProvider.ID ) )
        {
            title = "Test Transformation";
        }
        else
        {
            // Any provider id other than the three listed throws an unchecked exception instead of
            // showing an empty title.
            throw new RuntimeException( "Unexpected provider: " + providerId );
        }

        return new JLabel( title );
    }

    private static JLabel createItemLabel( DebugSession debugSession,
        IntegrationEntityLookup entityLookup )
    {
        final JLabel label = new JLabel();
        final IntegrationEntityId id = debugSession.getDebuggeeId();
        final IntegrationEntity entity = entityLookup.getEntity( id );
        // When the lookup has no entity for the id, the label shows "GUID: " followed by the id's
        // string form and is decorated by entity type alone, so the row still carries the icon for
        // that kind of entity.
        if( entity != null )
        {
            RendererUtils.decorateRenderer( label, entity, EntityIcons.Size.SMALL );
        }
        else
        {
            label.setText( "GUID: " + id );
            RendererUtils.decorateRenderer( label, id.getEntityType() );
        }

        return label;
    }

    private static JLabel createDetails( DebugSession debugSession )
    {
        final TargetNode targetNode = debugSession.getTargetNode();
        if( targetNode == null )
            return null;

        return new JLabel( targetNode.getPath() );
    }

    public void decorate( UiCanvas canvas )
    {
        // Rows are stacked in a fixed order: test title, tested item, then the target node if
        // there is one.
        final DialogLayoutBuilder builder = new DialogLayoutBuilder( 5, 10 );

        final TextStyle style = TextStyles.DefaultBold;
        builder.addRow( style.makeLabel( "Test:" ), title );
        builder.addRow( style.makeLabel( "Tested item:" ), item );
        if( targetNode != null )
        {
            builder.addRow( style.makeLabel( "Target node:" ), targetNode );
        }

        builder.setBorder( StyleSheet.getDefaultTitleBorder( "Details:" ) );

        builder.decorate( canvas );
    }

    /**
     * No component in this panel takes focus, so focus requests are ignored.
     */
    public void requestFocus() {}
}
