/*
 * Checks TextPopup's right-click menu on a field that is on screen: which items are enabled for an
 * editable and for a read-only field, and that Delete and Select All act on the field. It also
 * checks the fallbacks of Strings. The menu is opened by dispatching a popup-trigger click and
 * read back from the current menu selection.
 */
package sb.bimg;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (xvfb-run in .ci/run). */
public class TextPopupTest {

    /** Right-clicks the field and gives each item as label, '+' enabled or '-' disabled. */
    private static String rightClick(JTextField field) {
        field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
                true, MouseEvent.BUTTON3));
        // The menu that the click opened is taken as the first element of the current selection
        // path, which fails if no menu is open.
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        StringBuilder items = new StringBuilder();
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem) {
                items.append(((JMenuItem) c).getText()).append(c.isEnabled() ? '+' : '-').append(' ');
            }
        }
        return items.toString().trim();
    }

    private static void clickItem(String label) {
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(label)) {
                ((JMenuItem) c).doClick();
            }
        }
        // Hiding the popup after each click lets the next rightClick read a freshly opened menu.
        popup.setVisible(false);
    }

    @Test
    public void rightClickMenuActsOnTheComponent() throws Exception {
        // Frame, field and menu are all created and used on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = new JTextField("hello world", 20);
            JFrame frame = new JFrame();
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            try {
                TextPopup.registerComponent(field);
                // Selecting "hello " means Delete leaves "world".
                field.select(0, 6);
                assertEquals("Cut+ Copy+ Paste+ Delete+ Select All+", rightClick(field));
                clickItem("Delete");
                assertEquals("world", field.getText());

                field.setEditable(false);
                assertEquals("Cut- Copy+ Paste- Delete- Select All+", rightClick(field));
                clickItem("Select All");
                assertEquals("world", field.getSelectedText());
            }
            finally {
                frame.dispose();
            }
        });
    }

    @Test
    public void stringsGiveTheBundlesLabelOrTheMarkedKey() {
        // A key that the bundle lacks comes back wrapped in exclamation marks.
        assertEquals("!nokey!", Strings.getString("nokey"));
        Strings.setLanguage("de");
        // With language "de", the copy label read is still the English "Copy".
        assertEquals("Copy", Strings.getString("TextPopup.copy"));
    }
}
