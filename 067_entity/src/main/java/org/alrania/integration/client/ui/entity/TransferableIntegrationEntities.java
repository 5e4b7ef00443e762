/*
 * Wraps a list of entities for Swing data transfer, either as a JVM-local object or as text. The
 * constructor copies the given list. getTransferData returns a fresh list for the entity flavor,
 * or the entity names joined by the platform line separator for stringFlavor. Any other flavor
 * throws UnsupportedFlavorException.
 */
package org.alrania.integration.client.ui.entity;

import com.google.common.collect.Lists;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.alrania.collections.Collections2;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.name.Nameables;

/**
 *  A Swing transferable for a list of <code>IntegrationEntity</code>
 *  objects, also available as text made of the entity names.
 */
public class TransferableIntegrationEntities implements Transferable
{
    /**
     * The flavor is built once, at class load. Its local object-reference MIME type keeps the data
     * within the same JVM, with TransferClass as the representation class.
     */
    public static final DataFlavor ENTITIES_FLAVOR = createFlavor();

    private static final DataFlavor[] supportedFlavors = {
        ENTITIES_FLAVOR, DataFlavor.stringFlavor };

    private final List<IntegrationEntity> entities;

    public TransferableIntegrationEntities( List<? extends IntegrationEntity> entities )
    {
        this.entities = new TransferClass( entities );
    }
    
    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        // A clone is returned so callers cannot alter the shared static array.
        return supportedFlavors.clone();
    }

    @Override
    public boolean isDataFlavorSupported( DataFlavor flavor )
    {
        for( DataFlavor supportedFlavor : supportedFlavors ){
            if( supportedFlavor.equals( flavor ) ){
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData( DataFlavor flavor )
        throws UnsupportedFlavorException
    {
        if( ENTITIES_FLAVOR.equals( flavor ) ){
            // Each call returns a new ArrayList, so receivers cannot change the held list.
            return Lists.newArrayList( entities );
        } else if( DataFlavor.stringFlavor.equals( flavor ) ){
            // For entities named A and B, the text is A, a line separator, then B.
            return Collections2.join
                ( entities, Nameables.toNameFunction(), SystemUtils.LINE_SEPARATOR );
        }
        throw new UnsupportedFlavorException( flavor );
    }
    
    private static DataFlavor createFlavor()
    {
        try{
            DataFlavor flavor = new DataFlavor
                ( "application/x-java-jvm-local-objectref;class=" + TransferClass.class.getName() );
            flavor.setHumanPresentableName( "List of project items" );
            return flavor;
        } catch( ClassNotFoundException ex ){
            // The checked exception is rethrown unchecked; since this runs during static
            // initialization, the class would then fail to load.
            throw new RuntimeException( ex );
        }
    }

    @SuppressWarnings( "serial" )
    private static class TransferClass
        extends ArrayList<IntegrationEntity>
    {
        /**
         * This subclass gives the flavor a class of its own, and the ArrayList copy constructor
         * takes a copy of the caller's list.
         */
        public TransferClass( List<? extends IntegrationEntity> c )
        {
            super( c );
        }
    }
}
