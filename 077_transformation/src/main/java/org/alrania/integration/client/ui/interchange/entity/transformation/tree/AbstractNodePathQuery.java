package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.lang.KongaStringUtils;

/**
 * Abstract implementation of a query that needs a node's path.
 */
abstract class AbstractNodePathQuery {

	/**
	 * The type is computed once in the constructor, so an existing query does not see later
	 * changes to the structure.
	 */
	private static enum Type {
		FLAT,
		HIERARCHICAL,
		EMPTY;
	}

	protected final TreeComponent tree;
	private final Type type;

	public AbstractNodePathQuery(TreeComponent tree) {
		this.tree = tree;

		type = getType(tree);
	}

	private static Type getType(TreeComponent tree) {
		// NoStructure is checked first, so an empty structure is reported as EMPTY and isFlat is
		// never asked about it.
		DataStructure structure = getStructure(tree);
		if (structure instanceof NoStructure) {
			return Type.EMPTY;
		}
		if (structure.isFlat()) {
			return Type.FLAT;
		}
		return Type.HIERARCHICAL;
	}

	/**
	 * Target trees read the output structure. Mapper source trees and formula builder source trees
	 * read the input structure. Any other TreeComponent makes the constructor throw.
	 */
	private static DataStructure getStructure(TreeComponent tree) {
		Transformation transformation = tree.getTreeMapper().getTransformation();

		if (tree instanceof TreeMapperTargetTree) {
			return transformation.getOutputStructure();
		}
		if (tree instanceof TreeMapperSourceTree ||
				tree instanceof FormulaBuilderSourceTree) {
			return transformation.getInputStructure();
		}

		throw new RuntimeException("Unsupported tree type: " + tree.getClass().getName());
	}

	/**
	 * @return <code>true</code> if the structure is flat;
	 * <code>false</code> otherwise
	 */
	protected final boolean isFlat() {
		return type == Type.FLAT;
	}

	/**
	 * @return <code>true</code> if there is no structure;
	 * <code>false</code> otherwise
	 */
	protected final boolean isEmpty() {
		return type == Type.EMPTY;
	}

	/**
	 * Gets the name of the tree node.
	 *
	 * @param node the tree node
	 * @return the leaf name of node.m_deName, without enclosing brackets
	 */
	protected static final String getName(Node node) {
		// Brackets are removed only when the name both starts with "[" and ends with "]". A name
		// with just one of them keeps it.
		String name = KongaStringUtils.removeStartAndEndIfBothPresent(node.m_deName, "[", "]");
		return NodePath.getLeafName(name);
	}
}
