/*
 * Shows the user a dialog listing the target fields whose date mappings could not take the new
 * date options. The constructor merges field names from both lists into a sorted list without
 * duplicates. show queues the dialog on the Swing event thread, where the nested Ui builds the
 * list, a copy button and the OK button. FieldListCopier supplies the clipboard text as the names
 * joined by the platform line separator.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Joiner;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.awt.EventQueue;
import java.util.List;
import java.util.SortedSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.AlertIcons;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.system.SystemUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.CopyToClipboardButton;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

final class StaleDateMappingsWarning {

  private final ImmutableList<String> targetFields;

  public StaleDateMappingsWarning(List<DateMapping> maps, List<DateMapping> unparsableDateMaps) {
    // Example: maps targeting B and A, plus an unparsable map targeting A, give the list [A, B].
    this.targetFields = ImmutableList.copyOf(collectTargetFieldNames(maps, unparsableDateMaps));
  }

  private SortedSet<String> collectTargetFieldNames(List<DateMapping> maps,
      List<DateMapping> unparsableDateMaps) {
    // A TreeSet keeps names in natural string order and drops a name that appears in both lists.
    SortedSet<String> names = Sets.newTreeSet();
    for (DateMapping map : maps) {
      names.add(map.getTargetFieldName());
    }

    for (DateMapping map : unparsableDateMaps) {
      names.add(map.getTargetFieldName());
    }

    // Callers are expected to pass at least one mapping across both lists; this check runs only
    // when assertions are enabled.
    assert !names.isEmpty();
    return names;
  }

  public void show() {
    // show can be called from any thread; the Swing components are created in showEDT on the event
    // thread.
    EventQueue.invokeLater(new Runnable() {

      @Override
      public void run() {
        showEDT();
      }
    });
  }

  private void showEDT() {
    Ui ui = new Ui(targetFields);
    ui.openDialog();
  }

  private static class Ui implements UiProvider {

    private final KongaList list;
    private final CopyToClipboardButton copy;

    public Ui(List<String> targetFields) {
      KongaListFactory factory = ComponentFactories.newKongaListFactory();
      // Eight rows stay visible, and the prototype value is passed for sizing the list cells.
      factory.setVisibleRowCount(8);
      factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
      factory.setLabel(
          new JLabel("The new date options could not be applied to the following target fields:"));

      this.list = factory.newList(targetFields);

      this.copy = new CopyToClipboardButton(new FieldListCopier(targetFields));
      copy.setButtonLabel("&Copy Field Names to Clipboard");
    }

    @Override
    public void decorate(UiCanvas canvas) {
      BorderLayoutBuilder builder = new BorderLayoutBuilder(10, 5);

      JLabel alertIcon = new JLabel(AlertIcons.WARNING);
      alertIcon.setVerticalAlignment(SwingConstants.TOP);

      // Warning icon on the left, aligned to the top, with the list and its hint text in the
      // center.
      builder.west(alertIcon).center(layoutList()).decorate(canvas);
    }

    private UiProvider layoutList() {
      return new BorderLayoutBuilder(0, 5).center(list)
          .south("You will have to update the mappings of these fields by hand.");
    }

    public void requestFocus() {
      // Initial focus goes to the copy button.
      copy.requestFocus();
    }

    public void openDialog() {
      KongaDialog dialog = new KongaDialog(ApplicationUi.getAppWinFrame(),
          "Incomplete Date Option Mappings", true);
      BorderLayoutBuilder borderLayout = dialog.standardLayout(this, null);

      JButton okButton = dialog.createOKButton();
      // The copy button sits on the left and the glue pushes the OK button right, with 10 pixels
      // of padding above and below.
      borderLayout.south(Horizontal.box().withEmptyBorder(10, 0, 10, 0).add(copy).glue().add(okButton));

      dialog.pack();
      dialog.setOkButtonAsDefault();
      dialog.setResizable(false);
      // A null argument centers the dialog on the screen rather than relative to a component.
      dialog.setLocationRelativeTo(null);
      dialog.setVisible(true);
    }

  }

  private static class FieldListCopier implements Supplier<String> {

    private final List<String> fieldNames;

    public FieldListCopier(List<String> fieldNames) {
      this.fieldNames = fieldNames;
    }

    @Override
    public String get() {
      // Example: fields A and B become A, a line separator, then B, with no trailing separator.
      return Joiner.on(SystemUtils.LINE_SEPARATOR).join(fieldNames);
    }

  }

}
