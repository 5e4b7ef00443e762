/*
 * Holds shared static drawing resources for the mapping trees. These are the expand, collapse and
 * multiple-marker images from a resource bundle, colors, and fonts whose size is set through
 * updateFonts. The panel itself is a transparent JPanel that can report the window containing it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.look.Colors;
import org.alrania.ui.UIManager2;

/**
   ----------------------------------------------------------
   Class created to manage the colors used by the tree nodes
   ----------------------------------------------------------
**/
public class StagingPanel extends JPanel
{
    /**
     * The bundle and images load when the class is first initialized. A missing bundle or key
     * makes class initialization fail, and an object of another type fails the Image cast.
     */
    private static final ResourceBundle s_resources                 = ResourceBundle.getBundle("org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.Icons");
    public static final Image           m_imgExpand                 = (Image)s_resources.getObject("Expand"      );
    public static final Image           m_imgPartExpand             = (Image)s_resources.getObject("PartExpand"  );
    public static final Image           m_imgCollapse               = (Image)s_resources.getObject("Collapse"    );
    public static final Image           m_imgMultiple               = (Image)s_resources.getObject("Multiple"    );
    /**
     * The colors are public and not final, so any code can change them for every tree at once.
     */
    public static       Color           m_clrBgdTree                = new Color(255,255,255);
    public static       Color           m_clrLightBgd               = new Color(243, 243, 239);
    public static       Color           m_clrUnderLine              = new Color(70, 105, 150);
    public static       Color           m_clrHighLightText          = Color.BLACK;
    public static       Color           m_clrHighLightRect          = Color.BLACK;
    public static       Color           m_clrFolderText             = UIManager2.getColor(
    		"alrania.mappingtree.folderColor", Colors.THEME_TEXT_COLOR);
    public static       Color           m_clrAttributeText          = UIManager2.getColor(
    		"alrania.mappingtree.attributeColor", Colors.THEME_TEXT_COLOR);
    public static       Color           m_clrPreconditionText       = UIManager2.getColor(
    		"alrania.mappingtree.preconditionColor", Colors.THEME_TEXT_COLOR);
    public static       Color           m_clrDefaultValueText       = Color.DARK_GRAY;
    public static       Color           m_clrWarningText            = new Color(205, 0, 0);
    public static       Color           m_clrBatchNode              = Color.GREEN.darker();
    /**
     * Zero marks fonts that have not been sized yet; the static block below replaces the null
     * fonts.
     */
    public static int                   m_textSize                  = 0;
    public static Font                  m_font12Bold                = null;
    public static Font                  m_font11Bold                = null;
    public static Font                  m_font11Plain               = null;
    public static Font                  dataValueFont               = new Font ("Sans Serif, Verdana", Font.PLAIN, 14);
    
    static
        {
        // Field initializers run first in textual order, so m_textSize is still 0 here and the
        // fonts always start at size 14.
        if (m_textSize == 0)
            updateFonts(14);
        }

    /**
     * Rebuilds all four fonts from sz: with sz 12 the first bold font is 13 and the other three
     * are 12. Font references already held elsewhere keep the old size.
     */
    public static void updateFonts (int sz)
        {
        m_textSize = sz;
        m_font12Bold   = new Font ("Verdana", Font.BOLD, m_textSize + 1);
        m_font11Bold   = new Font ("Verdana", Font.BOLD, m_textSize);
        m_font11Plain  = new Font ("Verdana", Font.PLAIN, m_textSize);
        dataValueFont  = new Font ("Sans Serif, Verdana", Font.PLAIN, m_textSize);
        }


    
    public StagingPanel()
    {
        super();
        // Not opaque, so the parent's background shows through.
        setOpaque(false);
    }
    
    /**
     * Null when the panel is not inside a window.
     */
    public Window getOwner()
        {
        return SwingUtilities.getWindowAncestor (this);
        }


    }
