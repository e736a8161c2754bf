/*
 * Builds a right-click edit menu with cut, copy, paste, delete and select all for text components.
 * registerComponent adds a mouse listener to a component. On each right-button click it creates a
 * new popup, points the shared tc field at that component, and enables the editing items only when
 * the text is editable. It then shows the menu at the click point. Every item's action works on
 * tc, so tc is set before the menu appears.
 */
package sb.bimg;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class TextPopup extends JPopupMenu {
	static final long serialVersionUID = 23332234242423L;

	private JMenuItem jmiCopy = null;
	JMenuItem jmiPaste = null;
	private JMenuItem jmiSelAll = null;
	JMenuItem jmiCut = null;
	JMenuItem jmiDelete = null;
	/**
	 * Target of all five item actions, null until registerComponent assigns it.
	 */
	JTextComponent tc=null;

	public TextPopup() {
		super();
		initialize();
	}

	private void initialize() {
		// Calling each lazy getter here makes the item fields non-null after construction, which
		// registerComponent relies on when it reads jmiCut, jmiPaste and jmiDelete directly.
		this.add(getJmiCut());
		this.add(getJmiCopy());
		this.add(getJmiPaste());
		this.add(getJmiDelete());
		this.addSeparator();
		this.add(getJmiSelAll());
	}

	static{
		// This is a global Swing setting, so it affects every JPopupMenu shown afterwards, not
		// only this class.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
	}

	private JMenuItem getJmiCopy() {
		if (jmiCopy == null) {
			jmiCopy = new JMenuItem();
			jmiCopy.setText(Strings.getString("TextPopup.copy"));
			jmiCopy.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					tc.copy();
				}
			});
		}
		return jmiCopy;
	}

	private JMenuItem getJmiPaste() {
		if (jmiPaste == null) {
			jmiPaste = new JMenuItem();
			jmiPaste.setText(Strings.getString("TextPopup.paste"));
			jmiPaste.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					tc.paste();
				}
			});
		}
		return jmiPaste;
	}

	private JMenuItem getJmiSelAll() {
		if (jmiSelAll == null) {
			jmiSelAll = new JMenuItem();
			jmiSelAll.setText(Strings.getString("TextPopup.selectAll"));
			jmiSelAll.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					tc.selectAll();
				}
			});
		}
		return jmiSelAll;
	}

	// Shows an edit popup on right click; comp must be a JTextComponent.
	public static void registerComponent(final Component comp){
		comp.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getButton()!=MouseEvent.BUTTON3){
					return;
				}
				// A fresh popup per click keeps no state between clicks or components.
				TextPopup textPopup = new TextPopup();
				textPopup.tc=(JTextComponent) comp;
				// Copy and select all stay enabled, so read-only text can still be copied.
				boolean editable = textPopup.tc.isEditable();
				textPopup.jmiCut.setEnabled(editable );
				textPopup.jmiPaste.setEnabled(editable );
				textPopup.jmiDelete.setEnabled(editable );
				textPopup.show(comp, e.getX(), e.getY());
			}

		});
	}

	private JMenuItem getJmiCut() {
		if (jmiCut == null) {
			jmiCut = new JMenuItem();
			jmiCut.setText(Strings.getString("TextPopup.cut"));
			jmiCut.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					tc.cut();
				}
			});
		}
		return jmiCut;
	}

	private JMenuItem getJmiDelete() {
		if (jmiDelete == null) {
			jmiDelete = new JMenuItem();
			jmiDelete.setText(Strings.getString("TextPopup.delete"));
			jmiDelete.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// An empty replacement removes the selection without touching the clipboard.
					tc.replaceSelection("");
				}
			});
		}
		return jmiDelete;
	}

}
