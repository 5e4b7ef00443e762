/*
 * Lays out the script builder with its sections in a sectioned split pane whose selector buttons
 * form a column on the right edge. Beside it, the left column holds the editor and, when
 * setDebugUi was called, a hideable test console below it. The first addSection creates the
 * section split, and buildUi picks one of three shapes depending on whether a test console and any
 * sections exist. After display, the first section is shown and the console is hidden unless
 * selectTestAndDebuggingTab ran first; reopening the console clamps its divider.
 */
package org.alrania.integration.client.ui.script.builder.layout;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

import org.alrania.application.ui.widget.HideableSplitPane;
import org.alrania.application.ui.widget.HideableSplitPaneToggle;
import org.alrania.application.ui.widget.SectionedSplitPane;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.integration.client.ui.script.builder.ExpressionAreaStatusPanel;
import org.alrania.integration.client.ui.script.builder.ScriptTestUi;
import org.alrania.lang.Intervals;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.resources.UiResourceBundle;

public final class ButtonBasedLayout extends AbstractScriptBuilderLayout
{
    /**
     * Null until the first addSection; while null, buildUi returns only the left column.
     */
    private SectionedSplitPane sectionSplit;

    /**
     * Set only by setDebugUi; buildUi uses it to tell whether the editor was already placed in the
     * test split.
     */
    private HideableSplitPaneToggle topBottomToggle;

    /**
     * Set by selectTestAndDebuggingTab so that postDisplay leaves the console showing.
     */
    private boolean testSectionSelected;


    public ButtonBasedLayout(ExpressionArea expressionArea, ExpressionAreaStatusPanel statusPanel)
    {
        super(expressionArea, statusPanel);
    }

    public void setSourceTree(UiProvider ui)
    {
        addSection("&Source Tree", ClientIcons.getIcon("SourceTree.16"), ui);
    }

    public void addSection(String title, Icon icon, UiProvider section)
    {
        prepareNewSection();
        // The section button gets no title, only the icon; the title, parsed by the mnemonic
        // factory, supplies the tooltip text.
        sectionSplit.addSection(null, icon, section).setToolTip(UiResourceBundle.MNEMONIC_FACTORY.fromString(title).getText());
    }

    private void prepareNewSection()
    {
        if (sectionSplit == null)
        {
            sectionSplit = createSectionSplit();
        }
    }

    private SectionedSplitPane createSectionSplit()
    {
        HideableSplitPane split = new HideableSplitPane(1, 1);
        split.putClientProperty("section_split", Boolean.TRUE);
        // The left column takes three quarters of any extra width and cannot shrink below 50 by 50
        // pixels.
        split.setResizeWeight(0.75);
        split.setOpaque(false);
        split.setDividerSize(4);
        split.setLeftMinimumSize(new Dimension(50, 50));
        split.setLeftComponent(left);

        SectionedSplitPane sectionSplit = new SectionedSplitPane(split);
        // The control panel is placed in the east column by layoutToggleButtons instead.
        sectionSplit.setIncludeControlPanelInLayout(false);
        sectionSplit.setOpaque(false);

        return sectionSplit;
    }

    public void setDebugUi(ScriptTestUi testingUi)
    {
        HideableSplitPane split = createTopBottomSplit();
        topBottomToggle = new HideableSplitPaneToggle(split, Icons.TEST_ICON_16);
        topBottomToggle.setToolTipWhenDisplayed("Hide the test console");
        topBottomToggle.setToolTipWhenHidden("Show the test console");
        split.setTopComponent(top);
        split.setBottomComponent(testingUi);
        left.center(split);

        // Setting this makes isTestingEnabled in the base class return true.
        topBottomSplit = split;

        split.addPropertyChangeListener("hidden", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                // Only the change to shown, when hidden becomes false, adjusts the divider.
                if (Boolean.FALSE.equals(event.getNewValue()))
                {
                    makeSureTestSectionVisible();
                }
            }
        });
    }

    private static HideableSplitPane createTopBottomSplit()
    {
        HideableSplitPane split = new HideableSplitPane(0, 1);
        split.putClientProperty("test_split", Boolean.TRUE);
        split.setDividerSize(4);
        split.setResizeWeight(0.5);
        // A zero minimum lets the console collapse fully.
        split.setBottomMinimumSize(new Dimension(0, 0));
        split.setBottomPreferredSize(new Dimension(20, 20));
        split.setDividerHidden(false);
        return split;
    }

    private void makeSureTestSectionVisible()
    {
        double proportionalDividerLocation = topBottomSplit.getProportionalDividerLocation();
        // Clamps the divider to between half and three quarters of the height: a location of 0.95
        // becomes 0.75, and at 400 pixels tall the divider goes to 300, leaving 100 for the
        // console.
        double validatedProportionalDividerLocation = Intervals.valueWithin(proportionalDividerLocation, 0.5, 0.75);
        int height = topBottomSplit.getHeight();
        if (height > 0)
        {
            topBottomSplit.setDividerLocation((int) (validatedProportionalDividerLocation * height));
        }
        else
        {
            // Before layout the height is 0, so the proportion is handed to
            // tryToSetPropertionalDividerLocation, with 5 passed, instead of a pixel value.
            topBottomSplit.tryToSetPropertionalDividerLocation(validatedProportionalDividerLocation, 5);
        }

    }

    protected JComponent buildUi()
    {
        // Without a test console, the editor is placed in left here instead of in setDebugUi.
        if (topBottomToggle == null)
        {
            left.center(top);
        }
        // With no sections, left is the whole UI and there is no button column.
        if (sectionSplit == null)
        {
            return left.container();
        }
        sectionSplit.useSelectorIndexAsShortcut();
        BorderLayoutBuilder ui = new BorderLayoutBuilder(2, 2).nonOpaque();
        ui.center(sectionSplit).east(layoutToggleButtons());
        return ui.container();
    }

    private JComponent layoutToggleButtons()
    {
        JComponent sectionsControlPanel = sectionSplit.getControlPanel();
        if (topBottomToggle == null)
        {
            return Vertical.box().leftAligned().nonOpaque().add(sectionsControlPanel).glue().container();
        }
        // Glue pushes the test console toggle to the bottom of the button column, below the
        // section buttons.
        JToggleButton testToggleButton = topBottomToggle.getToggle();
        return Vertical.box().leftAligned().nonOpaque().add(sectionsControlPanel).glue().add(testToggleButton).container();
    }

    protected void postDisplay()
    {
        if (sectionSplit != null && !sectionSplit.isEmpty())
        {
            // Deferred to a later event, and the split preference is attached only after the first
            // section is shown.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    sectionSplit.showSection(0);
                    setSectionSplitPreferenceStore(sectionSplit.getSplitPane());
                }
            });
        }

        // Hides the console at startup unless selectTestAndDebuggingTab already asked for it.
        if (topBottomSplit != null && !testSectionSelected)
        {
            ((HideableSplitPane)topBottomSplit).setDividerHidden(true);
        }
    }

    public void selectTestAndDebuggingTab()
    {
        // Does nothing without a test console. If called before display, the flag keeps
        // postDisplay from hiding the console again.
        if (topBottomSplit != null)
        {
            ((HideableSplitPane)topBottomSplit).setDividerHidden(false);
            testSectionSelected = true;
        }
    }
}
