/*
 * Draws, on a panel between a source tree and a target tree, a line from each mapped target node
 * to each of its source nodes, plus conflict and generator lines. It also turns mouse activity
 * over the panel into tooltips, selection and scrolling of both trees. One constructor shares its
 * tables with a TreeMapper; the other builds its own table by parsing a transformation's map
 * strings against a Migration's old trees. paintComponent stores the scroll offsets and panel
 * extents (sy0, ty0, dy, xmax, xmax1, ymax) in fields before any draw helper runs, and the helpers
 * and the mouse hit test read those fields, so hit testing follows the last paint. Every line is
 * clipped to the panel's top and bottom edges and ends in a small square at three quarters of the
 * width, which is the hover and click target.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.MapAreaDisplayOption;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.SourceTreeDataElementContainer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StagingPanel;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingManager;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration.Migration;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.ui.util.focus.FocusUtils;

public class MapArea extends JPanel {
    private static final Color clr_attribute_normal = Color.green.darker();
    private static final Color clr_warning = Color.orange;
    private static final Color clr_generator = Color.black;
    private static final Color clr_error = Color.red;
    /**
     * Shares the same red as clr_error; it marks lines whose target or source is absent from the
     * migration translation sets, and source-less targets that have an invalid mapping.
     */
    private static final Color clr_untranslated = Color.RED;

    /**
     * Added to a node's tree y when it is converted to panel y, so lines meet the node's text
     * rather than its top edge.
     */
    private static final int y_offset = 3;

    // half width-height of rectange to represent the right end
    private static final int m_dx = 3;
    private static final int m_dy = 3;
    /**
     * Full width and height of the end marker, twice m_dx and m_dy, so drawRect at (xmax1 - m_dx,
     * ty1 - m_dy) is centred on the line end (xmax1, ty1).
     */
    private static final int m_dx2 = 6;
    private static final int m_dy2 = 6;
    private final TreeMapper m_TreeMapper;
    private MappingManager m_mappingManager;
    private final Migration m_TreeMapperMigration;
    private final TipWindow m_tip;
    /**
     * Target node to the set of its source nodes. In TreeMapper mode this is the TreeMapper's own
     * map object, so its changes show at the next paint. In migration mode it is built from map
     * strings and may hold a null key when a target path is not found.
     */
    public Map<Node, Set<Node>> m_table;
    /**
     * Only its nullness matters to drawMappingLineWithWarning, which picks its branch by it; the
     * migration constructor never assigns it, so it stays null there.
     */
    public Map<Node, Set<Node>> m_conflict_map;

    /**
     * Target loop node to the source node that generates it; null in migration mode, so no
     * generator lines or generator hit tests happen there.
     */
    public final Map<Node, Node> m_generator_map;
    /**
     * Target node to the tooltip text shown on hover; in migration mode it starts as a new empty
     * map.
     */
    private final Map<Node, String> m_sourceExpressionTable;

    /**
     * The four sets are read by the line colouring; a null translated set disables the
     * untranslated check, which is the case in TreeMapper mode unless the sets are assigned.
     */
    public Set<Node> m_translatedSourceSet;  // only used by TreeMapperMigration
    public Set<Node> m_translatedTargetSet;
    public Set<Node> m_mappedSourceSet;
    public Set<Node> m_mappedTargetSet;

    /**
     * Set by paintComponent: sy0 and ty0 are each tree's scroll value minus dy, xmax and ymax are
     * the last pixel column and row, and xmax1 is three quarters of xmax, where lines end and
     * markers sit.
     */
    private int sy0, ty0, xmax, ymax, dy, xmax1;

    /**
     * Target whose tip is showing, so moving within the same marker does not re-show the tip on
     * every event.
     */
    private Node m_showTipTargetNode;
    private final TreeComponent sourceTC, targetTC;

    public MapArea(TreeMapper oTreeMapper) {
        // A null layout manager: the panel has no children and paints everything itself.
        super(null);
        setBackground(StagingPanel.m_clrLightBgd);
        m_TreeMapperMigration = null;
        m_TreeMapper = oTreeMapper;
        sourceTC = m_TreeMapper.m_sourceTreeComponent;
        targetTC = m_TreeMapper.m_targetTreeComponent;
        m_sourceExpressionTable = m_TreeMapper.m_sourceExpressionTable;
        m_mappedSourceSet = new HashSet<Node>();
        m_mappedTargetSet = new HashSet<Node>();
        m_tip = m_TreeMapper.m_tip;
        m_table = m_TreeMapper.m_mapAreaTable;
        m_conflict_map = m_TreeMapper.m_conflictMap;
        m_generator_map = m_TreeMapper.m_generatorMap;
        m_mappingManager = m_TreeMapper.getMappingManager();
        // One handler serves motion, button and wheel events.
        MouseInputHandler oMouseInputHandler = new MouseInputHandler();
        addMouseMotionListener(oMouseInputHandler);
        addMouseListener(oMouseInputHandler);
        addMouseWheelListener(oMouseInputHandler);
        installDisplaySettingsShortcut();
        FocusUtils.makeComponentMouseFocusable(this);
    }

    public MapArea(final Migration oTreeMapperMigration, Transformation origTransformation) {
        super(null);
        setBackground(StagingPanel.m_clrLightBgd);

        // Migration mode: m_TreeMapper is null, and the code below tells the modes apart by which
        // of the two references is set.
        m_TreeMapperMigration = oTreeMapperMigration;
        m_TreeMapper = null;
        sourceTC = m_TreeMapperMigration.m_oldSourceTree;
        targetTC = m_TreeMapperMigration.m_oldTargetTree;

        m_sourceExpressionTable = new HashMap<Node, String>();
        m_mappedSourceSet = new HashSet<Node>();
        m_mappedTargetSet = new HashSet<Node>();
        m_generator_map = null;
        m_tip = new TipWindow(this);

        TreeComponent origSourceTree = oTreeMapperMigration.m_oldSourceTree;
        TreeComponent origTargetTree = oTreeMapperMigration.m_oldTargetTree;

        // The table is private to this panel here, unlike TreeMapper mode, where it is shared.
        m_table = Maps.newHashMap();
        List origMapList = origTransformation.getMapList();
        // Transform used to resolve source expressions against the old source tree
        Transform trans = new Transform();
        trans.setSourceDataElementContainer(new SourceTreeDataElementContainer(origSourceTree));

        // For each map string: parse it, find the target node (expanding the old target tree as
        // needed) and resolve the source expression to source nodes. Two strings for the same
        // target path leave only the last source set in m_table, while m_mappedSourceSet keeps the
        // sources of both.
        for (Object oMapString : origMapList) {
            Mapping mapping = MapStringFormat.parse((String) oMapString);
            String targetBeName = mapping.getTargetPath().toString();
            String sourceExpression = mapping.getExpression();
            Node targetNode = origTargetTree.findNode_expandTreeIfNotExist(targetBeName);
            if (targetNode != null) {
                m_mappedTargetSet.add(targetNode);
            }

            Set<Node> sourceNodeList = Utils.getSourceExpressionList(origSourceTree, sourceExpression, trans);
            if (sourceNodeList == null) {
                sourceNodeList = Sets.newHashSet();  // no source nodes for the given expression
            }
            m_mappedSourceSet.addAll(sourceNodeList);
            // Put runs even when targetNode is null, giving a null key that paint and hit testing
            // skip.
            m_table.put(targetNode, sourceNodeList);
        }

        MouseInputHandler oMouseInputHandler = new MouseInputHandler();
        addMouseMotionListener(oMouseInputHandler);
        addMouseListener(oMouseInputHandler);
        addMouseWheelListener(oMouseInputHandler);
        installDisplaySettingsShortcut();
        FocusUtils.makeComponentMouseFocusable(this);
    }

    // Collects the root loop nodes of all mapped target nodes
    private void getMappedLoopNodes(Set<Node> oMappedLoopNodeSet) {
        // Climbs the chain of root loop nodes above each mapped target; for a target under loop L1
        // whose own root loop is L0, both L1 and L0 are added.
        for (Node un : m_table.keySet()) {
            for (Node loop = un.getImmediateRootLoopNode(); loop != null; loop = loop.getImmediateRootLoopNode()) {
                oMappedLoopNodeSet.add(loop);
            }
        }
    }

    /**
     * Stores the map's key-set view itself rather than a copy; a null map gives an empty set, so
     * every source counts as untranslated.
     */
    void getTranslatedSourceSet(Map<Node, Node> table_old2newb) {
        if (table_old2newb == null) {
            m_translatedSourceSet = new HashSet<Node>();
        }
        else {
            m_translatedSourceSet = table_old2newb.keySet();
        }
    }

    /**
     * Copies the map's values into a fresh set, so later changes to the map are not seen until the
     * next paint rebuilds it.
     */
    void getTranslatedTargetSet(Map<Node, Node> table_new2oldb) {
        m_translatedTargetSet = new HashSet<Node>();
        if (table_new2oldb != null) {
            m_translatedTargetSet.addAll(table_new2oldb.values());
        }
    }

    @Override
    public void paintComponent(Graphics oGraphics) {
        super.paintComponent(oGraphics);
        // Half the text height plus one; e.g. text height 14 gives dy 8, scroll value 100 gives
        // sy0 92, and a node at tree y 150 is drawn at 150 - 92 + 3 = 61.
        dy = Node.m_textHeight / 2 + 1;

        boolean showNormalMapping = false;
        boolean showGeneratorMapping = false;
        boolean showErrors = false;

        // Migration mode always draws normal mappings and rebuilds the translation sets from the
        // two side panels on every paint; generator and error lines stay off there.
        if (m_TreeMapperMigration != null) {
            sy0 = m_TreeMapperMigration.m_oldSourceScrollPane.getVerticalScrollBar().getValue() - dy;
            ty0 = m_TreeMapperMigration.m_oldTargetScrollPane.getVerticalScrollBar().getValue() - dy;
            showNormalMapping = true;
            getTranslatedSourceSet(m_TreeMapperMigration.m_sourceMapArea.m_table_old2new);
            getTranslatedTargetSet(m_TreeMapperMigration.m_targetMapArea.m_table_new2old);
        } else {
            sy0 = m_TreeMapper.m_sourceScroll.getVerticalScrollBar().getValue() - dy;
            ty0 = m_TreeMapper.m_targetScroll.getVerticalScrollBar().getValue() - dy;
            showNormalMapping = m_TreeMapper.isMapDisplayFlagOn(MapAreaDisplayOption.ATTRIBUTES);
            showGeneratorMapping = m_TreeMapper.isMapDisplayFlagOn(MapAreaDisplayOption.GENERATORS);
            showErrors = m_TreeMapper.isMapDisplayFlagOn(MapAreaDisplayOption.ERRORS);
        }

        xmax = getSize().width - 1;
        // E.g. width 201 gives xmax 200 and xmax1 150.
        xmax1 = xmax * 3 / 4;

        ymax = getSize().height - 1;
        // The helpers change the colour, so it is saved here and restored after the try block.
        Color oGraphicsColor = oGraphics.getColor();

        // A RuntimeException from any helper stops the rest of this paint and is swallowed; the
        // colour is still restored.
        try {
            // Passed as the hasNormalMapping argument, so whether a conflict map exists picks the
            // colouring branch for every normal line.
            boolean hasConflictMap = m_conflict_map != null;

            if (showNormalMapping) {
                for (Map.Entry<Node, Set<Node>> oEntry : m_table.entrySet()) {
                    final Node node0 = oEntry.getKey();
                    if (node0 == null) {
                        continue;
                    }
                    drawMappingLineWithWarning(oGraphics, oEntry.getValue(), node0, clr_attribute_normal, hasConflictMap);
                }
            }

            // Conflict lines are drawn with the thick generator style on top of the normal lines.
            if (m_conflict_map != null && showErrors) {
                for (Map.Entry<Node, Set<Node>> oEntry : m_conflict_map.entrySet()) {
                    final Node node0 = oEntry.getKey();
                    if (node0 == null) {
                        continue;
                    }
                    final Set<Node> sources = oEntry.getValue();
                    if (sources != null && sources.size() > 0) {
                        drawConflictLines(oGraphics, sources, node0, clr_error);
                    }
                }
            }

            // Generator lines are drawn only for loop nodes that lie above at least one mapped
            // target.
            Set<Node> oMappedLoopNodeSet = Sets.newHashSet();
            getMappedLoopNodes(oMappedLoopNodeSet);

            if (m_generator_map != null && showGeneratorMapping) {
                for (Map.Entry<Node, Node> oEntry : m_generator_map.entrySet()) {
                    final Node tn = oEntry.getKey();
                    final Node sn = oEntry.getValue();
                    if (tn == null || !oMappedLoopNodeSet.contains(tn)) {
                        continue;
                    }
                    drawGeneratorLine(oGraphics, sn, tn, clr_generator);
                }
            }
        }
        catch (RuntimeException ex) {
            // painting errors are ignored
        }

        oGraphics.setColor(oGraphicsColor);
    }

    private void drawMappingLineWithWarning(Graphics oGraphics, Set<Node> sources, final Node node0, Color mappingColor, boolean hasNormalMapping) {
        // With no source, only the stub and marker at the right end are drawn; it turns red when
        // the manager holds an invalid mapping for the target or, in migration mode, when the
        // target was not translated.
        if (sources.size() == 0) {  // no valid source
            final boolean hasError0 = m_mappingManager != null && m_mappingManager.getInvalidMapping(node0) != null;
            if (hasError0 || (m_translatedTargetSet != null && !m_translatedTargetSet.contains(node0))) {
                mappingColor = clr_untranslated;
            }
            oGraphics.setColor(mappingColor);
            drawMapLine0(oGraphics, node0);
            return;
        }

        // No conflict map: the colour is chosen per source, and red needs both the target and that
        // source to be untranslated; otherwise a type conflict gives orange.
        if (!hasNormalMapping) {  // m_conflict_map == null
            Color mappingColor1 = mappingColor;
            if (m_TreeMapper != null && m_TreeMapper.isTypeConflict(node0)) {
                mappingColor1 = clr_warning;
            }
            for (Node node : sources) {
                if (m_translatedTargetSet != null && !m_translatedTargetSet.contains(node0)
                        && m_translatedSourceSet != null && !m_translatedSourceSet.contains(node)) {
                    oGraphics.setColor(clr_untranslated);
                } else {
                    oGraphics.setColor(mappingColor1);
                }
                drawMapLine2(oGraphics, node, node0);
            }
        } else {

            // A target is in error when the manager reports an invalid mapping, or when the
            // generator path that the source tree finds for any of its paths is not a prefix of
            // the target's root loop generator; the first such path ends the scan.
            boolean flag = m_mappingManager.getInvalidMapping(node0) != null;
            if (!flag && (sourceTC != null)) {
                String generatorPath = node0.getRootLoopGenerator();
                for (String path : node0.getPathList()) {
                    String genrtr1 = sourceTC.findGenratorPath(path);
                    if (!generatorPath.startsWith(genrtr1)) {
                        flag = true;
                        break;
                    }
                }
            }

            // Error wins over a type-conflict warning, and one colour is used for every source of
            // this target.
            if (flag) {
                mappingColor = clr_error;
            } else if (m_TreeMapper != null && m_TreeMapper.isTypeConflict(node0)) {
                mappingColor = clr_warning;
            }
            oGraphics.setColor(mappingColor);
            for (Node node : sources) {
                drawMapLine2(oGraphics, node, node0);
            }
        }
    }

    private void drawConflictLines(Graphics oGraphics, Set<Node> sources, final Node node1, Color mappingColor) {
        // Same stub as for a normal mapping, without the invalid-mapping check.
        if (sources.size() == 0) {  // no valid source
            if (m_translatedTargetSet != null && !m_translatedTargetSet.contains(node1)) {
                mappingColor = clr_untranslated;
            }
            oGraphics.setColor(mappingColor);
            drawMapLine0(oGraphics, node1);

        } else {
            for (Node node : sources) {
                Color mappingColor1 = mappingColor;
                // Unlike normal lines, one untranslated end is enough for red here, and only when
                // both sets exist.
                if (m_translatedTargetSet != null && m_translatedSourceSet != null) {
                    if (!m_translatedTargetSet.contains(node1) || !m_translatedSourceSet.contains(node)) {
                        mappingColor1 = clr_untranslated;
                    }
                }
                // Conflict lines use the thick generator style.
                drawGeneratorLine(oGraphics, node, node1, mappingColor1);
            }
        }
    }

    private void drawMapLine2(Graphics oGraphics, Node sourceNode, Node targetNode) {
        if (sourceNode == null || targetNode == null) {
            return;
        }

        Node showSourceNode = findShowNode(sourceTC, sourceNode);
        Node showTargetNode = findShowNode(targetTC, targetNode);
        if (showSourceNode == null || showTargetNode == null) {
            return;
        }

        // Tree y to panel y via the scroll offset; values below 0 or above ymax lie above or below
        // the visible area.
        int sy1 = showSourceNode.m_p.y - sy0 + y_offset;
        int ty1 = showTargetNode.m_p.y - ty0 + y_offset;

        boolean src_above = sy1 < 0;
        boolean src_below = sy1 > ymax;
        boolean tgt_abovr = ty1 < 0;
        boolean tgt_below = ty1 > ymax;

        // Both ends on the same off-screen side: nothing crosses the panel. When sy1 equals ty1
        // the ends are always on the same side or both visible, so the divisions below never
        // divide by zero.
        if (src_above && tgt_abovr || src_below && tgt_below) {
            return; // invisible
        }

        // The line from (0, sy1) to (xmax1, ty1) crosses y = 0 at x = xmax1 * sy1 / (sy1 - ty1)
        // and y = ymax at x = xmax1 * (sy1 - ymax) / (sy1 - ty1); e.g. sy1 -50, ty1 150, xmax1 200
        // crosses the top at x 50.
        if (src_above && tgt_below || src_below && tgt_abovr) {
            oGraphics.drawLine(xmax1 * sy1 / (sy1 - ty1), 0,
                xmax1 * (sy1 - ymax) / (sy1 - ty1), ymax);
        } else if (src_above) {
            oGraphics.drawLine(xmax1 * sy1 / (sy1 - ty1), 0, xmax1, ty1);
        } else if (src_below) {
            oGraphics.drawLine(xmax1 * (sy1 - ymax) / (sy1 - ty1), ymax, xmax1, ty1);
        } else if (tgt_abovr) {
            oGraphics.drawLine(0, sy1, xmax1 * sy1 / (sy1 - ty1), 0);
        } else if (tgt_below) {
            oGraphics.drawLine(0, sy1, xmax1 * (sy1 - ymax) / (sy1 - ty1), ymax);
        } else {
            oGraphics.drawLine(0, sy1, xmax1, ty1);
        }

        // The tail to the right edge and the marker are drawn only when the target end is on
        // screen.
        if (!(tgt_abovr || tgt_below)) {
            oGraphics.drawLine(xmax1, ty1, xmax, ty1);
            oGraphics.drawRect(xmax1 - m_dx, ty1 - m_dy, m_dx2, m_dy2);
        }
    }

    private void drawGeneratorLine(Graphics oGraphics, Node sourceNode, Node targetNode, Color clr) {
        if (sourceNode == null || targetNode == null) {
            return;
        }

        if (sourceTC != null) {
            // Both ends are first mapped through convertToSfdcNode before the visible node is
            // looked up.
            sourceNode = sourceTC.convertToSfdcNode(sourceNode);
        }
        if (targetTC != null) {
            targetNode = targetTC.convertToSfdcNode(targetNode);
        }

        Node showSourceNode = findShowNode(sourceTC, sourceNode);
        Node showTargetNode = findShowNode(targetTC, targetNode);

        if (showSourceNode == null || showTargetNode == null) {
            return;
        }

        int sy1 = showSourceNode.m_p.y - sy0 + y_offset;
        int ty1 = showTargetNode.m_p.y - ty0 + y_offset;

        // A node at tree y 0 is shifted down by dy, half a text row.
        if (showSourceNode.m_p.y == 0) {
            sy1 += dy;
        }
        if (showTargetNode.m_p.y == 0) {
            ty1 += dy;
        }

        boolean src_above = sy1 < 0;
        boolean src_below = sy1 > ymax;
        boolean tgt_abovr = ty1 < 0;
        boolean tgt_below = ty1 > ymax;

        if (src_above && tgt_abovr || src_below && tgt_below) {
            return;
        }

        // The line is thickened by drawing ads1 parallel copies: shifted sideways when it is
        // steeper than wide (ads > xmax1), otherwise shifted vertically.
        int ads = Math.abs(sy1 - ty1);
        oGraphics.setColor(clr);
        if (ads > xmax1) {
            // E.g. xmax1 150, ads 300: 750 / 1200 is 0, so ads1 3, ads2 -1, ads3 2, giving copies
            // at offsets -1, 0, 1.
            int ads1 = xmax1 * 5 / (4 * ads) + 3;
            int ads2 = -ads1 / 2;
            int ads3 = ads2 + ads1;
            // Crossing points are computed as in drawMapLine2; the copies are offset by a in x.
            if (src_above && tgt_below || src_below && tgt_abovr) {
                int xs = xmax1 * sy1 / (sy1 - ty1);
                int xs1 = xmax1 * (sy1 - ymax) / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(xs + a, 0, xs1 + a, ymax);
                }
            } else if (src_above) {
                int xs = xmax1 * sy1 / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(xs + a, 0, xmax1 + a, ty1);
                }
            } else if (src_below) {
                int xs1 = xmax1 * (sy1 - ymax) / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(xs1 + a, ymax, xmax1 + a, ty1);
                }
            } else if (tgt_abovr) {
                int xs = xmax1 * sy1 / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(a, sy1, xs + a, 0);
                }
            } else if (tgt_below) {
                int xs1 = xmax1 * (sy1 - ymax) / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(a, sy1, xs1 + a, ymax);
                }
            } else {
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(a, sy1, xmax1 + a, ty1);
                }
            }
        } else {
            // E.g. ads 0 gives 3 copies, while ads equal to xmax1 gives 5 / 4 = 1, so 4 copies at
            // offsets -2 to 1. An xmax1 of 0 divides by zero here, and paintComponent swallows the
            // ArithmeticException.
            int ads1 = ads * 5 / (4 * xmax1) + 3;
            int ads2 = -ads1 / 2;
            int ads3 = ads2 + ads1;
            // ys and ys1 hold the x positions where the line crosses the top and bottom edges; the
            // copies are offset by a in y.
            if (src_above && tgt_below || src_below && tgt_abovr) {
                int ys = xmax1 * sy1 / (sy1 - ty1);
                int ys1 = xmax1 * (sy1 - ymax) / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(ys, a, ys1, ymax + a);
                }
            } else if (src_above) {
                int ys = xmax1 * sy1 / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(ys, a, xmax1, ty1 + a);
                }
            } else if (src_below) {
                int ys1 = xmax1 * (sy1 - ymax) / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(ys1, ymax + a, xmax1, ty1 + a);
                }
            } else if (tgt_abovr) {
                int ys = xmax1 * sy1 / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(0, sy1 + a, ys, a);
                }
            } else if (tgt_below) {
                int ys1 = xmax1 * (sy1 - ymax) / (sy1 - ty1);
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(0, sy1 + a, ys1, ymax + a);
                }
            } else {
                for (int a = ads2; a < ads3; a++) {
                    oGraphics.drawLine(0, sy1 + a, xmax1, ty1 + a);
                }
            }
        }

        // The tail is three pixels thick, to match the thickened line.
        if (!(tgt_abovr || tgt_below)) {
            for (int a = -1; a <= 1; a++) {
                oGraphics.drawLine(xmax1, ty1 + a, xmax, ty1 + a);
            }
            oGraphics.drawRect(xmax1 - m_dx, ty1 - m_dy, m_dx2, m_dy2);
        }
    }

    /**
     * Draws only the right-end stub and marker for a target with no drawable source; it is skipped
     * when off screen.
     */
    private void drawMapLine0(Graphics oGraphics, Node node0) {
        if (node0 == null) {
            return;
        }
        Node showNode = findShowNode(targetTC, node0);
        if (showNode == null) {
            return;
        }

        int y0 = showNode.m_p.y - ty0 + y_offset;
        if (y0 < 0 || y0 > ymax) {
            return;
        }
        oGraphics.drawLine(xmax1, y0, xmax, y0);
        oGraphics.drawRect(xmax1 - m_dx, y0 - m_dy, m_dx2, m_dy2);
    }

    private void installDisplaySettingsShortcut() {
        if (m_TreeMapper == null) {
            return;
        }
    }

    /**
     * Returns the node to draw for {@code un}: the node itself if it is visible, otherwise the
     * outermost collapsed ancestor that hides it. Returns null for LDAP attribute commands and
     * for nodes outside the tree's SFDC node.
     */
    private static Node findShowNode(TreeComponent tree, Node un) {
        // Such a node has no drawable position, so every caller skips its line.
        if (LdapUtils.isLdapAttributeCommand(tree, un)) {
            return null;  // invisible ldapAPIScript command
        }
        CROM fa = tree.sfdcNode;

        // When the tree has an sfdcNode, only that node and its descendants can be drawn.
        if (fa != null && !(un.m_CROM == fa || fa.isAncestorOf(un.m_CROM))) {
            return null;
        }

        // Walking up: a collapsed parent clears sn, and the next expanded ancestor sets sn to its
        // child, which is that collapsed node. E.g. N under P (collapsed) under G (expanded)
        // returns P. A collapsed topmost ancestor reached leaves null, and the walk stops at the
        // sfdcNode.
        Node sn = un;
        for (Node parent = un.m_parent; parent != null; parent = parent.m_parent) {
            if (parent.isNotExpanded()) {
                sn = null;
            } else if (sn == null) {
                sn = un;
            }
            un = parent;
            if (parent.m_CROM == fa) {
                break;
            }
        }
        return sn;
    }

    private final class MouseInputHandler extends MouseInputAdapter implements MouseWheelListener {
        @Override
        public void mouseDragged(MouseEvent oMouseEvent) {
            // Drag, press and release go to the parent so the panel does not swallow gestures
            // handled there.
            getParent().dispatchEvent(oMouseEvent);
        }

        @Override
        public void mouseMoved(MouseEvent oMouseEvent) {

            Node node0 = findTargetNode(oMouseEvent.getPoint());
            // Still over the same marker: the tip already shows.
            if (m_showTipTargetNode == node0) {
                return;
            }
            if (node0 != null) {
                int x = oMouseEvent.getX();
                int y = oMouseEvent.getY();

                // Migration mode: the tip is placed relative to the migration's content pane, 17
                // pixels below the cursor, and only when an expression is known.
                if (m_TreeMapper == null || m_TreeMapperMigration != null) {
                    Point oLocationOnScreen = MapArea.this.getLocationOnScreen();
                    Point locOnScr = m_TreeMapperMigration.getContentPane().getLocationOnScreen();
                    String tip = m_sourceExpressionTable.get(node0);
                    if (tip != null) {
                        m_tip.showItAtXY(tip, x + oLocationOnScreen.x - locOnScr.x,
                            y + oLocationOnScreen.y - locOnScr.y + 17, this);
                        m_showTipTargetNode = node0;
                    }

                } else { //( m_TreeMapper != null && m_TreeMapperMigration == null )
                    try {
                        Point oLocationOnScreen = MapArea.this.getLocationOnScreen();
                        Point oLocationOnScreen1 = m_TreeMapper.getLocationOnScreen();

                        String tip;
                        // A type-conflict message takes priority over the source expression, and
                        // root loop nodes with no expression get a multiplicity explanation,
                        // worded without the node name for a flat target tree.
                        if (m_TreeMapper.isTypeConflict(node0)) {
                            tip = "potential\ndata type conflict";
                        } else {
                            tip = m_sourceExpressionTable.get(node0);
                        }

                        if (tip == null && node0.isRootLoopNode()) {
                            if (m_TreeMapper == null || !m_TreeMapper.m_targetTreeComponent.m_flat) {
                                tip = "The multiplicity of the target node " + node0.m_deName
                                    + " depends on\n" + "the multiplicity of the source loop node "
                                    + node0.m_mappingKits.getGeneratorString();
                            } else {
                                tip = "The multiplicity of the target depends on\n"
                                    + "the multiplicity of the source loop node "
                                    + node0.m_mappingKits.getGeneratorString();
                            }

                        }
                        // Any invalid-mapping error is appended on a new line of the tip.
                        final InvalidMapping invalidMapping = m_mappingManager.getInvalidMapping(node0);
                        if (invalidMapping != null) {
                            tip += "\n" + invalidMapping.getError();
                        }

                        m_tip.showItAtXY(tip, x + oLocationOnScreen.x - oLocationOnScreen1.x, y + oLocationOnScreen.y - oLocationOnScreen1.y + 17, this);
                        m_showTipTargetNode = node0;
                    } catch (Exception e) {
                        // ignore
                    }
                }
            } else {
                // Off any marker: the tip is hidden, and only then is the move passed on to the
                // parent.
                if (m_showTipTargetNode != null) {
                    m_tip.setVisible(false);
                    m_showTipTargetNode = null;
                }
                getParent().dispatchEvent(oMouseEvent);
            }
        }

        private Node findTargetNode(Point oPoint) {
            int x = oPoint.x;
            int y = oPoint.y;
            // A hit needs x within m_dx of the marker column, e.g. 147 to 153 when xmax1 is 150,
            // and y within m_dy of a target's panel y. The first match in map order wins, and
            // table entries are tried before generator loop nodes.
            if (x > xmax1 + m_dx || x < xmax1 - m_dx) {
                return null; // too far from right margin
            }
            for (Map.Entry<Node, Set<Node>> oEntry : m_table.entrySet()) {
                Node un = oEntry.getKey();
                if (un == null || un.m_p == null) {
                    continue;
                }
                int y_node = un.m_p.y - ty0 + y_offset;
                if (y < y_node - m_dy || y > y_node + m_dy) {
                    continue;
                }
                return un;
            }
            if (m_generator_map == null) {
                return null;
            }

            // iterate over a copy of the keys
            for (Node node : ImmutableList.copyOf(m_generator_map.keySet())) {
                int y_node = node.m_p.y - ty0;
                if (y < y_node - m_dy || y > y_node + m_dy) {
                    continue;
                }
                return node;
            }
            return null;
        }

        @Override
        public void mouseClicked(MouseEvent oMouseEvent) {
            if (m_TreeMapper != null) {
                Node node0 = findTargetNode(oMouseEvent.getPoint());
                // A single click reveals the target in the target tree and selects it; any higher
                // click count opens the formula builder. node0 may be null when no marker was hit.
                if (oMouseEvent.getClickCount() == 1) {
                    m_TreeMapper.m_targetTreeComponent.showNode(node0, true);
                    m_TreeMapper.m_targetTreeComponent.refresh();
                    m_TreeMapper.selectTargetNode(node0, m_TreeMapper.isMappingMode());
                } else {
                    m_TreeMapper.showFormulaBuilder(node0);
                }
            }
            // The click always goes on to the parent as well, in either mode.
            getParent().dispatchEvent(oMouseEvent);
        }

        @Override
        public void mousePressed(MouseEvent oMouseEvent) {
            getParent().dispatchEvent(oMouseEvent);
        }

        @Override
        public void mouseReleased(MouseEvent oMouseEvent) {
            getParent().dispatchEvent(oMouseEvent);
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent oMouseWheelEvent) {
            // Both trees scroll by the same units so that mapped rows stay aligned; the wheel
            // event is not passed to the parent.
            int ur = oMouseWheelEvent.getUnitsToScroll();
            if (m_TreeMapperMigration != null) {
                m_TreeMapperMigration.m_oldSourceTree.moveByMouseWheel(ur);
                m_TreeMapperMigration.m_oldTargetTree.moveByMouseWheel(ur);
            } else if (m_TreeMapper != null) {
                m_TreeMapper.m_sourceTreeComponent.moveByMouseWheel(ur);
                m_TreeMapper.m_targetTreeComponent.moveByMouseWheel(ur);
            }
        }
    }
}
