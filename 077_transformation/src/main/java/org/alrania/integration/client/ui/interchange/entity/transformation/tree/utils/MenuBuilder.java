/*
 * Builds menu contents into either a menu bar or a popup menu, keeping the currently open submenus
 * on a stack. Items and separators go into the submenu on top of the stack, or into the bar or
 * popup when the stack is empty. addMenu pops entries until it reaches the requested parent, so a
 * caller returns to an outer menu by naming it. For popups it counts top-level items so that
 * getSingleCmd can hand back a lone command. Radio items are buffered by addRadioButtonMenuItem
 * and turned into one button group by endRadioButtonMenuItem.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.alrania.ui.widget.menu.KongaMenuItem;

/**
 *	Building Menu content.
 *
 *	Fills either a given menu bar or a given popup menu.
 */

public class MenuBuilder 
{
    private final Stack<JMenu>  m_menu_stack;
    private JMenuBar            m_menu_bar;

    private JPopupMenu 			m_popup_menu;

    private final ActionListener m_handler;

    public MenuBuilder (ActionListener l, JMenuBar mb)
    {
        m_menu_stack = new Stack<JMenu>();
        m_menu_bar = mb;
        m_handler = l;
    }

    public MenuBuilder (
    	ActionListener  	l, 
      JPopupMenu      	menu
    ) {
        m_menu_stack = new Stack<JMenu>();

        m_popup_menu = menu;
        // The popup is emptied, so each builder starts from no content.
        m_popup_menu.removeAll();
        
        m_handler = l;
        
        // The font metrics are set only for a popup; addMenu reads them only on its popup branch.
        fm = menu.getFontMetrics( menu.getFont() );
    }
    
    public JMenu addMenu(String caption, JMenu parent) 
    {
        JMenu menu = new JMenu(caption);
        
        /* Find out the "parent" in the stack. */
        while ( !m_menu_stack.empty() 
           && m_menu_stack.peek() != parent
        )  {
            // Example: with the stack [File, Recent], addMenu("X", File) pops Recent and adds X
            // under File. A null parent, or one not on the stack, empties the stack and puts the
            // menu at the top level.
            m_menu_stack.pop();
        }
        
        if ( m_menu_stack.empty() ) {
        	if ( m_menu_bar != null ) {
            m_menu_bar.add(menu);
        	} else {
        		m_popup_menu.add(menu);
        		
        		// Tracks the widest top-level caption, starting from 100 pixels.
        		int l = fm.stringWidth(caption);
        		if ( l > width ) width = l;
        	}
        } else {
        	parent.add(menu);
        }
        // The new menu becomes the current container for the items that follow.
        m_menu_stack.push(menu);
        
        return menu;
    }
    
    private FontMetrics fm;
    private int width = 100;
    
    public void endOfCurrentMenu() {
    	if ( !m_menu_stack.empty() ) {
    		m_menu_stack.pop();
    	}
    }

    public JMenu addMenu(String caption) 
    {
        return addMenu(caption, (JMenu)null);
    }
    
    public void addAction(Action a) {
    	addMenuItemImpl( new KongaMenuItem(a) );
    }

    public void addMenuItem(JMenuItem menu, boolean enabledIn) 
    {
        addMenuItemImpl(menu);
        
        // The shared handler and the enabled state are applied after the item has been placed.
        menu.addActionListener(m_handler);
        menu.setEnabled(enabledIn);
    }
    
    private void addMenuItemImpl(JMenuItem menu) {
        if ( m_menu_stack.empty() ) {
        	if ( m_menu_bar != null ) {
            m_menu_bar.add(menu);
        	} else {
            m_popup_menu.add(menu);
            // Only top-level items of a popup are counted, and cmd keeps the last one added.
            nCmd++;
            
            cmd = menu;
        	}
        } else {
        	m_menu_stack.peek().add(menu);
        }
    }

    public JMenuItem addMenuItem(String label, boolean enabledIn) 
    {
        JMenuItem menuItem = new JMenuItem(label);
        addMenuItem(menuItem, enabledIn);
        
        return menuItem;
    }

    public JMenuItem addMenuItem(String label) 
    {
        return addMenuItem(label, true);
    }
    
    private List<String>	commands;
    
    /**
     * Collects a radio button item; the items are created by endRadioButtonMenuItem().
     */
    public void addRadioButtonMenuItem(String label, boolean selected) 
    {
    	if ( commands == null ) {
    		commands = Lists.newArrayList();
    	}
    	
    	// the first character holds the selection state
    	String sItem = ( selected? "T" : "F" ) + label;
    	
			// The first character of the stored string records the selection state: "T" for
			// selected, "F" for not.
			commands.add( sItem );
    	nCmd++;
    }
    
    public void endRadioButtonMenuItem() {
    	
    	ButtonGroup gp = new ButtonGroup();
			JRadioButtonMenuItem item;
			
			boolean selected;
			String key;

    	// The list exists only after at least one addRadioButtonMenuItem call since the last group
    	// was built.
    	for ( String c0 : commands ) {
    		
    			selected = c0.startsWith("T");
    			key = c0.substring(1);
    			
    			item = new JRadioButtonMenuItem( key, selected );
    			
    			gp.add(item);

    			// Added through addMenuItem, so radio items get the same placement, handler and
    			// enabled state as plain items.
    			addMenuItem(item, true); 
    	}
    	
    	// Cleared so the next radio group starts empty.
    	commands = null;
    }
    
    private int nCmd;
    private JMenuItem cmd;
    
    public void addMenuSeparator() 
    {
    	if ( !m_menu_stack.empty() ) {
    		m_menu_stack.peek().addSeparator();
    	} else if ( m_popup_menu != null ) {
    		m_popup_menu.addSeparator();
    	}
    }
    
		public void show (
			Component			c,
			int     			x,
			int     			y
		) {
			if ( m_popup_menu != null ) {
				// An empty popup is not shown at all.
				if ( m_popup_menu.getComponentCount() == 0 ) return;
				
			    m_popup_menu.show(c, x, y);
	        } 
		}
    
  public JMenuItem getSingleCmd(){
  	// A lone item is returned only for a popup-based builder; a menu bar builder always gets null.
  	if ( nCmd == 1 ) {
  		if ( m_menu_bar == null && m_popup_menu != null )
  		return cmd;
  	} 
  	
  	return null;
    }
}
