/*
 * Opens a window with an editable text area and a read-only field, each given TextPopup's
 * right-click edit menu, so the menu can be tried by hand.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import sb.bimg.TextPopup;

/**
 * Right-click the text area or the read-only field for the Cut, Copy, Paste, Delete and Select
 * All menu. Run: java -cp target/sb-bimg.jar examples/TextPopupExample.java
 */
public class TextPopupExample {

    public static void main(String[] args) {
        // Swing components are built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JTextArea area = new JTextArea("Right-click to cut, copy, paste or delete.", 8, 40);
                JTextField field = new JTextField("Read-only: copy and select all only.");
                // Because the field is not editable, Cut, Paste and Delete show disabled in its
                // menu, as TextPopupTest checks.
                field.setEditable(false);

                TextPopup.registerComponent(area);
                TextPopup.registerComponent(field);

                JFrame frame = new JFrame("TextPopup example");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
                frame.getContentPane().add(field, BorderLayout.SOUTH);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
