/*
 * Shows a simple tooltip as an AWT panel inside a Swing panel. The constructor adds it hidden at
 * 1x1 size, showItAtXY splits the text into lines and sizes, places and shows the panel, and paint
 * draws the stored lines. paint relies on the font metrics and lines that calculateTipSize saves,
 * so before the first show it has no lines to draw.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StagingPanel;

// Cheap tooltip implementation
public class TipWindow extends Panel
{
    /**
     * At most this many text lines are kept, and one further "..." line marks the cut.
     */
    private static final int max_line_number = 40;

    /**
     * Reference point of the last show, kept for callers; this class never reads it.
     */
    public Object m_obj;
    private final List<String> m_lines;
    private FontMetrics m_fm;

    public TipWindow(JPanel p) {
		super(null);
		p.add(this);
		setFont(StagingPanel.dataValueFont);
		setForeground(Color.BLACK);
		setBackground(UIManager.getColor("ToolTip.background"));
		setSize(1, 1);
		setVisible(false);
        m_lines = Lists.newArrayList();
	}

	public void showItAtXY(String text, int x, int y, Object ref_point)
	{
		m_obj = ref_point;
		Dimension d = calculateTipSize(text);
		setSize(d.width, d.height);
		Container parent = getParent();
		// Shifted 2 pixels left, then pulled back inside the parent: with parent width 300, tip
		// width 100 and x 250, x becomes 248 and then 200; a tip wider than the parent is pinned
		// at 0.
		x -= 2;
		if (parent != null)
		{
			Dimension parentSize = parent.getSize();
			if ( (x + d.width) > parentSize.width)
				x = parentSize.width - d.width;
			if (x < 0) x = 0;
		}
		setLocation(x, y);
		setVisible(true);
	}

	@Override
    public void paint(Graphics g)
    {
        for(int i=0; i<m_lines.size(); i++)
            g.drawString(m_lines.get(i), 3, (m_fm.getHeight())*(i+1));
        g.drawRect(0, 0, getSize().width-1, getSize().height-1);
    }

    private Dimension calculateTipSize(String text)
    {
        m_lines.clear();
        int height=0, width=0;
        m_fm = getFontMetrics(getFont());
        // StringTokenizer skips the empty lines between consecutive newlines.
        StringTokenizer st = new StringTokenizer(text, "\n");
        for(int line=0, pos=0; st.hasMoreTokens(); line++, pos+=1)
        {
            String l;
            if (line>=max_line_number)
            {
                l = "...";
                text = text.substring(0, pos) + l;
                m_lines.add(l);
            }
            else
            {
                l = st.nextToken();
                m_lines.add(l);
            }
            try
            {
                int line_length = m_fm.stringWidth(l);
                width = width>line_length ? width : line_length;
                height += m_fm.getHeight();
            }
            catch(Exception e)
            {
                // If measuring fails, the size falls back to at least 50 wide and 20 high.
                width = 50<width ? width : 50;
                height = 20;
            }
            if (line>=max_line_number)
                break;
            pos+=l.length();
        }
        // Adds 8 pixels of padding to each dimension; paint draws text at x 3, with baselines one
        // font height apart.
        width += 8;
        height += 8;
        return new Dimension(width, height);
    }
}
