/*
 * Converts object class structures to XML and back, writing to a file or a string. For each store
 * it creates a root XML node named after the structure's OID, wraps the structure in a persistable
 * adapter and lets that adapter write itself into the root. For each load it parses the XML into a
 * node tree, rebuilds the adapter through its factory, and then takes the structure out of it.
 */
package org.alrania.integration.ldap.structure;

import java.io.File;
import java.io.IOException;

import org.alrania.util.persist.XmlPersistor;

/**
 * Saves and loads LDAP object class structure data to XML format.
 */
public class ClassStructureXmlPersistor implements ClassStructureFilePersistor, ClassStructureStringPersistor
{
    @Override
    public void store( ObjectClassStructure entryNode, File location )
    {
        // An IOException is printed and not rethrown, so this method returns normally even when
        // the file was not written.
        try
        {
            XmlPersistor owner = newRoot( entryNode );
            PersistableObjectClassStructure pocs = new PersistableObjectClassStructure( entryNode );
            pocs.save( owner );

            owner.store( location );
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public ObjectClassStructure load( File source )
    {
        // Any exception while parsing or rebuilding is printed and turned into a null result, so
        // callers must check for null.
        try
        {
            return load( XmlPersistor.load( source ) );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public ObjectClassStructure load(String source)
    {
        try
        {
            // Same error handling as the file variant: on failure the result is null.
            return load(XmlPersistor.load(source));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public String store( ObjectClassStructure entryNode )
    {
        XmlPersistor root = newRoot(entryNode);
        PersistableObjectClassStructure pocs = new PersistableObjectClassStructure(entryNode);
        pocs.save(root);

        // Unlike the file variant, this method has no catch, so any exception raised while saving
        // reaches the caller.
        return root.toXml();
    }

    /**
     * Shared by both load methods once the XML has been parsed into a node tree.
     */
    private ObjectClassStructure load(XmlPersistor owner)
    {
        PersistableObjectClassStructureFactory factory = new PersistableObjectClassStructureFactory();
        PersistableObjectClassStructure pocs = factory.restore( owner );

        return pocs.getStructure();
    }

    private static XmlPersistor newRoot( ObjectClassStructure entryNode )
    {
        // The root node name is "OID_" followed by the structure's OID, so an OID of 1.2.3 gives
        // "OID_1.2.3".
        return XmlPersistor.newRoot( "OID_" + entryNode.getOid() );
    }
}
