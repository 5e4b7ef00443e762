/*
 * Builds mapping trees for LDAP transformations through an LdapInfoProvider, passing the
 * LdapStructure itself rather than a file and root name. The input side asks for an editable tree
 * and the output side for a read-only one. Each call gets a new DefaultMappingStructureCallback,
 * which is read straight after getLdapMappingStructure returns.
 */
package org.alrania.integration.client.mapping.ldap;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.AbstractMappingStructureFactory;
import org.alrania.integration.client.mapping.DefaultMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapInfoProvider;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

/**
	Creates {@link MappingTreeStructure} instances for LDAP transformations.
 */
public final class LdapMappingStructureFactory extends AbstractMappingStructureFactory {
	
	private final LdapInfoProvider infoProvider;
	
	public LdapMappingStructureFactory(final LdapInfoProvider infoProvider) {
		// A null provider fails fast with NullPointerException.
		this.infoProvider = Preconditions.checkNotNull(infoProvider);
	}
	
	@Override
	public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
		return ImmutableList.of(LdapStructure.class);
	}
	
	@Override
	@Nullable
	public MappingTreeStructure getInputStructure(final Transformation transformation) throws MappingTreeStructureException {
		// The cast throws ClassCastException when the input structure is not an LdapStructure.
		return createStructure( (LdapStructure)transformation.getInputStructure(), false);
	}
	
	@Override
	@Nullable
	public MappingTreeStructure getOutputStructure(final Transformation transformation) throws MappingTreeStructureException {
		// The output side passes readOnly true and has the same LdapStructure precondition.
		return createStructure( (LdapStructure)transformation.getOutputStructure(), true);
	}
	
	@Nullable
	private MappingTreeStructure createStructure(final LdapStructure structure, final boolean readOnly) throws MappingTreeStructureException {
		// The callback is local to this call, so results from separate requests never share a
		// callback.
		final DefaultMappingStructureCallback callback = new DefaultMappingStructureCallback();
		infoProvider.getLdapMappingStructure(structure, readOnly, callback);
		return callback.getMappingStructureOrThrow();
	}
	
}
