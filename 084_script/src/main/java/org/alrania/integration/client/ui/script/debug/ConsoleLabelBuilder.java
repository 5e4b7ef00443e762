/*
 * Builds the short status text shown for a paused debug session. getBuilder chooses one of four
 * subclasses from the break location and the entity the lookup finds for it. build then writes
 * "paused", lets that subclass append the location part through at, and appends the entity name
 * when there is one.
 */
package org.alrania.integration.client.ui.script.debug;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.debug.client.BreakLocation;

abstract class ConsoleLabelBuilder {
	
	/**
	 * Returns the unknown-location builder when loc is null or the lookup has no entity for its
	 * id, so lookup must be non-null whenever loc is. A line number of 0 or more with a non-empty
	 * target node path is a line inside a mapping. The same line number with an empty path is a
	 * plain script line. A negative line number means the end of a mapping.
	 */
	public static ConsoleLabelBuilder getBuilder(BreakLocation loc, IntegrationEntityLookup lookup) {
		if (loc != null) {
			IntegrationEntity item = lookup.getEntity(loc.getIntegrationEntityId());
			if (item != null) {
				if (loc.getLineNumber() >= 0) {
					if (StringUtils.isNotEmpty(loc.getTargetNodePath()))
						return new MappingLineBreakpointLabelBuilder(loc, item);
					else
						return new ScriptBreakpointLabelBuilder(loc, item);
				} else
					return new EndOfMappingLabelBuilder(loc, item);
			}
		}
		// With no location and no entity, build yields just "paused".
		return new UnknownLocationLabelBuilder();
	}
	
	private final BreakLocation loc;
	private final IntegrationEntity item;
	
	protected ConsoleLabelBuilder(BreakLocation loc, IntegrationEntity item) {
		this.loc = loc;
		this.item = item;
	}
	
	public final String build() {
		StringBuilder builder = new StringBuilder("paused");
		at(loc, builder);
		if (item != null)
			builder.append(" in ").append(item.getName());
		return builder.toString();
	}
	
	/**
	 * Appends the location part right after "paused", so each implementation starts its text with
	 * a space.
	 */
	protected abstract void at(BreakLocation loc, StringBuilder builder);
	
	private static class ScriptBreakpointLabelBuilder extends ConsoleLabelBuilder {

		public ScriptBreakpointLabelBuilder(BreakLocation loc, IntegrationEntity item) {
			super(loc, item);
		}

		@Override
		protected void at(BreakLocation loc, StringBuilder builder) {
			builder.append(" @ line ").append(loc.getLineNumber());
		}
	}
	
	private static class MappingLineBreakpointLabelBuilder extends ConsoleLabelBuilder {

		public MappingLineBreakpointLabelBuilder(BreakLocation loc, IntegrationEntity item) {
			super(loc, item);
		}

		@Override
		protected void at(BreakLocation loc, StringBuilder builder) {
			builder.append(" @ line ").append(loc.getLineNumber()).append(" of mapping \"")
				.append(loc.getTargetNodePath()).append("\"");
		}
	}
	
	private static class EndOfMappingLabelBuilder extends ConsoleLabelBuilder {

		public EndOfMappingLabelBuilder(BreakLocation loc, IntegrationEntity item) {
			super(loc, item);
		}

		@Override
		protected void at(BreakLocation loc, StringBuilder builder) {
			builder.append(" @ end of mapping \"").append(loc.getTargetNodePath()).append("\"");
		}
	}
	
	private static class UnknownLocationLabelBuilder extends ConsoleLabelBuilder {

		public UnknownLocationLabelBuilder() {
			// Passing null for both makes build append nothing after "paused".
			super(null, null);
		}

		@Override
		protected void at(BreakLocation loc, StringBuilder builder) {}
	}
}
