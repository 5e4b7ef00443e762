/*
 * Builds the panel for one ID conflict, where an item being copied clashes with an item already in
 * the destination project. It offers two large buttons, and each one hands a fixed Choice to the
 * receiver given to the constructor. The constructor builds both buttons at once and marks the one
 * with the later modified date as newer. decorate builds the layout later, so
 * setNumberOfRemainingConflicts must be called before decorate. Both decorate and
 * getTraversalPolicy read that count when they run to decide whether the apply-to-all check box is
 * shown and can take focus. After a choice, the caller reads the check box through
 * isApplyToAllSelected.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import com.alrania.integration.client.project.share.IdConflict;
import com.alrania.integration.client.ui.interchange.project.share.IdConflictResolver.Choice;

import java.awt.Color;
import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.focus.StaticFocusTraversalPolicy;
import org.alrania.ui.widget.button.BigButton;
import org.alrania.ui.widget.button.KongaCheckBox;

class IdConflictResolverUi implements UiProvider {

   /**
    * Built once in the constructor so that the same instance is both laid out and listed in the
    * focus order.
    */
   private final BigButton replace;
   private final BigButton keep;

   /** Number of conflicts remaining after this one. */
   private int numberOfRemainingConflicts;

   /**
    * Has no text until setNumberOfRemainingConflicts runs, and is only added to the layout when
    * that count is above zero.
    */
   private final JCheckBox applyToAllCheck;

   /**
    * Stays null until decorate runs, which is why requestFocus checks it first.
    */
   private OneColumnPanel ui;

   public IdConflictResolverUi(IdConflict conflict, final Receiver<Choice> receiver) {
      // Null when both dates are equal; then both identity comparisons below are false and neither
      // button shows "(newer)".
      IntegrationEntity newerEntity = getNewerEntity(conflict);

      replace = createButton(receiver, Choice.REPLACE,
                             "Move and Replace",
                             "Replace the item in the destination project with the item you are exporting:",
                             conflict.getCopiedEntity(),
                             conflict.getCopiedEntity() == newerEntity);

      keep = createButton(receiver, Choice.KEEP,
                          "Do Not Move",
                          "Keep the existing definition of the item in the destination project:",
                          conflict.getExistingEntity(),
                          conflict.getExistingEntity() == newerEntity);

      applyToAllCheck = new KongaCheckBox();
   }

   public void setNumberOfRemainingConflicts(int numberOfRemainingConflicts) {
      this.numberOfRemainingConflicts = numberOfRemainingConflicts;
      // For example, a count of 3 gives the label "Do this for next 3 conflicts" with the leading
      // ampersand kept in the string as written.
      applyToAllCheck.setText("&Do this for next " + numberOfRemainingConflicts + " conflicts");
   }

   public void decorate(UiCanvas canvas) {
      // The panel is a focus cycle root with a fixed policy, so Tab only cycles through the
      // buttons and, if present, the check box.
      ui = new OneColumnPanel()
               .withBackground(Color.WHITE)
               .withBorder(new BorderBuilder()
                              .line(Color.DARK_GRAY)
                              .empty(10))
               .asFocusCycleRoot()
               .withFocusTraversalPolicy(getTraversalPolicy());

      ui.setWeightX(1.0);
      ui.withInsets(0, 0, 5, 0);
      ui.add(TextStyles.BigAdminHintBold.makeLabel(
            "There is already an item with the same ID in the destination project"));
      ui.add(new JLabel("Click the item you want to keep"));

      ui.withInsets(10, 20, 10, 0);
      ui.addAll(replace, keep);

      // With no conflicts left after this one, the check box is neither added nor given focus,
      // matching getTraversalPolicy.
      if (numberOfRemainingConflicts > 0) {
         // Not opaque, so the white panel background shows behind the check box.
         applyToAllCheck.setOpaque(false);
         ui.withInsets(10, 0, 0, 0);
         ui.add(applyToAllCheck);
      }

      ui.decorate(canvas);
   }

   private FocusTraversalPolicy getTraversalPolicy() {
      Component[] order;
      // Must use the same test as decorate; listing a check box that was never added would put a
      // component outside the panel in the focus order.
      if (numberOfRemainingConflicts > 0) {
         order = new Component[]{replace.getUi(), keep.getUi(), applyToAllCheck};
      }
      else {
         order = new Component[]{replace.getUi(), keep.getUi()};
      }
      return new StaticFocusTraversalPolicy(order);
   }

   @Override
   public void requestFocus() {
      if (ui != null) {
         ui.requestFocus();
      }
   }

   /**
    * Both dates must be non-null, because Date.after throws NullPointerException on null. For
    * example, if the copy was modified later than the existing item, the copy is returned and the
    * Replace button is labelled newer. Equal dates return null.
    */
   private static IntegrationEntity getNewerEntity(IdConflict conflict) {
      Date copiedDate = conflict.getCopiedEntity().getModifiedAt();
      Date existingDate = conflict.getExistingEntity().getModifiedAt();

      if (copiedDate.after(existingDate))
         return conflict.getCopiedEntity();
      if (existingDate.after(copiedDate))
         return conflict.getExistingEntity();
      return null;
   }

   public boolean isApplyToAllSelected() {
      return applyToAllCheck.isSelected();
   }

   private BigButton createButton(Receiver<Choice> callback, final Choice choice, String title, String description, IntegrationEntity entity,
                                  boolean newer) {
      BigButton b = new BigButton(createButtonUi(title, description, entity, newer));
      // Each click forwards the choice this button was built with; the button itself keeps no
      // state about the decision.
      b.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            callback.handle(choice);
         }
      });
      b.setUnselectedBackground(Color.WHITE);
      return b;
   }

   private JComponent createButtonUi(String title, String description, IntegrationEntity entity, boolean newer) {
      OneColumnPanel panel = new OneColumnPanel();
      panel.withInsets(0, 0, 5, 0);
      panel.setWeightX(1.0);
      panel.add(createTop(title, description));
      panel.add(createBottom(entity, newer));
      // The content panel is wrapped by ComponentCanvasFactory.northBorder, and the resulting
      // component becomes the button face.
      return ComponentCanvasFactory.northBorder(panel).getUi();
   }

   private UiProvider createTop(String title, String description) {
      OneColumnPanel p = new OneColumnPanel();
      p.setWeightX(1.0);
      p.withInsets(0, 0, 2, 0);
      p.add(TextStyles.BigAdminHintBold.makeLabel(title));
      p.add(TextStyles.AdminHint.makeLabel(description));
      return p;
   }

   private UiProvider createBottom(IntegrationEntity entity, boolean newer) {
      BoxBuilder row = BoxBuilder.horizontal();
      // The large default icon for the entity's type is top-aligned, with 10 pixels of padding on
      // the left and 20 on the right.
      JLabel icon = new JLabel(IconStore.getIcons(entity).getDefaultIcon(EntityIcons.Size.LARGE));
      icon.setVerticalAlignment(SwingConstants.TOP);
      icon.setBorder(Empty.border(0, 10, 0, 20));
      OneColumnPanel info = createEntityInfo(entity, newer);
      row.add(icon).add(info);
      return row;
   }

   private OneColumnPanel createEntityInfo(IntegrationEntity entity, boolean newer) {
      OneColumnPanel p = new OneColumnPanel();
      p.setWeightX(1.0);
      p.withInsets(0, 0, 5, 0);
      p.add(TextStyles.DefaultBold.makeLabel(entity.getName()));

      JLabel projectLabel = new JLabel(EntityIcons.forType(EntityType.Project).getDefaultIcon(EntityIcons.Size.SMALL));
      // Shows the name of whatever project ProjectUtils.getProject returns for this entity.
      projectLabel.setText("Project: " + ProjectUtils.getProject(entity).getName());
      projectLabel.setHorizontalAlignment(SwingConstants.LEADING);
      p.add(projectLabel);

      // Uses Date.toString formatting; the " (newer)" suffix appears only on the entity picked by
      // getNewerEntity.
      String modified = "Date modified: " + entity.getModifiedAt();
      if (newer)
         modified += " (newer)";
      p.add(new JLabel(modified));
      return p;
   }

}
