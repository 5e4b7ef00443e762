/*
 * Checks a mapping expression against the mapper's source tree. checkSource parses the expression
 * through the mapper's shared transform and collects the source data element names it uses into
 * sourceDeList. It reports each name that can be neither found nor created in the tree, and
 * noSourceDataUsed then tells whether that last check found no names.
 * checkLoopSourceToSingleTarget parses the expression on its own and inspects the dotted form of
 * each name.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.SourceTreeDataElementContainer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.data.script.Transform;

public final class CheckMapping {

    private final TreeMapper m_TreeMapper;
    /**
     * Set true at the start of checkSource and left true when parsing fails, so a failed parse
     * also reads as no source data used.
     */
    private boolean m_noSourceDataUsedInMapping;

    public List<String> sourceDeList = Lists.newArrayList();

    public CheckMapping(TreeMapper mapper) {
        m_TreeMapper = mapper;
    }

    // check for source elements
    // and, make sure the source data names are valid
    @SuppressWarnings("unchecked")
    public String checkSource(String expressionStr) {
        String nvStr = ""; //$NON-NLS-1$
        // The list is reset on each call, so a failed parse leaves it empty instead of holding the
        // previous expression's names.
        sourceDeList = Lists.newArrayList();

        m_noSourceDataUsedInMapping = true;

        TreeMapperSourceTree t_srcTree = m_TreeMapper.m_sourceTreeComponent;
        m_TreeMapper.m_transform.setSourceDataElementContainer(new SourceTreeDataElementContainer(t_srcTree));
        List rpnTokenVector = m_TreeMapper.m_transform.getRpnTokenVector(expressionStr);

        // A null token list means parsing failed, and the transform's error message is returned as
        // the result.
        if (rpnTokenVector == null)
            nvStr = m_TreeMapper.m_transform.m_err.getErrorMessage();
        else {

            List<String> deList = (List<String>) Transform.getDEVector(rpnTokenVector);

            m_noSourceDataUsedInMapping = deList.isEmpty();
            int nde = deList.size();

            try {
                sourceDeList = deList;

                StringBuilder strbldr = new StringBuilder();
                for (int i = 0; i < nde; i++) {
                    String sde = deList.get(i);
                    // Lookup first tries the mapper, then expands the tree to search. For a name
                    // ending in xsi:nil it then makes a nil node under the parent named by
                    // dropping those 7 characters; for example, a 12-character name yields its
                    // first 5 characters as the parent name.
                    Node numap = m_TreeMapper.findSourceNode(sde);
                    if (numap == null) {
                        TreeComponent t_Tree = m_TreeMapper.m_sourceTreeComponent;
                        numap = t_Tree.expandTreeAndLookForNode(sde);

                        if ((numap == null) && sde.endsWith("xsi:nil")) { //$NON-NLS-1$
                            // The user is trying to map a xsi:nil node. Make a
                            // dummy node that can be selected in the tree, which
                            // will actually map to the xsi:nil node.

                            Node parentNode = t_Tree.findNode(sde.substring(0, sde.length() - 7));
                            if (parentNode == null)
                                throw new TreeMapperException("Internal Error: Cannot find the source node " + sde //$NON-NLS-1$
                                        + " in the source tree. \n" + //$NON-NLS-1$
                                        " You may avoid the problem by removing the mapping. "); //$NON-NLS-1$
                            else
                                numap = parentNode.createNilNodeToMap();
                        }

                        t_Tree.setDirty();

                        // Each unresolved name adds one line, so the result is empty when every
                        // name was resolved.
                        if (numap == null)
                            strbldr.append("undefined source DE: ").append(sde).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
                nvStr = strbldr.toString();
            }
            catch (TreeMapperException e) {
                // The exception's message replaces any lines built so far.
                return e.getMessage();
            }
        }
        return nvStr;
    }

    @SuppressWarnings("unchecked")
    public boolean checkLoopSourceToSingleTarget(String exprStr) {
        List rpnTokenVector = m_TreeMapper.m_transform.getRpnTokenVector(exprStr);
        if (rpnTokenVector == null)
            return false;

        List<String> destDeList = (List<String>) Transform.getDEVector(rpnTokenVector);

        // Returns true as soon as any name has a dot with no # between the previous dot (or the
        // start) and that dot. For example, a#.b passes because # comes before its only dot, while
        // a.b# returns true.
        for (String sde : destDeList) {
            int start = 0;
            while (true) {
                int index = sde.indexOf(".", start); //$NON-NLS-1$
                if (index < 0)
                    break;
                int indx = sde.indexOf('#', start);
                if (indx < 0 || indx > index)
                    return true;
                start = index + 1;
            }
        }
        return false;
    }

    public boolean noSourceDataUsed() {
        return m_noSourceDataUsedInMapping;
    }
}
