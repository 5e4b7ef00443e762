/*
 * Wraps a TreeComponent in a pane with as-needed scroll bars and links the tree back to it. It
 * then loads the mapping structure and DTD file into the tree before initialising it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import javax.swing.JScrollPane;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration.Migration;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

public class TreeScrollPane extends JScrollPane {
	final Migration m_MapperMigration;
	public final TreeComponent m_tree;
	String m_dtdFile;
	boolean m_isInput;

	public TreeScrollPane(Migration MapperMigration, TreeComponent tree
            , MappingTreeStructure dts, String dtdFile) {
		super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_MapperMigration = MapperMigration;
		m_tree = tree;
		setViewportView(m_tree);
        m_tree.m_scroll = this;
		m_tree.readMappingStructure(dts, dtdFile);
		m_tree.init();
	}

	public void adjustComponentSize() {
        int x = 0, y=60;
        int box_width = getParent().getSize().width;
        // Height is the parent's height minus the 60-pixel top offset and the migration pane's
        // vertical scroll value, e.g. 500 - 60 - 100 = 340; the bounds are applied only for the
        // tree titled "new SOURCE".
        int box_height = getParent().getSize().height - y - m_MapperMigration.m_scroll.getVerticalScrollBar().getValue();
        int mx = x;
		if(m_tree.m_title.equals("new SOURCE"))	setBounds(mx, y, box_width, box_height);
		doLayout();
	}

	public TreeComponent getTreeComponent() {
        return m_tree;
    }

	public void refresh() {
		m_tree.refresh();
		doLayout();
	}
}
