/*
 * Lays out the toolbar strip of a TreeMapper: the constructor wraps the given actions and the
 * tree, zoom and formula actions in buttons and adds them to a panel with no layout manager. The
 * buttons get a position and size only when adjustComponentSize(width) is called. That method
 * places tree buttons at both edges, the optional load and test buttons near the left fifth, zoom
 * buttons at the centre, and the map, formula and auto-mapper buttons near the right fifth.
 * paintComponent then draws separators around those groups, using the tree mapper's applet width
 * rather than the width given to the layout.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.panel;

import com.google.common.base.Optional;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeVisibilityOptionsMenuBuilder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.OpenFormulaBuilderAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeExpansionAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.ZoomAction;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.PopupMenuButton;

public class ButtonPanel extends JPanel {
	
	/**
	 * Both sizes are 0 when ClientInfo.isDataLoader() returns true; g_buttonWidth also shifts the
	 * zoom buttons and the separators around them.
	 */
	public static final int g_buttonPanelHeight = 
			ClientInfo.isDataLoader() ? 0 : 36;
	public static final int g_buttonWidth =
			ClientInfo.isDataLoader() ? 0 : 62;
	private final TreeMapper treeMapper;
	private final JButton mapButton;
	private final JButton autoMapperButton;
	private final JButton formulaButton;
	private final Optional<KongaButton> loadSourceButton;
	private final Optional<KongaButton> testTransformationButton;
	private final Optional<KongaButton> testOperationButton;
	private final JButton sourceTreeExpansionButton;
	private final JButton targetTreeExpansionButton;
	private final PopupMenuButton sourceTreeNodeVisibilityOptionsButton;
	private final PopupMenuButton targetTreeNodeVisibilityOptionsButton;
	private final KongaButton zoomInButton;
	private final KongaButton zoomOutButton;

	/**
	 * Each of loadSourceAction, testTransformationAction and testOperationAction may be null, and
	 * a null one gets no button, so it is neither added nor laid out.
	 */
	public ButtonPanel(TreeMapper treeMapper, JButton mapButton, Action autoMapperAction, Action loadSourceAction, Action testTransformationAction, Action testOperationAction) {

		// With a null layout, child bounds come only from adjustComponentSize.
		super.setLayout(null);

		this.treeMapper = treeMapper;
		this.mapButton = mapButton;
		autoMapperButton = createButtonFor(autoMapperAction);
		loadSourceButton = createButtonForOptionalAction(loadSourceAction);
		testTransformationButton = createButtonForOptionalAction(testTransformationAction);
		testOperationButton = createButtonForOptionalAction(testOperationAction);
		
		formulaButton = createFormulaButton();
		sourceTreeExpansionButton = KongaButton.forToolbar(new TreeExpansionAction(this.treeMapper.m_sourceTreeComponent));
		targetTreeExpansionButton = KongaButton.forToolbar(new TreeExpansionAction(this.treeMapper.m_targetTreeComponent));
		
		NodeVisibilityOptionsMenuBuilder builder = new NodeVisibilityOptionsMenuBuilder(this.treeMapper);
		sourceTreeNodeVisibilityOptionsButton = builder.buttonForSourceTree();
		targetTreeNodeVisibilityOptionsButton = builder.buttonForTargetTree();
		
		zoomInButton  = createButtonFor(ZoomAction.zoomIn(this.treeMapper));
		zoomOutButton = createButtonFor(ZoomAction.zoomOut(this.treeMapper));
		

		add(mapButton);
		add(formulaButton);
		add(sourceTreeExpansionButton);
		add(targetTreeExpansionButton);
		add(sourceTreeNodeVisibilityOptionsButton);
		add(targetTreeNodeVisibilityOptionsButton);
		add(zoomInButton);
		add(zoomOutButton);
		add(autoMapperButton);
		if ( loadSourceButton.isPresent() ) {
			add(loadSourceButton.get());
		}
		if ( testTransformationButton.isPresent() ) {
			add(testTransformationButton.get());
		}
		if ( testOperationButton.isPresent() ) {
			add(testOperationButton.get());
		}
}

	
	private KongaButton createFormulaButton() {
		KongaButton button = new KongaButton(new OpenFormulaBuilderAction(treeMapper));
		ButtonUtils.configureButtonForToolBar(button);
		return button.withMediumActionIcon();
	}
	

	public void adjustComponentSize(int width) {
		
		int buttonTop = 4;
		int treeButtonSize = 25;
		int treeButtonHeight = 25;
		int treeButtonLeft = 3;
		int treeButtonTop = buttonTop + 2;
		int treeButtonGap = 5;
		sourceTreeExpansionButton.setBounds(treeButtonLeft, treeButtonTop, treeButtonSize, treeButtonHeight);
		sourceTreeNodeVisibilityOptionsButton.setBounds(treeButtonLeft + (treeButtonSize + treeButtonGap), treeButtonTop, treeButtonSize, treeButtonHeight);

		// With width 1000, x starts at 110, so the optional buttons sit at 110, 160 and 210. An
		// absent one lets the next take its slot, since x advances only after a button is placed.
		int x = width/5 - 90;
		int buttonWidth = 48;
		int buttonGap = 2;
		if ( loadSourceButton.isPresent() ) {
			loadSourceButton.get().setBounds(x, buttonTop, buttonWidth, 32);
			x += buttonWidth + buttonGap;
		}
		if ( testTransformationButton.isPresent() ) {
			testTransformationButton.get().setBounds(x, buttonTop, buttonWidth, 32);
			x += buttonWidth + buttonGap;
		}
		if ( testOperationButton.isPresent() ) {
			testOperationButton.get().setBounds(x, buttonTop, buttonWidth, 32);
		}
		
		// With width 1000 and g_buttonWidth 62, zoom in sits at 440 and zoom out at 498, on either
		// side of the centre at 500.
		zoomInButton.setBounds(width/2 - g_buttonWidth + 2, buttonTop, buttonWidth, 32);
		zoomOutButton.setBounds(width/2 - 2, buttonTop, buttonWidth, 32);

		// With width 1000 the map, formula and auto-mapper buttons sit at 725, 775 and 825.
		int mapButtonX = 4*width/5 - 75;
		mapButton.setBounds(mapButtonX, buttonTop, buttonWidth, 32);
		int formulaButtonX = mapButtonX + buttonWidth + buttonGap;
		formulaButton.setBounds(formulaButtonX, buttonTop, buttonWidth, 32);
		autoMapperButton.setBounds(formulaButtonX + buttonWidth + buttonGap, buttonTop, buttonWidth, 32);

		// This mirrors the left edge: with width 1000 the expansion button sits at 972 and the
		// visibility button at 942.
		int targetTreeButtonX = width - treeButtonSize - treeButtonLeft;
		targetTreeExpansionButton.setBounds(targetTreeButtonX, treeButtonTop, treeButtonSize, treeButtonHeight);
		targetTreeNodeVisibilityOptionsButton.setBounds(targetTreeButtonX - (treeButtonSize + treeButtonGap), treeButtonTop, treeButtonSize, treeButtonHeight);

        validate();
	}
		  
	@Override
	public void paintComponent(Graphics g) {

        // The separator at 67 falls just right of the left tree buttons, which end at 58, and
        // m_appletWidth - 69 mirrors it. The central pair brackets the zoom buttons, at 431 and
        // 557 for width 1000.
        g.setColor(Color.lightGray);
        verticalLine(g, 67);
        verticalLine(g, treeMapper.m_appletWidth - 69);
        verticalLine(g, treeMapper.m_appletWidth/2 - g_buttonWidth - 7);
        verticalLine(g, treeMapper.m_appletWidth/2 + g_buttonWidth - 5);
        // The light gray row 0 and the white row 1 form the top edge; vertical separators start at
        // row 2 so they stay below it.
        g.drawLine(0, 0, treeMapper.m_appletWidth, 0);
        g.setColor(Color.white);
        g.drawLine(0, 1, treeMapper.m_appletWidth, 1);
        
	}  	


	private static void verticalLine(Graphics graphics, int x) {

        graphics.drawLine(x, 2, x, g_buttonPanelHeight);

	}
	
	
	/**
	 * Returns absent for a null action, which keeps that button out of both the panel and the
	 * layout.
	 */
	private static Optional<KongaButton> createButtonForOptionalAction(Action action) {
		
		if ( action == null ) {
			return Optional.absent();
		}
		
		return Optional.of(createButtonFor(action));
	}
	
	
	private static KongaButton createButtonFor(Action action) {
		
		KongaButton button = KongaButton.forToolbar(action);
		button.setUseMediumActionIcon(true);
		return button;
		
	}


}
