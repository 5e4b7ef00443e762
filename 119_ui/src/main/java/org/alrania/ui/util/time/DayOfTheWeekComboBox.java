/*
 * Lists every DayOfTheWeek constant as a combo choice and returns the selection typed as
 * DayOfTheWeek.
 */
package org.alrania.ui.util.time;

import javax.swing.JComboBox;

import org.alrania.util.time.DayOfTheWeek;

public class DayOfTheWeekComboBox extends JComboBox {

	public DayOfTheWeekComboBox() {
		super(DayOfTheWeek.values());
	}

	@Override
	public DayOfTheWeek getSelectedItem() {
		return (DayOfTheWeek) super.getSelectedItem();
	}
}
