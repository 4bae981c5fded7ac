// Stand-in (same name, compiled ahead of the jar) for the Mac Widgets class of mac_widgets 0.9.5, the only
// served version, which lacks createHudPasswordField. Written from the project's callers and the jar's
// public API (javap): the six 0.9.5 factory methods the jar's classes call (HudComboBoxUI calls
// createHudButton), on the jar's HUD UI delegates, plus the password field.
package com.explodingpixels.macwidgets;

import com.explodingpixels.macwidgets.plaf.HudButtonUI;
import com.explodingpixels.macwidgets.plaf.HudCheckBoxUI;
import com.explodingpixels.macwidgets.plaf.HudComboBoxUI;
import com.explodingpixels.macwidgets.plaf.HudLabelUI;
import com.explodingpixels.macwidgets.plaf.HudRadioButtonUI;
import com.explodingpixels.macwidgets.plaf.HudTextFieldUI;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HudWidgetFactory {

	public static JLabel createHudLabel(String text) {
		JLabel label = new JLabel(text);
		label.setUI(new HudLabelUI());
		return label;
	}

	public static JButton createHudButton(String text) {
		JButton button = new JButton(text);
		button.setUI(new HudButtonUI());
		return button;
	}

	public static JCheckBox createHudCheckBox(String text) {
		JCheckBox checkBox = new JCheckBox(text);
		checkBox.setUI(new HudCheckBoxUI());
		return checkBox;
	}

	public static JComboBox createHudComboBox(ComboBoxModel model) {
		JComboBox comboBox = new JComboBox(model);
		comboBox.setUI(new HudComboBoxUI());
		return comboBox;
	}

	public static JTextField createHudTextField(String text) {
		JTextField textField = new JTextField(text);
		textField.setUI(new HudTextFieldUI());
		return textField;
	}

	public static JRadioButton createHudRadioButton(String text) {
		JRadioButton radioButton = new JRadioButton(text);
		radioButton.setUI(new HudRadioButtonUI());
		return radioButton;
	}

	/**
	 * A masked field holding text. It keeps the look and feel's password UI (the HUD text field UI
	 * would show the text) and takes its HUD look from a HUD text field.
	 */
	public static JPasswordField createHudPasswordField(String text) {
		JTextField look = createHudTextField(text);
		JPasswordField field = new JPasswordField(text);
		field.setOpaque(look.isOpaque());
		field.setBorder(look.getBorder());
		field.setBackground(look.getBackground());
		field.setForeground(look.getForeground());
		field.setSelectionColor(look.getSelectionColor());
		field.setSelectedTextColor(look.getSelectedTextColor());
		field.setCaretColor(look.getCaretColor());
		field.setFont(look.getFont());
		return field;
	}
}
