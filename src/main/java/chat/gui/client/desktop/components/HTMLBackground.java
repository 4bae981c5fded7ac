/*
 * Builds, once per run, HTML fragments that frame a message in a rounded colored box. A lazily
 * created single instance fills four parallel lists indexed by the int constants: light background
 * hues, darker accent hues, and an opening and a closing fragment for each hue. A caller wraps its
 * text as pre(i) + text + pos(i). pre ends inside the middle cell of a three-by-three table, and
 * pos closes that cell and adds the bottom row and a rule.
 */
package chat.gui.client.desktop.components;

import java.util.ArrayList;
import java.util.List;

public class HTMLBackground {
	
	/**
	 * These values are used directly as list indices, so they must stay 0 to 3 in this order; any
	 * other index makes pre and pos throw IndexOutOfBoundsException.
	 */
	public static final int control_message = 0;
	public static final int light_blue = 1;
	public static final int light_green = 2;
	public static final int light_red = 3;
	
	/**
	 * Holds the same RGB values as the MessageBackgroundPanel constants; for example #edf7ff is
	 * 237, 247, 255, the panel's light_blue.
	 */
	private static List<String> colors = null;
	private static List<String> colorsDefault = null;
	
	private static List<String> pre_message = null;
	private static List<String> pos_message = null;
	
	private static HTMLBackground instance = null;
	
	/**
	 * Each piece ends exactly where an image URL or a color must be spliced in, so the constructor
	 * must supply those values in this order.
	 */
	private static final String pre1 = 
		"<table  cellpadding=\"0\" cellspacing=\"0\" border=\"0\"" +
		" style=\"width:100%\">" +
		" <tr>" +
		" <td width=\"18\"><img src=\"";
	private static final String pre2 = "" +
		"\" width=\"18\" height=\"19\" border=\"0\" alt=\"...\" /></td>" +
		" <td style=\"background-color: ";
	private static final String pre3 = "" +
		"\"></td>" +
		" <td width=\"18\"><img src=\"";
	private static final String pre4 = "" +
		"\" width=\"18\" height=\"19\" border=\"0\" alt=\"...\" /></td>" +
		" </tr>" +
		" <tr>" +
		" <td style=\"background-color: ";
	private static final String pre5 = "" +
		"\"></td>" +
		" <td style=\"background-color: ";
	private static final String pre6 = "" +
		"\">";
	
	private static final String pos1 = "</td> <td style=\"background-color: ";
	private static final String pos2 = "" +
		"\"></td> </tr>" +
		" <tr> <td><img src=\"";
	private static final String pos3 = "" +
		"\" width=\"18\" height=\"19\" border=\"0\" alt=\"...\" /></td>" +
		" <td style=\"background-color: ";
	private static final String pos4 = "" +
		"\"> </td>" +
		" <td><img src=\"";
	private static final String pos5 = "" +
		"\" width=\"18\" height=\"19\" border=\"0\" alt=\"...\" /></td>" +
		" </tr> </table> <hr>";

	private HTMLBackground(){
		colorsDefault = new ArrayList<String>();

		colorsDefault.add(control_message, "#A3A3A3");
		colorsDefault.add(light_blue, "#7092BE");
		colorsDefault.add(light_green, "#007D3F");
		colorsDefault.add(light_red, "#FF3737");

		colors = new ArrayList<String>();

		colors.add(control_message, "#eeeeef");
		colors.add(light_blue, "#edf7ff");
		colors.add(light_green, "#f5faea");
		colors.add(light_red, "#fbeaea");
		
		pre_message = new ArrayList<String>();
		pos_message = new ArrayList<String>();

		// Top row: left corner image, colored cell, right corner image. The middle row then opens
		// with a colored side cell and leaves the colored message cell open for the caller's text.
		pre_message.add(control_message, pre1
				+ "file:img/control_msg_1.gif"
				+ pre2 + colors.get(control_message)
				+ pre3 + "file:img/control_msg_2.gif"
				+ pre4 + colors.get(control_message)
				+ pre5 + colors.get(control_message)
				+ pre6);

		// Closes the message cell and adds the right side cell, then a bottom row with two corner
		// images around a colored cell.
		pos_message.add(control_message, pos1 + colors.get(control_message)
				+ pos2 + "file:img/control_msg_3.gif"
				+ pos3 + colors.get(control_message)
				+ pos4 + "file:img/control_msg_4.gif" + pos5);

		pre_message.add(light_blue,pre1 + "file:img/light_blue_1.gif" 
				+ pre2 + colors.get(light_blue)
				+ pre3 + "file:img/light_blue_2.gif"
				+ pre4 + colors.get(light_blue)
				+ pre5 + colors.get(light_blue)
				+ pre6);

		pos_message.add(light_blue, pos1 + colors.get(light_blue) + pos2 
					+ "file:img/light_blue_3.gif"
					+ pos3 + colors.get(light_blue)
					+ pos4  + "file:img/light_blue_4.gif" +  pos5);	

		pre_message.add(light_green, pre1 + "file:img/light_green_1.gif" 
					+ pre2 + colors.get(light_green)
					+ pre3 + "file:img/light_green_2.gif"
					+ pre4 + colors.get(light_green)
					+ pre5 + colors.get(light_green)
					+ pre6);

		pos_message.add(light_green, pos1 + colors.get(light_green) + pos2 
					+ "file:img/light_green_3.gif"
					+ pos3 + colors.get(light_green)
					+ pos4  + "file:img/light_green_4.gif" +  pos5);

		pre_message.add(light_red,pre1 + "file:img/light_red_1.gif" 
					+ pre2 + colors.get(light_red)
					+ pre3 + "file:img/light_red_2.gif"
					+ pre4 + colors.get(light_red)
					+ pre5 + colors.get(light_red)
					+ pre6);

		pos_message.add(light_red, pos1 + colors.get(light_red) + pos2 
					+ "file:img/light_red_3.gif"
					+ pos3 + colors.get(light_red)
					+ pos4  + "file:img/light_red_4.gif" +  pos5);
	}
	
	public static HTMLBackground getInstance(){
		if(instance == null) instance = new HTMLBackground();
		return instance;
	}

	/**
	 * Returns the shared list itself, so caller edits are seen by later callers but do not change
	 * fragments already built.
	 */
	public List<String> getColors() {
		return colors;
	}
	
	public List<String> getDefaultColors() {
		return colorsDefault;
	}

	public String pre(int index){
		return pre_message.get(index);
	}
	public String pos(int index){
		return pos_message.get(index);
	}
	
}
