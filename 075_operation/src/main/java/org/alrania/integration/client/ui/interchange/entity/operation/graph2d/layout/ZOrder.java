package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

/**
 * The z order of all objects in the graph. Operations are kept as layers
 * holding the operation node and its parts; email nodes are kept as single
 * entries. The first entry is the top-most one.
 */
final class ZOrder {

	private final OperationGraphLayout graphLayout;
	/**
	 * Holds OperationLayer and EmailWrapperNode entries only. Index 0 is the top-most entry.
	 */
	private final LinkedList<Object> layers;

	public ZOrder(OperationGraphLayout graphLayout) {
		this.graphLayout = graphLayout;
		layers = new LinkedList<Object>();
	}

	public void clear() {
		layers.clear();
	}

	public void add(EmailWrapperNode node) {
		layers.add(node);
	}

	public void add(OperationWrapperNode opNode, List<?> nodes) {
		OperationLayer layer = getOperationLayer(opNode);

		// first addition of this operation
		if (layer == null) {
			// A new layer starts with all children of the operation node. moveOperationToTop below
			// inserts it, since removing an absent layer does nothing.
			layer = new OperationLayer(opNode);
		}

		layer.addNodes(nodes);
		moveOperationToTop(layer);
	}

	/*
	 * When called for an object inside an operation frame, the z order of the
	 * object is relative to the current z order of the whole operation, that
	 * is, moving the operation frame to the top also changes the z order of all
	 * objects of this operation to be in front of all objects in other
	 * operations.
	 */
	public int getZOrder(Object node) {
		if (node instanceof OperationWrapperNode) {
			return getOperationNodeZOrder((OperationWrapperNode) node);
		} else if (node instanceof EmailWrapperNode) {
			return getEmailZOrder((EmailWrapperNode) node);
		} else {
			return getPipelineNodeZOrder(node);
		}
	}

	public List<Object> getZOrder() {
		List<Object> nodes = Lists.newArrayList();

		// Within a layer the parts come before the operation node, so they sit above its frame.
		// Parts of a collapsed operation are left out.
		for (Object n : layers) {
			if (n instanceof OperationLayer) {
				OperationLayer layer = (OperationLayer) n;

				if (!graphLayout.isCollapsed(layer.opNode)) {
					nodes.addAll(layer.parts);
				}
				nodes.add(layer.opNode);
			} else {
				nodes.add(n);
			}
		}

		return nodes;
	}

	public boolean moveToTop(Object object) {
		if (object instanceof OperationWrapperNode) {
			return moveOperationToTop((OperationWrapperNode) object);
		} else if (object instanceof EmailWrapperNode) {
			return moveEmailNodeToTop((EmailWrapperNode) object);
		} else {
			return movePipelineNodeToTop(object);
		}
	}

	public void moveNodeToTop(OperationWrapperNode opNode, Object node) {
		OperationLayer layer = getOperationLayer(opNode);
		// The operation node must already have a layer; otherwise layer is null and this throws
		// NullPointerException.
		layer.moveNodeToTop(node);
		moveOperationToTop(layer);
	}

	public void removeOperation(OperationWrapperNode opNode) {
		OperationLayer layer = getOperationLayer(opNode);
		layers.remove(layer);
	}

	public void removeEmail(EmailWrapperNode emailNode) {
		layers.remove(emailNode);
	}

	public void removePipelineNodes(List<Object> nodes) {
		for (Object n : layers) {
			if (n instanceof OperationLayer) {
				OperationLayer l = (OperationLayer) n;
				l.removeNodes(nodes);
			}
		}
	}

	private boolean moveEmailNodeToTop(EmailWrapperNode node) {
		// Returns false when the node is already on top. Otherwise the node is also inserted if it
		// was absent.
		if (!layers.isEmpty() && layers.getFirst() == node) {
			return false;
		}

		layers.remove(node);
		layers.addFirst(node);

		return true;
	}

	private boolean moveOperationToTop(OperationWrapperNode opNode) {
		OperationLayer layer = getOperationLayer(opNode);
		return layer != null ? moveOperationToTop(layer) : false;
	}

	private OperationLayer getOperationLayer(OperationWrapperNode opNode) {
		for (Object n : layers) {
			if (n instanceof OperationLayer) {
				OperationLayer l = (OperationLayer) n;
				if (l.opNode == opNode) {
					return l;
				}
			}
		}

		return null;
	}

	private boolean moveOperationToTop(OperationLayer layer) {
		if (layers.isEmpty() || layers.getFirst() != layer) {
			layers.remove(layer);
			layers.addFirst(layer);

			return true;
		} else {
			return false;
		}
	}

	private boolean movePipelineNodeToTop(Object node) {
		if (!layers.isEmpty()) {
			Object n = layers.getFirst();
			// Shortcut for when the node is already the top part of the top layer.
			if (n instanceof OperationLayer && ((OperationLayer) n).top() == node) {
				return false;
			}
		}

		for (Object n : layers) {
			if (n instanceof OperationLayer) {
				OperationLayer l = (OperationLayer) n;
				if (l.contains(node)) {
					l.moveToTop(node);
					moveOperationToTop(l);

					return true;
				}
			}
		}

		return false;
	}

	private int getOperationNodeZOrder(OperationWrapperNode opNode) {
		int zOrder = 0;

		for (Object n : layers) {
			if (n instanceof OperationLayer) {
				OperationLayer l = (OperationLayer) n;

				if (!graphLayout.isCollapsed(l.opNode)) {
					zOrder += l.size();
				} else {
					zOrder++;
				}
				if (l.opNode == opNode) {
					// Example: an expanded top layer with 3 parts has size 4, so its operation
					// node is at index 3. For a collapsed layer only the operation node was
					// counted, so it is at index 0.
					return zOrder - 1;
				}
			} else {
				zOrder++;
			}
		}

		// -1 means the operation has no layer.
		return -1;
	}

	private int getPipelineNodeZOrder(Object node) {
		int zOrder = 0;

		for (Object n : layers) {
			if (n instanceof OperationLayer) {
				OperationLayer layer = (OperationLayer) n;

				// The index among parts is the node's offset within the layer, because the parts
				// precede the operation node.
				int o = layer.getZOrder(node);
				if (o >= 0) {
					return zOrder + o;
				} else {
					zOrder += graphLayout.isCollapsed(layer.opNode) ? 1 : layer.size();
				}
			} else {
				zOrder++;
			}
		}

		return -1;
	}

	private int getEmailZOrder(EmailWrapperNode node) {
		int zOrder = 0;

		for (Object n : layers) {
			if (n == node) {
				return zOrder;
			}
			if (n instanceof OperationLayer) {
				OperationLayer layer = (OperationLayer) n;
				zOrder += graphLayout.isCollapsed(layer.opNode) ? 1 : layer.size();
			} else {
				zOrder++;
			}
		}

		return -1;
	}

	private static class OperationLayer {

		private final OperationWrapperNode opNode;
		private final LinkedList<Object> parts;

		public OperationLayer(OperationWrapperNode opNode) {
			this.opNode = opNode;
			// Parts start in the order the operation node returns its children.
			parts = new LinkedList<Object>(opNode.getChildren());
		}

		public Object top() {
			return parts.isEmpty() ? null : parts.getFirst();
		}

		public int size() {
			// The extra 1 counts the operation node itself.
			return parts.size() + 1;
		}

		public void addNodes(List<?> nodes) {
			for (Object n : nodes) {
				moveNodeToTop(n);
			}
		}

		public void moveToTop(Object node) {
			// Operation nodes are never stored as parts.
			if (!(node instanceof OperationWrapperNode)) {
				moveNodeToTop(node);
			}
		}

		public void removeNodes(List<Object> nodes) {
			parts.removeAll(nodes);
		}

		private void moveNodeToTop(Object node) {
			// Remove followed by addFirst keeps each part in the list at most once.
			parts.remove(node);
			parts.addFirst(node);
		}

		public int getZOrder(Object node) {
			return parts.indexOf(node);
		}

		public boolean contains(Object node) {
			return parts.contains(node);
		}

		@Override
		public String toString() {
			return opNode.getDataObject().getName() + " [" + parts.size() + "]";
		}
	}
}
