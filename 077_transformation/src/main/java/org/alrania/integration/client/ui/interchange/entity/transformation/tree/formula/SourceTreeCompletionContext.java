/*
 * Supplies completion proposals of source-tree node names while a formula is typed.
 * getAvailableTokens scans back from the caret to the start of the current token and asks
 * NodeCollector for nodes matching that text. It sorts the matches by name, ignoring case, and
 * turns each into a token that replaces the text from the token start to the caret. Icons come
 * from the mapper's live source tree where a node of the same name exists. Two flags decide
 * whether a token running back to the document start is offered and whether the node's full name
 * is attached as token info.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeCollector;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.mapping.PathSeparator;
import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;

public final class SourceTreeCompletionContext implements CompletionContext {

	/**
	 * Orders nodes by m_deName, ignoring case.
	 */
	private static final Comparator<Node> NODE_ORDER = new Comparator<Node>() {

		@Override
		public int compare(Node a, Node b) {
			return a.m_deName.compareToIgnoreCase(b.m_deName);
		}
	};

	private final FormulaBuilderSourceTree tree;
	private final NodeCollector nodeCollector;

	private boolean requiresTransTags;
	private boolean includeTokenInfo;

	public SourceTreeCompletionContext(FormulaBuilderSourceTree tree) {

		this.tree = tree;
		nodeCollector = new NodeCollector(tree);
		// By default a token must be preceded by a boundary character, and full node names are
		// attached as info.
		requiresTransTags = true;
		includeTokenInfo = true;
	}

	public void setRequiresTransTags(boolean requiresTransTags) {

		this.requiresTransTags = requiresTransTags;
	}

	public void setIncludeTokenInfo(boolean includeTokenInfo) {

		this.includeTokenInfo = includeTokenInfo;
	}

	@Override
	public CompletionToken[] getAvailableTokens(Document doc, int offset) {

		int start = getStartOfCurrentToken(doc, offset);
		// A start of -1 means no completion, so an empty array is returned.
		if (start >= 0) {
			List<Node> nodes = collectNodes(doc, start, offset);
			return createTokensFromNodes(offset, start, nodes);
		}
		else {
			return new CompletionToken[0];
		}
	}

	private List<Node> collectNodes(Document doc, int begin, int end) {

		// The text between the token start and the caret is used as the search prefix.
		String token = DocumentUtils.getText(doc, begin, end - begin);

		return nodeCollector.findMatchingNodes(token);
	}

	private int getStartOfCurrentToken(Document doc, int offset) {

		// Example: for the text x + ab with the caret at 6, the scan passes b and a and stops at
		// the space at index 3; the next character is not a separator, so the start is 4 and the
		// token is ab. A boundary directly before the caret yields an empty token.
		String pre = getPreContext(doc, offset);

		if (pre.isEmpty()) {
			return requiresTransTags ? -1 : 0;
		}

		for (int i = offset - 1; i >= 0; i--) {
			char c = pre.charAt(i);
			if (isBoundary(c)) {
				if (i < offset - 1
						&& (PathSeparator.isSeparator(pre.charAt(i + 1)) || Character.isDigit(c))) {
					// No completion for a token that starts with a path separator
					return -1;
				}
				else {
					return i + 1;
				}
			}
		}

		// Reached when no boundary is found back to the document start.
		return requiresTransTags ? -1 : 0;
	}

	private static String getPreContext(Document doc, int offset) {

		try {
			return doc.getText(0, offset);
		}
		catch (BadLocationException e) {
			// A bad offset yields empty text, which is then handled like an empty document prefix.
			return "";
		}
	}

	private static boolean isBoundary(char c) {

		// A boundary is any character that is not a path separator, an underscore, a letter or a
		// digit.
		return !PathSeparator.isSeparator(c) && c != '_'
				&& !Character.isLetterOrDigit(c);
	}

	private CompletionToken[] createTokensFromNodes(int offset, int begin, List<Node> nodes) {

		Collections.sort(nodes, NODE_ORDER);

		CompletionToken[] tokens = new CompletionToken[nodes.size()];

		int idx = 0;
		for (Node node : nodes) {
			tokens[idx++] = createToken(offset, begin, node);
		}

		return tokens;
	}

	private CompletionToken createToken(int offset, int begin, Node node) {
		// The surrounding square brackets are removed from the inserted name, while the full name
		// may still be shown as info.
		String name = KongaStringUtils.removeStartAndEnd(node.m_deName, "[", "]");
		String period = node.getDisplay();
		DefaultCompletionToken token = new DefaultCompletionToken(name, begin, offset, period);

		if (includeTokenInfo) {
			token.setInfo(node.m_deName);
		}

		Icon icon = getIcon(node);
		token.setIcon(icon);

		return token;
	}

	private Icon getIcon(Node node) {
		// Folders always get the closed-folder icon; other nodes take the icon of the same-named
		// node in the source tree, or their own icon if none is found.
		if (node.isFolder()) {
			return TreeMapperIcons.CLOSED_FOLDER_NODE;
		}

		Node nodeInSourceTree = findNodeInSourceTree(node);
		if (nodeInSourceTree != null) {
			return nodeInSourceTree.getNodeIcon();
		}

		return node.getNodeIcon();
	}

	private Node findNodeInSourceTree(Node node) {

		return tree.getTreeMapper().m_sourceTreeComponent.findNode(node.m_deName);
	}

	@Override
	public boolean delete(CompletionToken token) {
		return false;
	}
}
