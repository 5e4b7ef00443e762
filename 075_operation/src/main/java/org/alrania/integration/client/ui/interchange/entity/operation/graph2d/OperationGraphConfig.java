/*
 * Maps each PipelineActivityType to its ActivityTypeConfig, such as the small icon used for that
 * type, for use by an operation graph. The constructors merge the six standard type configs with
 * any extra ones into one immutable map. Lookups fail with IllegalArgumentException when a type
 * has no config.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.Icon;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;

/**
 * Provides global and per-activity-type configuration options for an 
 * {@link OperationGraph2D}.
 */
public final class OperationGraphConfig
{
	/**
	 * Built once in the constructor. Guava's ImmutableMap.Builder rejects duplicate keys at
	 * build() with IllegalArgumentException, and rejects null keys or values.
	 */
	private final ImmutableMap<PipelineActivityType, ActivityTypeConfig> typeConfigs;
	
	/**
	 * Returns the <code>OperationGraphConfig</code> for the standard operation
	 * graph.
	 */
	public static final OperationGraphConfig standardConfig()
	{
		// No extra types are passed, so the map holds exactly the six standard configs.
		return new OperationGraphConfig(standardTypes(), Collections.<ActivityTypeConfig>emptyList());
	}
	
	/**
	 * Constructor.
	 * 
	 * @throws IllegalArgumentException if the same activity type is used more than 
	 * 	once with <code>extraTypes</code>
	 */
	public OperationGraphConfig(Iterable<? extends ActivityTypeConfig> extraTypes)
	{
		// The standard types are always included, so an extra config that reuses a standard type
		// makes construction fail rather than override it.
		this(standardTypes(), extraTypes);
	}
	
	private static Iterable<? extends ActivityTypeConfig> standardTypes()
	{
		// A new list and new config instances are created on every call, so separate graph configs
		// do not share these objects.
		return Arrays.asList(
			new SourceActivityTypeConfig(),
			new TargetActivityTypeConfig(),
			new TransformationActivityTypeConfig(),
			new ScriptActivityTypeConfig(),
			new WebServiceActivityTypeConfig(),
			new BulkActivityTypeConfig()
		);
	}
	
	/**
	 * Constructor.
	 * 
	 * @throws IllegalArgumentException if the same activity type is used more than 
	 * 	once with <code>types</code> and/or <code>extraTypes</code>
	 */
	public OperationGraphConfig(
		Iterable<? extends ActivityTypeConfig> types,
		Iterable<? extends ActivityTypeConfig> extraTypes)
	{
		final ImmutableMap.Builder<PipelineActivityType, ActivityTypeConfig> b =
			ImmutableMap.builder();
		
		for (ActivityTypeConfig config : types)
		{
			b.put(config.getType(), config);
		}
		for (ActivityTypeConfig config : extraTypes)
		{
			// The extra configs are added after the standard ones. A clash between the two lists
			// is reported only when build() runs.
			b.put(config.getType(), config);
		}
		
		typeConfigs = b.build();
	}
	
	/**
	 * Returns the configuration for <code>type</code>.
	 * 
	 * @throws IllegalArgumentException if no configuration is available for 
	 * 	<code>type</code>
	 */
	public ActivityTypeConfig getTypeConfig(PipelineActivityType type)
	{
		final ActivityTypeConfig typeConfig = typeConfigs.get(type);
		// The message string is built on every call, even when the lookup succeeds.
		Preconditions.checkArgument(typeConfig != null,
			"No ActivityTypeConfig available for type " + type);						
		
		return typeConfig;
	}
	
	/**
	 * Returns <code>type</code>'s small icon.
	 * 
	 * @throws IllegalArgumentException if no configuration is available for 
	 * 	<code>type</code>
	 */
	public Icon getSmallIcon(PipelineActivityType type)
	{
		// Throws the same IllegalArgumentException as getTypeConfig() for types that are not
		// registered.
		return getTypeConfig(type).getSmallIcon();
	}
}
