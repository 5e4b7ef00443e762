/*
 * Collects free-text values from a transformation's input and output structures so they can be
 * searched. Input values come first, then output values: for an XML input and a JSON output the
 * list is the XML file path, the root node name, then the JSON file name.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.XmlStructure;

final class TransformationSearchValuesCollector implements SearchValuesCollector
{
    public List<String> getValues( IntegrationEntity entity )
    {
        // The cast makes this collector usable only with transformation entities.
        final Transformation transformation = (Transformation)entity;
        final ArrayList<String> values = Lists.newArrayList();
        collect( transformation.getInputStructure(), values );
        collect( transformation.getOutputStructure(), values );
        return values;
    }

    private static void collect( DataStructure s, List<String> values )
    {
        // A null structure adds nothing. Types with no case add nothing.
        if( s == null )
            return;
        switch( s.getStructureType() )
        {
            case XML:
                XmlStructure x = (XmlStructure)s;
                values.add( x.getFilePath() );
                values.add( x.getRootNodeName() );
                break;

            case Database:
                DatabaseStructure d = (DatabaseStructure)s;
                // The SQL text is added only when the structure uses a manual statement; otherwise
                // a database structure adds nothing.
                if( d.isManualSqlStatement() )
                    values.add( d.getManualSqlStatement() );
                break;

            case LDAP:
                // Every selected attribute name is added, so the list grows by as many entries as
                // there are selected attributes.
                values.addAll( ((LdapStructure)s).getSelectedAttributeNames() );
                break;

            case JSON:
                JsonStructure j = (JsonStructure)s;
                values.add( j.getFileName() );
                break;
        }
    }
}
