/*
 * Keeps the mapping expressions of a tree mapper, one per target path, and keeps the target and
 * source trees and the invalid-mapping list in step with them. Loading goes reset, then
 * loadMapList, which runs readInTargets for each entry and stores good mappings through
 * addMapping, then validateMappings, which runs validateMapping on each stored mapping with one
 * shared FirstInstanceInserter. Both load and validation gather failures as InvalidMapping entries
 * in InvalidMappingsManager and then throw one TreeMapperException that joins their messages. The
 * mapFileRead flag, set by loading, gates highlighting in showMapping, and bChecked passes state
 * from validateMapping to validateMappings.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.SourceTreeDataElementContainer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar.CheckMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.LdapUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.NodePath;

public final class MappingManager {
	private final TreeMapper treeMapper;
	private final TreeComponent targetTreeComponent;
	/**
	 * Set to true by loadMapList; until then showMapping looks mappings up without changing
	 * source-tree underlining.
	 */
	private boolean mapFileRead;
	private final MappingMap mappings;
	private final CheckMapping checkMapping;
	private final InvalidMappingsManager invalidMappingsMgr;
	/**
	 * Result of the last validateMappings pass: it starts true and turns false once any mapping
	 * fails or is reported by checkMapping as using source data.
	 */
	private boolean bNoSourceDataUsedInMappings;
	/**
	 * Set by validateMapping: true only once checkSource has run for the current mapping, so
	 * callers know checkMapping holds that mapping's results and not a previous one's.
	 */
	private boolean bChecked;

	public MappingManager(TreeMapper treeMapper) {
		this.treeMapper = treeMapper;
		this.mappings = new MappingMap();
		this.checkMapping = new CheckMapping(treeMapper);
		this.targetTreeComponent = treeMapper.m_targetTreeComponent;
		this.invalidMappingsMgr = new InvalidMappingsManager(treeMapper);
	}

	/**
	 * The mapping is stored before the node lookup, so it is kept even when its target node is
	 * missing or is the root loop node; storing replaces any mapping already held for the same
	 * target path. A data-type warning failure is printed and not rethrown.
	 */
	public void addMapping(NodeMapping mapping) {
		mappings.add(mapping);
		final NodePath targetPath = mapping.getTargetPath();
		final Node targetNode = treeMapper.findTargetNode(targetPath);
		if (targetNode == null || targetNode.isRootLoopNode()) {
			return;
		}
		targetNode.updateMappingKits(mapping.getExpression());
		treeMapper.m_sourceTreeComponent.updateUnderlineNodes(targetNode);
		targetNode.setFormulaFlag(treeMapper.checkIfFormula());
		try {
			treeMapper.checkDataTypeWarningForOneToOneMapping(targetNode);
		} catch (TreeMapperException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null mapping passes a null node to updateUnderlineNodes; any exception is printed rather
	 * than thrown.
	 */
	public void changeHighLighted(NodeMapping nodeMapping) {
		try {
			Node tn = null;
			if (nodeMapping != null) {
				tn = treeMapper.m_targetTreeComponent.findNode(nodeMapping
						.getTargetPath());
			}
			treeMapper.m_sourceTreeComponent.updateUnderlineNodes(tn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans in target order and compares paths; since the map holds at most one mapping per path,
	 * this finds the same mapping as a keyed lookup, or null.
	 */
	public NodeMapping findMapping(String targetPathString) {
		NodePath targetPath = new NodePath(targetPathString);
		for (NodeMapping mapping : mappings) {
			if (mapping.getTargetPath().equals(targetPath)) {
				return mapping;
			}
		}
		return null;
	}

	/**
	 * Returns the live collection; iteration follows ascending target order.
	 */
	public Iterable<NodeMapping> getMappings() {
		return mappings;
	}

	public boolean hasMappings() {
		return !mappings.isEmpty();
	}

	public void reOrder() {
		mappings.reOrder();
	}

	public boolean deleteMapping(NodePath nodePath) {
		return new MappingDeleter().deleteMapping(nodePath);
	}

	public boolean deleteMapping(NodeMapping nodeMapping) {
		return new MappingDeleter().deleteMapping(nodeMapping);
	}

	public boolean deleteMappings(Collection<NodePath> nodePathList) {
		return new MappingDeleter().deleteMappings(nodePathList);
	}

	public void replaceMapping(String expression, String targetPathString) {
		replaceMappingImpl(expression, targetPathString, false);
	}

	public void replaceMappingSilently(String expression,
			String targetPathString) {
		replaceMappingImpl(expression, targetPathString, true);
	}

	/**
	 * A missing mapping is created through the factory and added without touching the dirty flag;
	 * an existing one gets the new expression and marks the mapper dirty only when not silent and
	 * the text really changed. A TreeMapperException from the data-type check or validation
	 * records the mapping as invalid instead of reaching the caller; success removes any earlier
	 * invalid entry for it.
	 */
	private void replaceMappingImpl(String expression, String targetPathString,
			boolean silent) {
		NodePath targetPath = new NodePath(targetPathString);
		NodeMapping mapping = mappings.get(targetPath);
		if (mapping == null) {
			mapping = treeMapper.getNodeMappingFactory().newMapping(targetPath,
					expression);
			addMapping(mapping);
		} else {
			String oldExpression = mapping.getExpression();
			mapping.setNewExpression(expression);
			if (!silent && !oldExpression.equals(expression)) {
				treeMapper.setDirty(true);
			}
		}
		// Registers the mapping with the transformation's data elements whether it was new or
		// replaced.
		treeMapper.getDataElements().scanMapping(
				treeMapper.getTransformation(), mapping);

		Node tn = targetTreeComponent.findNode_expandTreeIfNotExist(targetPathString);
		tn.setFormulaFlag(treeMapper.checkIfFormula());
		try {
			treeMapper.checkDataTypeWarningForOneToOneMapping(tn);
			tn.updateMappingKits(expression);
			treeMapper.m_sourceTreeComponent.updateUnderlineNodes(tn);
			updateRequireMappingFlag();
			changeHighLighted(mapping);
			// A fresh inserter is used here because only one mapping is checked; validation may
			// rewrite the stored expression.
			validateMapping(mapping, new FirstInstanceInserter());
			invalidMappingsMgr.deleteInvalidMapping(mapping);
		} catch (TreeMapperException e1) {
			final InvalidMapping invalidMapping = new InvalidMapping(mapping,
					e1.getMessage());
			invalidMappingsMgr.addInvalidMapping(invalidMapping);
		}
	}

	/**
	 * Flags and path lists are cleared first so marks from the old mappings do not survive. If
	 * loadMapList throws, validateMappings is skipped. A null list reloads the mappings already
	 * held.
	 */
	public void reset(List<String> mapList) throws TreeMapperException {
		treeMapper.m_sourceTreeComponent.clearSourcePathList();
		treeMapper.m_targetTreeComponent.clearSourcePathList();
		treeMapper.m_targetTreeComponent.clearCheckFlags();
		treeMapper.m_sourceTreeComponent.clearUsedFlags();
		loadMapList(mapList);
		mapFileRead = true;
		validateMappings();
	}

	/**
	 * Points the transform at a new data-element container built from the current source tree,
	 * then, for each mapping whose expression yields an RPN token vector, strips instance tags,
	 * marking the mapper dirty only when an expression changes.
	 */
	public void restore() {
		targetTreeComponent.clearSourcePaths();
		TreeMapperSourceTree st = treeMapper.m_sourceTreeComponent;
		treeMapper.m_transform
				.setSourceDataElementContainer(new SourceTreeDataElementContainer(
						st));

		for (NodeMapping mapping : mappings) {
			if (treeMapper.m_transform
					.getRpnTokenVector(mapping.getExpression()) != null) {
				String oldExpression = mapping.getExpression();
				String newExpression = treeMapper.m_transform
						.rmInstanceTag(oldExpression);
				if (!newExpression.equals(mapping.getExpression())) {
					mapping.setNewExpression(newExpression);
					treeMapper.setDirty(true);
				}
			}
		}
	}

	/**
	 * A null path gives a null result; once the map file has been read, that null also clears the
	 * source-tree underlining.
	 */
	public NodeMapping showMapping(String targetPathString) {
		NodeMapping nodeMapping = null;
		if (targetPathString != null) {
			NodePath targetPath = new NodePath(targetPathString);
			nodeMapping = mappings.get(targetPath);
		}

		if (mapFileRead) {
			changeHighLighted(nodeMapping);
		}

		return nodeMapping;
	}

	/**
	 * Clears all require-mapping flags, marks each mapped non-folder target with its required
	 * folders, then recomputes the flags from the target root; the string argument is a caller
	 * label.
	 */
	public void updateRequireMappingFlag() {
		treeMapper.m_targetTreeComponent.m_root.clearRequireMappingFlag();
		// Walk through all the mappings, find the target nodes and mark them
		// as mapped.
		for (NodeMapping map : mappings) {
			Node node = treeMapper.m_targetTreeComponent.findNode(map
					.getTargetPath());

			// Nodes could be null if error occurs in the previous read in.
			// This call
			// might come before all mappings are read in. Also, nodes could be
			// null
			// if some targets do not not exist yet in the target tree, such as
			// those reported as "Cannot find target" error in the previous
			// read in.
			if (node != null && !node.isFolder()) {
				node.setRequireMappingFolders();
				node.setMapped();
			}
		}
		treeMapper
				.m_targetTreeComponent
				.setLinkedColumnFlag("MappingManager.updateRequireMappingFlag");
		treeMapper.m_targetTreeComponent.m_root
				.updateRequireMappingFlag(new HashSet<String>());
		treeMapper.m_targetTreeComponent.m_root.clearMappedHiddenTypes();
		treeMapper.m_sourceTreeComponent.m_root.clearMappedHiddenTypes();
	}

	/**
	 * One inserter is shared across all mappings in target order. Errors found here are joined
	 * with the invalid mappings the manager already holds, and the combined list replaces the
	 * manager's list (null when empty). With two failures "A" and "B" the thrown message is "A B
	 * ".
	 */
	public void validateMappings() throws TreeMapperException {
		List<InvalidMapping> invalidMappings = null;
		bNoSourceDataUsedInMappings = true;
		FirstInstanceInserter firstInstanceInserter = new FirstInstanceInserter();
		for (NodeMapping mapping : mappings) {
			try {
				validateMapping(mapping, firstInstanceInserter);
				// checkMapping is read only when bChecked is true, because for bracketed targets
				// checkSource did not run and its state belongs to an earlier mapping.
				if (bChecked && bNoSourceDataUsedInMappings
						&& !checkMapping.noSourceDataUsed()) {
					bNoSourceDataUsedInMappings = false;
				}
			} catch (TreeMapperException e) {
				if (invalidMappings == null) {
					invalidMappings = Lists.newArrayList();
				}
				invalidMappings.add(new InvalidMapping(mapping, e.getMessage()));
				bNoSourceDataUsedInMappings = false;
			}
		}

		try { // this is necessary so all tables could have maximum size.
			treeMapper.m_targetTreeComponent.m_root.m_mappingKits
					.updateGenerator();
		} catch (Exception e) {
			// A generator failure is logged and printed, and the invalid-mapping report below
			// still runs.
			ErrorLog
					.log(this.getClass(),
							"updateGenerator() throw unexpected exception when calling validatingMappings()",
							e);
			e.printStackTrace();
		}

		for (InvalidMapping invalidMapping : getInvalidMappings()) {
			if (invalidMappings == null) {
				invalidMappings = Lists.newArrayList();
			}
			invalidMappings.add(invalidMapping);
		}
		invalidMappingsMgr.setInvalidMappings(invalidMappings);
		if (invalidMappings != null) {
			StringBuilder buf = new StringBuilder();
			for (InvalidMapping invalidMapping : invalidMappings) {
				buf.append(invalidMapping.getError() + " ");
			}
			throw new TreeMapperException(buf.toString());
		}
	}

	public InvalidMapping[] getInvalidMappings() {
		return invalidMappingsMgr.getInvalidMappings();
	}

	public void setConflictMappings(Set<InvalidMapping> conflictMappings) {
		invalidMappingsMgr.setConflictMappings(conflictMappings);
	}

	public void addInvalidMappingsListener(InvalidMappingsListener listener) {
		invalidMappingsMgr.addInvalidMappingsListener(listener);
	}

	public void removeInvalidMappingsListener(InvalidMappingsListener listener) {
		invalidMappingsMgr.removeInvalidMappingsListener(listener);
	}

	/**
	 * Bracketed targets are skipped with bChecked left false. A target missing from the tree
	 * throws unless its path ends in ":nil". The checkSource error is held back until the
	 * expression rewrite and node flags are done, so the target is still marked mapped when the
	 * error is then thrown.
	 */
	private void validateMapping(NodeMapping nodeMapping,
			FirstInstanceInserter firstInstanceInserter)
			throws TreeMapperException {
		String expression = nodeMapping.getExpression();
		final NodePath targetPath = nodeMapping.getTargetPath();
		final String targetString = targetPath.toString();

		bChecked = false;
		if (targetString.charAt(0) == '[')
			return;
		String error = null;
		Node targetNode = targetTreeComponent.findNode(targetString);
		if (targetNode == null && !targetString.endsWith(":nil")) {
			throw new TreeMapperException("Internal error, map list contains a target \""
							+ targetString + "\" which is not in the target tree.");
		}

		error = checkMapping.checkSource(expression);
		firstInstanceInserter.setSourceDeList(checkMapping.sourceDeList);
		bChecked = true;
		// The first-instance rewrite applies only in a non-flat target tree, to an existing target
		// whose path has no loop, when checkMapping reports a loop source going into a single
		// target; a non-null result replaces the stored expression.
		if (!targetTreeComponent.m_flat
				&& targetNode != null // could be a "xsi:nil" node which does not exist yet.
				&& !targetPath.containsLoop()
				&& checkMapping.checkLoopSourceToSingleTarget(expression)) {
			String newExpression = firstInstanceInserter.processExpression(expression);
			if (newExpression != null) {
				expression = newExpression;
				nodeMapping.setNewExpression(expression);
			}
		}

		if (targetNode != null) {
			targetNode.setTargetMappedFlag(true);
			if (targetNode.isLoopNode())
				targetNode.setSourcePath(expression);
		}
		if (error != null && !error.equals("")) {
			throw new TreeMapperException("Error:\n" + error);
		}
	}

	/**
	 * A snapshot of the current mappings is taken before the map is cleared, so a null list can
	 * re-read them. Each entry that fails becomes an InvalidMapping and loading goes on with the
	 * rest. Flags, underlining and the invalid list are updated before the combined exception is
	 * thrown.
	 */
	private void loadMapList(List<String> mapList) throws TreeMapperException {
		final List<NodeMapping> currentMappings = Lists.newArrayList(mappings);
		mappings.clear();
		List<InvalidMapping> invalidMappings = null;
		invalidMappingsMgr.setInvalidMappings(invalidMappings);

		if (mapList != null) {
			for (String str : mapList) {
				Mapping mapping = MapStringFormat.parse(str);

				try {
					readInTargets(mapping);
				} catch (TreeMapperException e) {
					if (invalidMappings == null) {
						invalidMappings = Lists.newArrayList();
					}
					InvalidMapping invalidMapping = new InvalidMapping(mapping, e.getMessage());
					invalidMappings.add(invalidMapping);
				}
			}
		} else {
			// readInTargets builds a new NodeMapping from each old one through the factory.
			for (NodeMapping mapping : currentMappings) {
				try {
					readInTargets(mapping);
				} catch (TreeMapperException e) {
					if (invalidMappings == null) {
						invalidMappings = Lists.newArrayList();
					}
					invalidMappings.add(new InvalidMapping(mapping, e.getMessage()));
				}
			}
		}

		// Keep the invalid mapping list with those conflict mappings and add
		// invalid mappings to it.
		InvalidMapping[] conflictMappings = getInvalidMappings();
		for (InvalidMapping mapping : conflictMappings) {
			if (invalidMappings == null) {
				invalidMappings = Lists.newArrayList();
			}
			invalidMappings.add(mapping);
		}

		updateRequireMappingFlag();

		mapFileRead = true;
		treeMapper.m_sourceTreeComponent.updateUnderlineNodes(null);
		treeMapper.m_targetTreeComponent.updateUnderlineNodes(null);
		invalidMappingsMgr.setInvalidMappings(invalidMappings);

		if (invalidMappings != null) {
			StringBuilder buf = new StringBuilder();
			for (InvalidMapping invalidMapping : invalidMappings) {
				buf.append(invalidMapping.getError() + " ");
			}
			throw new TreeMapperException(buf.toString());
		}
	}

	/**
	 * Resolves the target node in steps: direct lookup; for an "xsi:nil" path, the bracketed base,
	 * so "a/b/xsi:nil" looks up "[a/b/]" and creates a nil node; an expanded-tree lookup of the
	 * full path, which also marks the target tree dirty; then the plain base "a/b/" with a nil
	 * node, throwing if that base is missing.
	 */
	private void readInTargets(Mapping mapping) throws TreeMapperException {
		final NodeMapping nodeMapping = treeMapper.getNodeMappingFactory()
				.newMapping(mapping);
		final String targetString = mapping.getTargetPath().toString();

		// if the mapping is an xsi:nil command
		Node targetNode = targetTreeComponent.findNode(targetString);
		if (targetNode == null) {
			if (targetString.endsWith("xsi:nil")) {
				String targetName = "["
						+ targetString.substring(0, targetString.length()
								- "xsi:nil".length()) + "]";
				Node nilBaseNode = targetTreeComponent.expandTreeAndLookForNode(
						targetName);
				if (nilBaseNode != null)
					targetNode = nilBaseNode.createNilNodeToMap();
			}
		}

		if (targetNode == null) {
			targetNode = targetTreeComponent.expandTreeAndLookForNode(targetString);
			// For an LDAP attribute command node, the mapping expression sets the attribute type.
			if (targetNode != null
					&& LdapUtils.isLdapAttributeCommand(targetTreeComponent, targetNode)) {
				LdapUtils.setLdapAttributeType(targetTreeComponent, targetNode, mapping.getExpression());
			}
			targetTreeComponent.setDirty();
		}

		if (targetNode == null) {
			if (targetString.endsWith("xsi:nil")) {
				String targetName = targetString.substring(0, targetString.length()
						- "xsi:nil".length());
				Node baseNode = targetTreeComponent.findNode(targetName);
				if (baseNode == null)
					throw new TreeMapperException(
							"Internal Error: Cannot find the target node "
									+ targetString
									+ " in the target tree.\n You may avoid the problem by removing the mapping.");
				targetNode = baseNode.createNilNodeToMap();
			}
		}

		// if target cannot be found in the tree, throw exception
		if (targetNode == null) {
			throw new TreeMapperException(
					"Cannot find the target node " + targetString
							+ " in the target tree.");
		}

		// Bracketed targets carry generator settings rather than normal mappings. Any expression
		// not starting with "Fixed " resets the generator and stores nothing.
		if (targetString.charAt(0) == '[') {
			String expression = mapping.getExpression();
			String fixedStr = "Fixed ";
			if (expression != null && expression.startsWith(fixedStr)) {
				String physicalDEName = StringUtils.removeStart(expression, fixedStr);
				Node sourceNode = treeMapper.m_sourceTreeComponent.expandTreeAndLookForNode(physicalDEName);
				// A root source node of a flat tree only gets getChildAt(0) and no mapping is
				// stored; a source name that is not found stores nothing and reports no error.
				if (sourceNode != null
						&& sourceNode.m_parent == null
						&& expression.startsWith(fixedStr) && sourceNode.getTreeComponent().m_flat) {
					sourceNode.getChildAt(0);
				} else if (sourceNode != null) {
					addMapping(nodeMapping); // all valid mappings will be added
												// to MappingsList. Errors will
												// be handled later.
					int len = fixedStr.length();
					int L = expression.length();
					try {
						// Drops the prefix plus one more character and the last character: "Fixed
						// (x)" has len 6 and L 9, giving substring(7, 8), "x". Any failure here,
						// such as a too-short expression, becomes a TreeMapperException.
						String gen = expression.substring(len + 1, L - 1);
						targetNode.m_mappingKits.fixGeneratorPath(gen);
					} catch (Exception e) {
						throw new TreeMapperException(
								"Cannot define the fixed multiplicity for the target node "
										+ targetString + ".");
					}
				}
			} else {
				targetNode.m_mappingKits.resetGenerator();
			}
		} else {
			// The source is checked before the mapping is stored, but its error is thrown only
			// after storing, flagging and updating the map-area tables, so an erroneous mapping
			// stays in the collection while also being reported invalid.
			String error = checkMapping.checkSource(mapping.getExpression());
			addMapping(nodeMapping); // all valid mappings will be added to
										// MappingsList. Errors will be handled
										// later.
			targetNode.setTargetMappedFlag(true);

			// tables for canvas will be updated here.
			treeMapper.updateMapAreaTables(mapping);

			if (targetNode.isLoopNode()) {
				targetNode.setSourcePath(mapping.getExpression());
			}
			if (error != null && !error.equals("")) {
				throw new TreeMapperException("target: " + targetString + "\n"
						+ "source: " + mapping.getExpression() + "\n"
						+ "source expression contains errors\n" + error);
			}
			// Reached only when the source had no error; an LDAP class-entry node takes the
			// expression as its command.
			if (LdapUtils.isLdapClassEntryCommand(targetNode.getTreeComponent(), targetNode)) {
				targetNode.setCmd(mapping.getExpression());
			}
		}
	}
	
	public InvalidMapping getInvalidMapping(Node node) {
		return this.invalidMappingsMgr.getInvalidMapping(node);
	}

	/**
	 * Holds no state of its own; it works on the outer mappings, invalid-mapping manager and
	 * trees.
	 */
	private final class MappingDeleter {
		public boolean deleteMapping(NodePath nodePath) {
			final NodeMapping mapping = mappings.get(nodePath);
			return deleteMapping(mapping);
		}

		/**
		 * The invalid entry is removed even when the mapping is no longer stored; the mapper is
		 * marked dirty only when removal happened.
		 */
		public boolean deleteMapping(NodeMapping mapping) {
			if (mapping == null) {
				return false; // no mapping to delete
			}
			invalidMappingsMgr.deleteInvalidMapping(mapping);
			boolean deleted = removeMappingImpl(mapping);
			if (deleted) {
				treeMapper.setDirty(true);
			}
			return deleted;
		}

		/**
		 * Tree, project-variable and repaint updates run only when the mapping was really in the
		 * map.
		 */
		private boolean removeMappingImpl(NodeMapping mapping) {
			if (mappings.remove(mapping)) {
				removeMappingFromTreeNode(mapping);
				removeMappingFromProjectVariables(mapping);
				repaintMappingTree();
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Unflags the target, clears its mapping and map-area table entry, and resets its kits
		 * with an empty expression; a missing node skips all of this.
		 */
		private void removeMappingFromTreeNode(NodeMapping mapping) {
			Node targetNode = treeMapper.findTargetNode(mapping.getTargetPath());
			if (targetNode == null) {
				return;
			}
			targetNode.setTargetMappedFlag(false);
			targetNode.removeMapping();
			treeMapper.updateMapAreaTables(targetNode.m_deName, null);
			try {
				targetNode.updateMappingKits("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void removeMappingFromProjectVariables(NodeMapping mapping) {
			treeMapper.getDataElements().removeMapping(
					treeMapper.getTransformation(), mapping);
		}

		private void repaintMappingTree() {
			treeMapper.m_sourceTreeComponent.updateUnderlineNodes(null);
			treeMapper.m_targetTreeComponent.repaint();
		}

		/**
		 * Dirty state is judged from the size change: 5 mappings before, 3 paths given with 2
		 * present, 3 after, so the result is true. Invalid entries are dropped for every given
		 * path, present or not.
		 */
		public boolean deleteMappings(Collection<NodePath> nodePathList) {
			int before = mappings.size();
			for (NodePath nodePath : nodePathList) {
				NodeMapping mapping = mappings.get(nodePath);
				if (mapping != null) {
					removeMappingImpl(mapping);
				}
			}
			invalidMappingsMgr.deleteInvalidMappings(nodePathList);
			int after = mappings.size();
			if (after < before) {
				treeMapper.setDirty(true);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * A HashMap keyed by target path, plus a sorted list built on demand; every change drops the
	 * list so the next iteration rebuilds it.
	 */
	private static class MappingMap implements Iterable<NodeMapping> {
		private final Map<NodePath, NodeMapping> map;
		private List<NodeMapping> sortedList;

		public MappingMap() {
			map = Maps.newHashMap();
		}

		public void add(NodeMapping mapping) {
			map.put(mapping.getTargetPath(), mapping);
			sortedList = null;
		}

		public NodeMapping get(NodePath nodePath) {
			return map.get(nodePath);
		}

		public boolean remove(NodeMapping mapping) {
			if (map.remove(mapping.getTargetPath()) != null) {
				sortedList = null;
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Each mapping's target order may change, so the cached order is dropped.
		 */
		public void reOrder() {
			for (NodeMapping mapping : map.values()) {
				mapping.reOrder();
			}
			sortedList = null;
		}

		public void clear() {
			map.clear();
			sortedList = null;
		}

		/**
		 * The list is rebuilt only when a change has cleared it; repeated iteration reuses the
		 * same order.
		 */
		public Iterator<NodeMapping> iterator() {
			if (sortedList == null) {
				sortedList = Lists.newArrayList(map.values());
				Collections.sort(sortedList, MAPPING_ORDER);
			}
			return sortedList.iterator();
		}

		public boolean isEmpty() {
			return map.isEmpty();
		}

		public int size() {
			return map.size();
		}

		/**
		 * Sorts by ascending target order; Collections.sort is stable, so ties keep the order the
		 * HashMap values came in.
		 */
		private static final Comparator<NodeMapping> MAPPING_ORDER = 
		new Comparator<NodeMapping>() {
			public int compare(NodeMapping mapping1, NodeMapping mapping2) {
				return Ints.compare(mapping1.getTargetOrder(), mapping2
						.getTargetOrder());
			}
		};
	}

	/**
	 * Compared as sets, so the order of the list and any repeats in it do not matter.
	 */
	public boolean isInvalidMappingChanged(List<InvalidMapping> list) {
		return !invalidMappingsMgr.getInvalidMappingsAsSet().equals(
				Sets.newHashSet(list));
	}

	/**
	 * Meaningful only after validateMappings has run; before that it holds the field's default
	 * false.
	 */
	public boolean noSourceDataUsed() {
		return bNoSourceDataUsedInMappings;
	}
}
