/*
 * Builds the barcode editor in a frame and checks its title, its menu count, its type chooser's
 * items and default selection, and that the preview is showing, then disposes every frame. A
 * second test feeds a boarding pass string with two flight segments to the parser and checks the
 * text report.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ProgramStartTest {

  /**
   * Searches depth first for the first TypeChooser and returns it as a Choice, or null if there is
   * none.
   */
  private static Choice findChooser(final Container c) {
    for (final Component child : c.getComponents()) {
      if (child instanceof TypeChooser) return (Choice) child;
      if (child instanceof Container) {
        final Choice found = findChooser((Container) child);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  void editorOpensWithAllFormatsAndQrCodeSelected() throws Exception {
    final BarFun editor = new BarFun();
    // invokeAndWait builds the frame on the event thread and finishes before the assertions read
    // it.
    SwingUtilities.invokeAndWait(() -> editor.runAsFrame("Barcode Editor", "BarShowTest"));
    final JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(editor);
    try {
      assertEquals("Barcode Editor", frame.getTitle());
      assertEquals(3, editor.getJMenuBar().getMenuCount());
      final Choice chooser = findChooser(editor.getContentPane());
      assertEquals(21, chooser.getItemCount());
      assertEquals("EAN 13", chooser.getItem(0));
      assertEquals("DataMatrix", chooser.getItem(20));
      assertEquals("QR Code", chooser.getSelectedItem());
      assertTrue(editor.preview.isShowing());
    } finally {
      // Disposing in finally means a failed assertion still leaves no frame open.
      SwingUtilities.invokeAndWait(() -> { for (final Frame f : Frame.getFrames()) f.dispose(); });
    }
  }

  @Test
  void boardingPassParsesEachLeg() {
    final String pass = "M2SMITH/JOHN          E" + "ABC123 ZRHJFKLX 0014 150F001A0025 100"
        + "XYZ789 JFKSFOUA 0321 151C012B0003 102OK";
    final String text = new BarCodedBoardingPass(pass).toString();
    assertTrue(text.startsWith("Passenger Name: SMITH/JOHN"), text);
    assertTrue(text.contains("Segment 1:"), text);
    // (?s) lets .* cross line breaks, so this checks in order the first leg's ZRH and JFK, then
    // the second leg's flight, seat and remark.
    assertTrue(text.matches("(?s).*From: +ZRH.*To: +JFK.*Flight: +UA 0321 .*Seat: +012B.*Rem: +OK.*"), text);
    assertTrue(text.contains("Check-in seq #:   0025"), text);
  }
}
