/*
 * Builds mapping trees for JSON transformations by asking a TreeMapperInfoProvider for them. Input
 * and output share one path and differ only in the read-only flag: input trees are requested
 * editable and output trees read-only. Each request creates its own
 * DefaultMappingStructureCallback and passes it to the provider with the structure's file name and
 * root name. The result is read from that callback once the provider call returns.
 */
package org.alrania.integration.client.mapping.json;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.AbstractMappingStructureFactory;
import org.alrania.integration.client.mapping.DefaultMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

/**
	 Allows to create mapping structures for JSON transformations.
 */
public final class JsonMappingStructureFactory extends AbstractMappingStructureFactory {
	
	private final TreeMapperInfoProvider infoProvider;
	
	public JsonMappingStructureFactory(final TreeMapperInfoProvider infoProvider) {
		// A null provider fails here with NullPointerException, so later calls need no null check.
		this.infoProvider = Preconditions.checkNotNull(infoProvider);
	}
	
	@Override
	public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
		return ImmutableList.of(JsonStructure.class);
	}
	
	@Override
	@Nullable
	public MappingTreeStructure getInputStructure(final Transformation transformation) throws MappingTreeStructureException {
		// The cast throws ClassCastException when the input structure is not a JsonStructure.
		return createStructure( (JsonStructure)transformation.getInputStructure(), false);
	}
	
	@Override
	@Nullable
	public MappingTreeStructure getOutputStructure(final Transformation transformation) throws MappingTreeStructureException {
		// Output trees are requested with readOnly true, and the cast has the same JsonStructure
		// precondition.
		return createStructure( (JsonStructure)transformation.getOutputStructure(), true);
	}
	
	
	@Nullable
	private MappingTreeStructure createStructure(final JsonStructure structure, final boolean readOnly) throws MappingTreeStructureException {
		final DefaultMappingStructureCallback callback = new DefaultMappingStructureCallback();
		
		infoProvider.getJtrForStructure(
			structure.getFileName(), structure.getRootName(), readOnly,
			callback
		);
		
		// This is read right after getJtrForStructure returns, so the result is whatever the
		// provider has delivered into this callback by then.
		return callback.getMappingStructureOrThrow();
	}
	
}
