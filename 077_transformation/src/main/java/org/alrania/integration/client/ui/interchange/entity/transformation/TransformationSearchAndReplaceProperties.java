/*
 * Declares the three transformation properties offered to search and replace: the mapping list as
 * a string list, and the structure types of the input and the output. Each property reads its
 * value from the entity whenever it is asked.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import org.alrania.integration.client.entity.search.AbstractSearchableProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.client.entity.search.StringList;
import org.alrania.integration.client.entity.search.StringListProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;

final class TransformationSearchAndReplaceProperties extends SearchAndReplaceMetaData
{
    public TransformationSearchAndReplaceProperties()
    {
        // Input and output types share one property class and differ only in the name and the
        // structure getter passed in.
        super( new SearchableProperty[] { new MappingsProperty(), new StructureTypeProperty( "Input Type",
            FunctionStructureGetter.< Transformation >inputGetter() ), new StructureTypeProperty( "Output Type",
            FunctionStructureGetter.< Transformation >outputGetter() ) } );
    }

    private static final class MappingsProperty extends StringListProperty
    {
        public MappingsProperty()
        {
            super( "Mappings" );
        }

        @Override
        public StringList getValue( IntegrationEntity entity )
        {
            // Each getValue here casts to Transformation, so these properties must only be given
            // transformation entities; any other entity type fails with a ClassCastException.
            return new StringList( ((Transformation)entity).getMapList() );
        }
    }

    private static final class StructureTypeProperty extends AbstractSearchableProperty<DataStructureType>
    {
        private final FunctionStructureGetter<Transformation> getter;

        public StructureTypeProperty( String name, FunctionStructureGetter<Transformation> getter )
        {
            super( name, DataStructureType.class );
            this.getter = getter;
        }

        @Override
        public final DataStructureType getValue( IntegrationEntity entity )
        {
            DataStructure structure = getter.getStructure( (Transformation)entity );
            // A transformation with no structure on that side yields null instead of a type.
            return structure != null ? structure.getStructureType() : null;
        }
    }

}
