/*
 * Holds the state behind a picker for pipeline plugin positions: the known servers, the chosen
 * server, the offered positions and the chosen subset of them, a filter of relative positions, and
 * a busy flag. Most of these are properties that raise change events through the base model. The
 * chosen plugin positions are a plain set, so this class raises SELECTED_PLUGIN_POSITIONS itself
 * whenever that set changes. Every setter keeps the chosen positions a subset of the offered ones.
 * Manifest caches are stored per server GUID and reached through the selected server.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.alrania.integration.client.plugin.PluginDisplayNameLookup;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.util.ServerComparators;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

public final class PluginPositionSelectorModel extends
		AbstractPropertyBasedModel {

	public static final String BUSY = "busy";
	public static final String KNOWN_SERVERS = "knownServers";
	public static final String SELECTED_SERVER = "selectedServer";
	public static final String PLUGIN_POSITIONS = "pluginPositions";
	public static final String SELECTED_PLUGIN_POSITIONS = "selectedPluginPositions";
	public static final String SELECTED_RELATIVE_POSITIONS = "selectedRelativePosition";

	private final ListProperty<ServerInfo> knownServers;
	private final Property<ServerInfo> selectedServer;

	private final ListProperty<PipelinePosition> pluginPositions;
	/**
	 * Not a property, so each change must go through the setters below to raise its event; it is
	 * replaced rather than edited in setSelectedPluginPositions.
	 */
	private Set<PipelinePosition> selectedPluginPositions;

	private final Property<Boolean> busy;

	private final Property<EnumSet<RelativePosition>> selectedRelativePositions;

	private PluginDisplayNameLookup nameLookup;

	/**
	 * Starts as every RelativePosition, so until the supported set is narrowed every position is
	 * offered and selected.
	 */
	private EnumSet<RelativePosition> supportedRelativePositions = EnumSet
			.allOf(RelativePosition.class);

	/**
	 * Concurrent map, so caches can be added while other threads read them; adding for a GUID that
	 * already has a cache replaces it.
	 */
	private final Map<ServerGuid, PipelinePluginManifestCache> caches;

	/**
	 * Plain flag that raises no change event, unlike the properties.
	 */
	private boolean checkSelectionEnabled;

	public PluginPositionSelectorModel() {

		// The selection starts as the full supported set, so every relative position begins
		// checked.
		selectedRelativePositions = newProperty(SELECTED_RELATIVE_POSITIONS,
				supportedRelativePositions);

		knownServers = newListProperty(KNOWN_SERVERS);
		selectedServer = newProperty(SELECTED_SERVER);

		pluginPositions = newListProperty(PLUGIN_POSITIONS);
		selectedPluginPositions = Sets.newHashSet();

		busy = newProperty(BUSY, false);

		caches = new ConcurrentHashMap<ServerGuid, PipelinePluginManifestCache>();
	}

	public List<ServerInfo> getKnownServers() {
		return knownServers.get();
	}

	/**
	 * Sorts the caller's list in place, in the reverse of SORT_BY_LATEST_LOGIN's order, before
	 * copying out the ServerInfo of each entry.
	 */
	public void setKnownServers(List<KnownServer> listOfServers) {

		Collections.sort(listOfServers,
				Collections.reverseOrder(ServerComparators.SORT_BY_LATEST_LOGIN));

		List<ServerInfo> servers = Lists.newArrayList();
		for (KnownServer server : listOfServers) {
			servers.add(server.getServerInfo());
		}

		this.knownServers.set(servers);

		// Picks the server automatically only when exactly one is known; with none or several, the
		// current selection is left as it is.
		if (servers.size() == 1) {
			setSelectedServer(servers.get(0));
		}
	}

	public ServerInfo getSelectedServer() {
		return selectedServer.get();
	}

	public void setSelectedServer(ServerInfo serverInfo) {
		this.selectedServer.set(serverInfo);
	}

	public List<PipelinePosition> getPluginPositions() {
		return pluginPositions.get();
	}

	public void setPluginPositions(List<PipelinePosition> pluginPositions,
			PluginDisplayNameLookup nameLookup) {
		// The lookup is stored before the positions are set, so code reacting to the new positions
		// reads the matching lookup.
		this.nameLookup = nameLookup;
		this.pluginPositions.set(pluginPositions);

		// Drops selected positions that are no longer offered (all of them when none is offered),
		// and fires a selection change only if something was actually removed.
		boolean selectionChanged = this.selectedPluginPositions
				.retainAll(pluginPositions == null ? Collections.emptyList() : pluginPositions);
		if (selectionChanged) {
			sendChange(SELECTED_PLUGIN_POSITIONS, null,
					getSelectedPluginPositions());
		}
	}

	public EnumSet<RelativePosition> getSupportedRelativePositions() {
		return EnumSet.copyOf(supportedRelativePositions);
	}

	/**
	 * Narrows both the offered and the selected relative positions; for example, if one of two
	 * selected positions is dropped from the supported set, only the other stays selected.
	 */
	public void setSupportedRelativePositions(
			EnumSet<RelativePosition> supportedPositions) {
		this.supportedRelativePositions = EnumSet.copyOf(supportedPositions);

		EnumSet<RelativePosition> selected = getSelectedRelativePositions();
		selected.retainAll(supportedPositions);

		setSelectedRelativePositions(selected);
	}

	public EnumSet<RelativePosition> getSelectedRelativePositions() {
		return EnumSet.copyOf(selectedRelativePositions.get());
	}

	public void setSelectedRelativePositions(
			EnumSet<RelativePosition> positions) {
		// Stores a copy, so later changes to the caller's set do not reach the model without an
		// event.
		this.selectedRelativePositions.set(EnumSet.copyOf(positions));
	}

	/**
	 * Clears the offered positions and the lookup; through setPluginPositions this also empties
	 * the selection.
	 */
	public void removeAllPluginPositions() {
		setPluginPositions(null, null);
	}

	/**
	 * Returns null when no server is selected or no cache was added for the selected server's
	 * GUID.
	 */
	public PipelinePluginManifestCache getManifestCache(PluginIdentifier pid) {
		ServerInfo server = getSelectedServer();
		return server == null ? null : caches.get(server.getGuid());
	}

	public void addCache(ServerGuid serverGuid, PipelinePluginManifestCache cache) {
		caches.put(serverGuid, cache);
	}

	public PluginDisplayNameLookup getNameLookup() {
		return nameLookup;
	}

	public boolean isBusy() {
		return busy.get();
	}

	public void setBusy(boolean busy) {
		this.busy.set(busy);
	}

	/**
	 * Keeps only entries that are currently offered; with {a, b} offered, passing [b, c] leaves
	 * the selection as {b}.
	 */
	public void setSelectedPluginPositions(
			Iterable<PipelinePosition> newSelected) {
		Set<PipelinePosition> old = this.selectedPluginPositions;
		this.selectedPluginPositions = Sets.newHashSet();

		for (PipelinePosition pp : newSelected) {
			if (pluginPositions.contains(pp)) {
				this.selectedPluginPositions.add(pp);
			}
		}

		if (!old.equals(newSelected)) {
			sendChange(SELECTED_PLUGIN_POSITIONS, null,
					getSelectedPluginPositions());
		}
	}

	/**
	 * Positions that are not offered are ignored. The event is raised only when add or remove
	 * reports a change, so selecting an already selected position does nothing.
	 */
	public void setPluginPositionSelected(PipelinePosition pp, boolean selected) {
		if (!pluginPositions.contains(pp)) {
			return;
		}

		boolean changed = selected ? selectedPluginPositions.add(pp)
				: selectedPluginPositions.remove(pp);

		if (changed) {
			sendChange(SELECTED_PLUGIN_POSITIONS, null,
					getSelectedPluginPositions());
		}
	}

	/**
	 * Returns a copy, so callers cannot change the selection without going through the setters.
	 */
	public Set<PipelinePosition> getSelectedPluginPositions() {
		return Sets.newHashSet(this.selectedPluginPositions);
	}

	public boolean isCheckSelectionEnabled() {
		return checkSelectionEnabled;
	}

	public void setCheckSelectionEnabled(boolean checkSelectionEnabled) {
		this.checkSelectionEnabled = checkSelectionEnabled;
	}

	/**
	 * Scans the offered positions in order and returns the first one whose plugin id and relative
	 * position both match, or null when none does.
	 */
	public PipelinePosition findPosition(PluginIdentifier pid,
			RelativePosition relativePosition) {

		for (PipelinePosition candidate : pluginPositions.get()) {
			if (candidate.getPluginId().equals(pid)
					&& candidate.getRelativePosition() == relativePosition) {
				return candidate;
			}
		}

		return null;
	}

	public boolean isEmpty() {
		return pluginPositions.isEmpty();
	}
}
