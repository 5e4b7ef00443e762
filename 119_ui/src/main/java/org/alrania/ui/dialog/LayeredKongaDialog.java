package org.alrania.ui.dialog;

import com.google.common.base.Supplier;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JComponent;

import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.wait.WaitIndicator;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayContainerListener;
import org.alrania.ui.widget.overlay.OverlayPositioner;

/**
 * An extension of KongaDialog that supports the use of overlaid components.
 */
public class LayeredKongaDialog extends KongaDialog implements OverlayContainer {
    
    /**
     * Holds the base content and any overlays; it replaces the dialog's real content pane.
     */
    private final KongaLayeredPane layeredPane;
    private final BorderLayoutBuilder defaultLayout;
    
    public LayeredKongaDialog(final String title) {
        super(title);
        layeredPane = new KongaLayeredPane();
        defaultLayout = new BorderLayoutBuilder();
        init();
    }
    
    public LayeredKongaDialog(final Frame parent, final String title) {
        super(parent, title);
        layeredPane = new KongaLayeredPane();
        defaultLayout = new BorderLayoutBuilder();
        init();
    }
    
    public LayeredKongaDialog(final String title, final boolean modal) {
        super(title, modal);
        layeredPane = new KongaLayeredPane();
        defaultLayout = new BorderLayoutBuilder();
        init();
    }
    
    public LayeredKongaDialog(final Frame parent, final String title, final boolean modal) {
        super(parent, title, modal);
        layeredPane = new KongaLayeredPane();
        defaultLayout = new BorderLayoutBuilder();
        init();
    }

    public LayeredKongaDialog(final Dialog parent, final String title, final Image icon, final boolean modal) {
        super(parent, title, icon, modal);
        layeredPane = new KongaLayeredPane();
        defaultLayout = new BorderLayoutBuilder();
        init();
    }

   /**
    * Creates an application-modal dialog with the specified title and owner Window.
    * @param owner the owner of the dialog
    * @param title the title of the dialog
    */   
   public LayeredKongaDialog(final Window owner, final String title) {
       super(owner, title);
       layeredPane = new KongaLayeredPane();
       defaultLayout = new BorderLayoutBuilder();
       init();
    }

   /**
    * Creates a dialog with the specified title, owner Window and modality.
	* @param owner the owner Window from which the dialog is displayed or null if this dialog has no owner
	* @param title the title of the dialog or null if this dialog has no title
	* @param modalityType the modality type for this dialog
	*/
   public LayeredKongaDialog(final Window owner, final String title, final Dialog.ModalityType modalityType) {
	   super(owner, title, modalityType);
       layeredPane = new KongaLayeredPane();
       defaultLayout = new BorderLayoutBuilder();
       init();
    } 
   
   private void init() {
       // The default layout's container is the first base component, so content built through
       // getDefaultLayout shows without further setup.
       layeredPane.setBaseComponent(defaultLayout.container());
       // super.setContentPane bypasses the override below, which would otherwise make the layered
       // pane its own base component.
       super.setContentPane(layeredPane);
   }
   
   public BorderLayoutBuilder getDefaultLayout() {
       return defaultLayout;
   }
   
   @Override
   public void setContentPane(final Container contentPane) {
       // layeredPane is still null while the superclass constructor runs
       if (layeredPane != null) {
           // Once construction is done, replacing the content pane swaps only the base component,
           // so overlays and the wait indicator stay in place.
           layeredPane.setBaseComponent(contentPane);
       } else {
           super.setContentPane(contentPane);           
       }
   }

    @Override
    public void addOverlay(final JComponent overlay, final OverlayPositioner positioner) {
        layeredPane.addOverlay(overlay, positioner);
    }
    
    @Override
    public void removeOverlay(final JComponent overlay) {
        layeredPane.removeOverlay(overlay);
    }
    
    @Override
    public void addListener(final OverlayContainerListener listener) {
        layeredPane.addListener(listener);
    }
    
    @Override
    public void removeListener(final OverlayContainerListener listener) {
        layeredPane.removeListener(listener);
    }
    
    @Override
    public WaitLock startWait() {
        // The wait state is shown by the layered pane, not by the service built in
        // createWaitService.
        return layeredPane.startWait();
    }
    
    @Override
    public WaitLock startWait(final int depth) {
        return layeredPane.startWait(depth);
    }
    
    public boolean isInWaitState() {
        return layeredPane.isInWaitState();
    }
    
    /**
     * The layered pane is given the preferred size of the current base component, so the
     * dialog packs to fit that content.
     */
    @Override
    public void pack() {
        layeredPane.setPreferredSize(layeredPane.getBaseComponent().getPreferredSize());
        super.pack();
    }
    
    @Override
    protected final WaitService createWaitService() {
        return super.createWaitService();
    }
    
    /**
     * Use a different wait indicator.
     * 
     * Using this is equivalent to calling {@link KongaLayeredPane#setWaitIndicatorFactory(Supplier)} on the
     * KongaLayeredPane returned by {@link #getKongaLayeredPane()}.
     * 
     * @param waitIndicator  The new wait indicator factory.
     */
    public final void setWaitIndicatorFactory(final Supplier<WaitIndicator> waitIndicator) {
        layeredPane.setWaitIndicatorFactory(waitIndicator);
    }
    
    public final KongaLayeredPane getKongaLayeredPane() {
        return layeredPane;
    }
}
