package org.alrania.integration.client.ui.interchange.entity.transformation.tree.panel;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar.CheckingException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingManager;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

/** 
 * This is a utility class for checking mapping conflicts. The definition of
 * Conflict mapping: A loop node that maps to a source element which is the 
 * same as one of its descendants (regardless into which loop node this 
 * node is nested ). It is similar to a circular mapping. 
 * */
public class MappingConflictChecker {

	// The mapping has been resolved, i.e. it is not mapped 
	// to the source node
	private static final int RESOLVED = -1;

	// The mapping takes the default path (the default source node 
	// for this target node)
	private static final int DEFAUlT_PATH = 0;

	// The mapping conflicts
	private static final int CONFLICT_PATH = 1;

	
	/** The tree mapper*/
	private TreeMapper treeMapper;
	
	/** Name of the target node*/
	private String targetDE;

	/** The node should be limited to loop nodes*/
	private Node targetNode;

	/** The status of the node  (default, conflicted, resolved)*/
	private int status;

	/**
	 * Works out the status from the number of candidate source paths, and may rewrite the source
	 * paths of the target and its root loop node. Exceptions are printed and swallowed. Status
	 * keeps whatever was set before the failure. If no branch matches, it stays at the int default
	 * 0, which is DEFAUlT_PATH.
	 */
	public MappingConflictChecker(TreeMapper treeMapper, Node targetNode) {
		try {
			this.treeMapper = treeMapper;
			this.targetNode = targetNode;
			this.targetDE = targetNode.m_deName;

			// Handle a very special case
			boolean isRoot = this.targetNode.isRoot();
			int pathListSize = this.targetNode.getPathListSize();
			if (isRoot) {
				// Only one source node maps to a root loop node, which is -body-
				// but the user might have other mappings already, so we 
				// introduce a special case here. If user try 
				// to map a target element to another source element other than 
				// -body-, we let them pop-up a window and ask them to replace the orignal.
				if (pathListSize > 1) { // Selection Dialog is required
					setStatusSilently(CONFLICT_PATH); 
				} else { // Path size <= 1;
					setStatusSilently(RESOLVED); // We do not need to do anything
				}

			} else if (pathListSize > 1) {
				setStatusSilently(CONFLICT_PATH); // Selection Dialog is required

			} else if (treeMapper.m_sourceTreeComponent.m_flat
					&& pathListSize == 1) {
				// A flat source with exactly one candidate takes the generator as its path.
				// Resolving silently adds a mapping only if none exists yet.
				targetNode.setSourcePath(this.targetNode.m_mappingKits
						.getGenerator());
				setStatusSilently(RESOLVED); // We do not need to do anything

			} else if (pathListSize == 1) { // Conflicted mapping might have occured
				// Use the element behind the source to instead the source path
				targetNode.setSourcePath(this.targetNode.m_mappingKits
						.getGenerator());

				Node rootLoopNode = targetNode.getRootLoopNode();

				if (rootLoopNode != null) {
					String sourcePath = rootLoopNode.getSourcePath();
					// "-blank-" becomes the empty prefix, so every target path passes the
					// startsWith check below.
					if (sourcePath != null && sourcePath.equals("-blank-")) {
						sourcePath = "";
					}

					// The target path must lie under the root loop node's path. Otherwise both
					// paths are cleared, so the selection dialog has to choose again.
					if (sourcePath != null
							&& !targetNode.getSourcePath().startsWith(
									sourcePath)) {
						// Selection Dialog is required
						setStatusSilently(CONFLICT_PATH); 
						rootLoopNode.setSourcePath(null);
						targetNode.setSourcePath(null);
					} else { // Everything is ok
						setStatusSilently(DEFAUlT_PATH);
					}

				} else { // The node is already the root loop node (body)
					setStatusSilently(DEFAUlT_PATH);
				}

			} else if (targetNode.getSourcePath() != null) { // Resolved by applying selection dialog
				setStatusSilently(RESOLVED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check whether the node has a mapping conflict.
	 * 
	 * @throws CheckingException lets the caller know that the node has a conflict 
	 * mapping.
	 */
	public void checkNotConflict() throws CheckingException {
		if (this.status == CONFLICT_PATH) {
			throw new CheckingException(
					"Conflict mapping on the target loop node: " + targetDE);
		}
	}

	/**
	 * Silent changes never mark the mapper dirty and never replace an existing mapping.
	 */
	private void setStatusSilently(int newStatus) {
		setStatusImpl(newStatus, false);
	}

	public void setStatus(int newStatus) {
		setStatusImpl(newStatus, true);
	}

	private void setStatusImpl(int newStatus, boolean notify) {
		// Compared before assignment, so setting the same status again does not mark the mapper
		// dirty.
		boolean statusChanged = (newStatus != this.status);
		this.status = newStatus;

		// Only RESOLVED has side effects. DEFAUlT_PATH and CONFLICT_PATH just record the value.
		if (this.status == RESOLVED) {
			resolveMapping(notify);
			if (statusChanged && notify) {
				treeMapper.setDirty(true);
			}
		}
	}

	private void resolveMapping(boolean notify) {
		MappingManager mappingManager = treeMapper.getMappingManager();
		NodeMapping mapping = mappingManager.findMapping(targetNode.m_deName);
		// With no source path there is nothing to map.
		if (targetNode.getSourcePath() == null) {
			return;
		}

		if (mapping == null) {
			mappingManager.addMapping(treeMapper.getNodeMappingFactory()
					.newMapping(targetNode.m_deName,
							targetNode.getSourcePath()));
		} else {
			// An existing mapping is replaced only on a notifying change.
			if (notify) {
				mappingManager.replaceMapping(targetNode.getSourcePath(),
						targetNode.m_deName);
			}
		}
	}

}
