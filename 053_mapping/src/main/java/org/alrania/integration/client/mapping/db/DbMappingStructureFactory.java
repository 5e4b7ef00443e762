/*
 * Turns the database input and output structures of a transformation into mapping trees. Both
 * directions cast the structure to DatabaseStructure and hand it to a new
 * DatabaseStructureMappingTreeConverter built with the inherited logger. Unlike the JSON and LDAP
 * factories, no server call or read-only flag is involved, so input and output trees are built the
 * same way.
 */
package org.alrania.integration.client.mapping.db;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.AbstractMappingStructureFactory;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

/**
	Allows to create mapping structures for transformations with database structures.
 */
public final class DbMappingStructureFactory extends AbstractMappingStructureFactory {
	
	@Override
	public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
		// Only DatabaseStructure is listed, so only transformations using that structure type
		// should reach this factory.
		return ImmutableList.of(DatabaseStructure.class);
	}
	
	@Override
	@Nullable
	public MappingTreeStructure getInputStructure(final Transformation transformation) throws MappingTreeStructureException {
		// The cast throws ClassCastException when the input structure is of another type; the
		// output side has the same precondition.
		return getStructure( (DatabaseStructure)transformation.getInputStructure() );
	}
	
	@Override
	@Nullable
	public MappingTreeStructure getOutputStructure(final Transformation transformation) throws MappingTreeStructureException {
		return getStructure( (DatabaseStructure)transformation.getOutputStructure() );
	}
	
	@Nullable
	private MappingTreeStructure getStructure(final DatabaseStructure structure) throws MappingTreeStructureException {
		// A converter is created on every call, so no converter state carries over between calls.
		return new DatabaseStructureMappingTreeConverter(getLogger()).convert(structure);
	}
	
}
