package org.alrania.tools.xml.xmlviewer.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.alrania.tools.xml.xmlviewer.XmlFile;
import org.alrania.ui.util.find.SearchAndReplaceTextComponentTarget;
import org.alrania.ui.util.find.SearchTarget;
import org.alrania.ui.widget.text.KongaTextPane;
import org.alrania.ui.widget.tree.TreeSearchTarget;
import org.alrania.ui.xml.TreeController;
import org.alrania.ui.xml.XmlTextViewer;
import org.alrania.ui.xml.XmlTree;

/**
 * The frame used to display XML documents in the XML Viewer. Each instance of this
 * class represents a specific XML document and may be used to render the
 * document in either a tree or a read-only text view mode.
 * One of these two view modes may be selected at a time and toggling the view
 * modes is supported.
 */
@SuppressWarnings("serial")
public final class XmlDocumentFrame extends JInternalFrame {

   /**
    * The only two view modes; currentMode and currentDefaultMode always hold one of them.
    */
   public static final int TEXT_MODE = 0;
   public static final int TREE_MODE = 1;

   /**
    * The default document view mode for each instance created. That is, once the
    * user changes the view mode of any existing XmlDocumentFrame, all XmlDocumentFrame
    * objects that are created following this action will be created using
    * the view mode selected by the user
    */
   private static int currentDefaultMode = TREE_MODE;

   // We keep track of the currently opened frames by storing their instance numbers,
   // which determine the window positions so subsequent windows do not appear overlapped
   private static Set<Integer> frameInstanceNumbers = new HashSet<Integer>();

   private final static int X_OFFSET = 30;
   private final static int Y_OFFSET = 30;

   private final int instanceNumber;

   // The document we are viewing
   private final XmlFile xmlFile;

   // The text widget if used; only assigned once its content is loaded
   private volatile JTextPane textArea;

   // Guards the one-time creation of the text widget
   private final Object textAreaLock = new Object();

   // The tree widget if used
   private XmlTree tree;

   // We allow tree manipulation (expand/collapse)
   private TreeController treeController;

   // The current document view (mode)
   private int currentMode;

   // Copy action for the text view
   private CopyAction copyAction;

   private JPanel panel;

   //------------------------------------------------------------------------------------------------------------------
   public int getCurrentDisplayMode() {
      return currentMode;
   }

   /**
    * The text accessors return "" or -1 until text mode has been shown once, because textArea is
    * only created then.
    */
   public String getDisplayedText() {
      return textArea == null? "" : textArea.getText();
   }

   public void setTextSelection(int from, int to) {
      if (textArea != null) {
         textArea.setSelectionStart(from);
         textArea.setSelectionEnd(to);
         textArea.getCaret().setSelectionVisible(true);
      }
   }

   public int getCurrentTextCaretPosition() {
      return textArea == null? -1 : textArea.getCaretPosition();
   }

   public void setTextCaretPosition(int pos) {
      if (textArea != null) {
         // Negative positions are clamped to 0.
         textArea.setCaretPosition(Math.max(0, pos));
      }
   }

   public String getCurrentTextSelection() {
      return textArea == null? "" : textArea.getSelectedText();
   }

   public int getCurrentTextSelectionStart() {
      return textArea == null? -1 : textArea.getSelectionStart();
   }

   public int getCurrentTextSelectionEnd() {
      return textArea == null? -1 : textArea.getSelectionEnd();
   }

   public TreeController getTreeController() {
      return treeController;
   }

   /**
    * The target follows the current mode, so a search started after a mode switch works on the
    * newly shown view.
    */
   public SearchTarget getSearchTarget() {
      if (getCurrentDisplayMode() == TEXT_MODE) {
         return new SearchAndReplaceTextComponentTarget(textArea);
      } else {
         return new TreeSearchTarget(tree);
      }
   }

   //------------------------------------------------------------------------------------------------------------------
   /**
    * @param mainWindow The parent window that will hold this frame
    * @param xmlFile The XML file we are viewing
    */
   public XmlDocumentFrame(final MainWindow mainWindow, XmlFile xmlFile) {
      super(xmlFile.getName(), true, true, true, true);
      setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

      // Taken before initUi, which uses it to place the frame.
      instanceNumber = getInstanceNumber();

      // So we can free the instance number when we close
      addInternalFrameListener(new InternalFrameAdapter() {
         @Override
         public void internalFrameClosed(InternalFrameEvent e) {
            frameInstanceNumbers.remove(instanceNumber);
            mainWindow.onInternalFrameClosed(XmlDocumentFrame.this);
         }
      });

      this.xmlFile = xmlFile;

      initUi();
   }

   /**
    * Returns and reserves the lowest positive number not held by an open frame. Numbers freed on
    * close are reused: with 1, 2 and 3 open and 2 closed, the next frame gets 2.
    */
   private static int getInstanceNumber() {
      int n = 1;
      while (true) {
         Integer number = Integer.valueOf(n);
         if (!frameInstanceNumbers.contains(number)) {
            frameInstanceNumbers.add(number);
            return number;
         }
         n++;
      }
   }

   private void initUi() {
      setFrameIcon(null);
      Container container = getContentPane();
      container.setLayout(new BorderLayout());

      // Must exist before ModePanel, which embeds its control panel, and before mapKeyStrokes,
      // which binds its actions.
      treeController = new TreeController();

      container.add(new ModePanel(), BorderLayout.NORTH);

      // Must exist before displayText or displayTree, which fill it.
      panel = new JPanel(new BorderLayout());

      currentMode = currentDefaultMode;
      if (currentDefaultMode == TEXT_MODE) {
         displayText();
      } else {
         displayTree();
      }

      container.add(panel, BorderLayout.CENTER);

      // Map custom keystrokes to the tree
      mapKeyStrokes();

      // setSize after pack replaces the packed size, so every frame opens at 600x600.
      pack();
      setSize(600, 600);

      // Cascades frames by instance number: frame 3 opens at (90, 90).
      final int xoffset = X_OFFSET * instanceNumber;
      final int yoffset = Y_OFFSET * instanceNumber;
      setLocation(xoffset, yoffset);
   }

   private void mapKeyStrokes() {

      // Map the key sequences; events are bubbled up from focused component
      // to parent components all the way up to the internal frame
      InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // Ctrl+1 expands and Ctrl+2 collapses through the tree controller's actions.
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_DOWN_MASK), "expand");
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_DOWN_MASK), "collapse");

      // For each action name, unique object reference to the action
      ActionMap am = getActionMap();
      am.put("expand", treeController.getExpandAction());
      am.put("collapse", treeController.getCollapseAction());
   }

   private void displayTree() {
      // The tree is built once and reused when switching back to tree mode.
      if (tree == null) {
         tree = XmlTree.createTree(xmlFile.getRoot());
      }

      treeController.setTree(tree);
      panel.removeAll();
      panel.add(new JScrollPane(tree), BorderLayout.CENTER);
      revalidate();
   }

   private void displayText() {

      // The text view is built off the event dispatch thread
      new Thread() {
         @Override
         public void run() {

            // The text pane is built once. Later switches to text mode only put it back in the
            // panel.
            synchronized (textAreaLock) {
               if (textArea == null) {
                  JTextPane pane = new KongaTextPane();

                  XmlTextViewer xmlViewer = new XmlTextViewer(pane);
                  xmlViewer.view(xmlFile.getFileObject());
                  pane.setEditable(false);
                  copyAction = new CopyAction(pane);
                  textArea = pane;
               }
            }

            // The panel swap runs on the event dispatch thread. copyAction is already set here
            // because it is created together with textArea.
            SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                  // The user may have switched back to tree mode meanwhile
                  if (currentMode != TEXT_MODE) {
                     return;
                  }

                  // Disable tree controls (no longer in tree mode)
                  treeController.setTree(null);

                  // Add the text component view
                  panel.removeAll();
                  panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
                  copyAction.setEnabled(true);
                  revalidate();
               }
            });
         }
      }.start();
   }

   //------------------------------------------------------------------------------------------------------------------
   public void saveFile() throws IOException {
      File file = xmlFile.getFileObject();
      saveFileAs(file);
    }

   public void saveFileAs(File file) throws IOException {
      String content;
      // Once the text view has been built, its contents are saved even while the tree is shown,
      // because textArea is kept. Otherwise the file's formatted text is saved.
      if (textArea == null) {
         content = xmlFile.toFormattedText();
      } else {
         content = textArea.getText();
      }
      xmlFile.saveFileAs(content, file);
   }

   //------------------------------------------------------------------------------------------------------------------
   private final class ModePanel extends JPanel implements ActionListener {

      private final JRadioButton m_btnTree;
      private final JRadioButton m_btnText;

      public ModePanel() {

         setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

         m_btnTree = new JRadioButton("Tree", currentDefaultMode == TREE_MODE);
         m_btnText = new JRadioButton("Text", currentDefaultMode == TEXT_MODE);
         m_btnTree.addActionListener(this);
         m_btnText.addActionListener(this);

         ButtonGroup g = new ButtonGroup();
         g.add(m_btnTree);
         g.add(m_btnText);

         add(m_btnTree);
         add(m_btnText);
         add(Box.createHorizontalGlue());
         add(treeController.getControlPanel());
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         if (e.getSource() == m_btnTree) {
            // Clicking the mode already shown does nothing. A real switch also becomes the default
            // mode for frames opened afterwards.
            if (m_btnTree.isSelected() && currentMode != TREE_MODE) {
               currentMode = TREE_MODE;
               displayTree();

               // Null if the text view was never built.
               if (copyAction != null) {
                  copyAction.setEnabled(false);
               }

               currentDefaultMode = TREE_MODE;
            }

         } else if (e.getSource() == m_btnText) {
            if (m_btnText.isSelected() && currentMode != TEXT_MODE) {
               currentMode = TEXT_MODE;
               displayText();

               currentDefaultMode = TEXT_MODE;
            }
         }
      }
   }
}
