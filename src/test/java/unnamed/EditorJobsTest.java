/*
 * Drives the whole barcode editor as a user would. open builds a BarFun frame under a test
 * preferences node and select picks a format and text. The tests then click menu items and palette
 * buttons, send synthetic mouse and key events, and read back rendered pixels, clipboard contents
 * and dialog texts. All Swing work goes through edt, which runs a job with invokeAndWait and
 * rethrows its exception on the test thread. Modal dialogs are answered by run: its watcher thread
 * waits for each dialog in turn and passes it to a callback on the event thread while the job that
 * opened it is still blocked. Preferences under NODE are cleared before each test and removed
 * after the last one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.*;
import static java.awt.event.MouseEvent.*;
import static unnamed.TestSymbols.all;
import static unnamed.TestSymbols.find;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.function.Consumer;
import java.util.prefs.Preferences;
import javax.imageio.ImageIO;
import javax.swing.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The editor's features, driven through its menus, palette, mouse and keys as BarFun.main builds it. */
class EditorJobsTest {
  /**
   * Preferences node name passed to runAsFrame. Tests read the window bounds and the data
   * directory under it.
   */
  static final String NODE = "BarShowTest";
  /**
   * The pen colour a shape drawn without choosing a colour must have once a saved drawing is
   * reopened.
   */
  static final Color PEN = new Color(151, 10, 102);
  static final int BLUE = Color.BLUE.getRGB(), RED = Color.RED.getRGB();
  /**
   * An answer that only hides the dialog, which is enough to let a modal message box return.
   */
  static final Consumer<Window> OK = d -> d.setVisible(false);
  /**
   * Set by file to the directory the chooser opened in, so a test can check where the chooser
   * started.
   */
  static File lastDir;
  BarFun app;
  @TempDir Path dir;

  @BeforeEach void clearPrefs() throws Exception {
    Preferences.userRoot().node(NODE).clear();
  }

  @AfterEach void close() throws Exception {
    // app stays null in tests that never call open.
    if (app != null) edt(() -> SwingUtilities.getWindowAncestor(app).dispose());
  }

  @AfterAll static void dropPrefs() throws Exception {
    Preferences.userRoot().node(NODE).removeNode();
  }

  @Test void windowSizeAndPlaceKeptInPrefs() throws Exception {
    Preferences p = Preferences.userRoot().node(NODE);
    p.putInt("WIDTH", 777); p.putInt("HEIGHT", 555); p.putInt("X0", 12); p.putInt("Y0", 34);
    Window w = open();
    assertEquals(new Rectangle(12, 34, 777, 555), w.getBounds());
    try {   // closing exits: the exit is stopped so the test can read what was kept
      // checkPermission is overridden to allow everything, so only System.exit is stopped.
      // checkExit throws, and the SecurityException is caught around dispatchEvent.
      System.setSecurityManager(new SecurityManager() {
        @Override public void checkPermission(java.security.Permission perm) { }
        @Override public void checkExit(int status) { throw new SecurityException(); }
      });
      edt(() -> { w.setBounds(40, 50, 720, 530);
        try { w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); } catch (SecurityException exit) { } });
    } finally { System.setSecurityManager(null); }
    // The values written at the start (777, 555, 12, 34) must have been replaced by the bounds the
    // window had when it closed.
    assertEquals(List.of(720, 530, 40, 50), List.of(p.getInt("WIDTH", 0), p.getInt("HEIGHT", 0), p.getInt("X0", 0), p.getInt("Y0", 0)));
  }

  @Test void symbolFittedToPreviewAndSizeShown() throws Exception {
    Window w = open();
    select("Code 39", "HELLO");
    int[] modules = new int[2];
    for (int i = 0; i < 2; i++) {
      // Widths of 640 and then 560: the module width chosen for the narrower preview must be
      // smaller.
      final int width = 640 - 80 * i;
      edt(() -> { w.setSize(width, 480); w.validate(); });
      flush();
      BarcodePreviewPanel p = preview();
      // The size field must show the module width in use.
      assertEquals(p.getModuleWidth(), find(app.controls, NumericTextField.class).value);
      // The rendered width is the module count plus a quiet zone on each side, times the module
      // width: 100 columns, a quiet zone of 10 and width 3 would give 360.
      assertEquals((2 * p.getQuietZone() + p.columns) * p.getModuleWidth(), app.preview.getContent().getWidth());
      modules[i] = p.getModuleWidth();
    }
    assertTrue(modules[1] < modules[0]);
  }

  @Test void advancedOnlyFor2DFormatsAndItsChoiceUsed() throws Exception {
    open();
    for (String name : List.of("QR Code", "Micro QR Code", "PDF 417", "Aztec", "DataMatrix", "Code 39", "EAN 13", "PostNet", "BCBP (IATA)")) {
      select(name, "12345");
      // Advanced must be enabled for the five 2D formats and disabled for Code 39, EAN 13, PostNet
      // and BCBP.
      assertEquals(!name.matches("Code 39|EAN 13|PostNet|BCBP.*"), item("Advanced").isEnabled(), name);
    }
    select("Aztec", "12345");
    run(() -> item("Advanced").doClick(), d -> {
      Choice layers = find(d, Choice.class);
      layers.select(7);   // 3 full layers
      // Choice.select fires no ItemEvent, so each listener is called by hand for the panel to take
      // the choice.
      for (ItemListener l : layers.getItemListeners())
        l.itemStateChanged(new ItemEvent(layers, ItemEvent.ITEM_STATE_CHANGED, layers.getItem(7), ItemEvent.SELECTED));
      d.setVisible(false);
    });
    assertTrue(info().contains("over 3 layer(s)"), info());
  }

  @Test void charsetMenuChoosesTheBytes() throws Exception {
    open();
    try {
      // Charset items are labelled with a message text followed by the Java charset name in
      // brackets.
      edt(() -> menuItem(msg("Unicode") + " (UTF8)").doClick());
      assertArrayEquals("é".getBytes("UTF-8"), BarFun.toBytes("é"));
      edt(() -> menuItem(msg("Europa") + " (ISO8859_1)").doClick());
      // é is the single byte 0xE9 in ISO 8859-1 and two bytes in UTF-8.
      assertArrayEquals(new byte[] { (byte) 0xe9 }, BarFun.toBytes("é"));
      assertEquals("Café", TestSymbols.roundTrip("PDF 417", "Café", com.google.zxing.BarcodeFormat.PDF_417));
    } finally {
      // The default charset item is selected again even when an assertion fails, since toBytes is
      // static.
      edt(() -> menuItem(msg("Default") + " (" + java.nio.charset.Charset.defaultCharset().name() + ")").doClick());
    }
  }

  @Test void dynamicListsFourFormatsWithDropCanvasNativeAll() throws Exception {
    open();
    edt(() -> item("Dynamic").doClick());
    // Dynamic must offer 4 formats and add a DropCanvas; Native must bring back the full FORMATS
    // list.
    assertEquals(4, find(app.controls, TypeChooser.class).getItemCount());
    assertNotNull(find(app.controls, DropCanvas.class));
    edt(() -> item("Native").doClick());
    assertEquals(BarFun.FORMATS.length, find(app.controls, TypeChooser.class).getItemCount());
  }

  @Test void droppedSmsLabelGoesIntoTheEncodedText() throws Exception {
    open();
    edt(() -> item("Dynamic").doClick());
    select("Aztec", "Hi");
    DropCanvas canvas = find(app.controls, DropCanvas.class);
    edt(() -> canvas.paint(new BufferedImage(330, 100, BufferedImage.TYPE_INT_RGB).getGraphics()));
    // The press at (40, 80) and the drag to (60, 30) drop an SMS label, whose dialog the watcher
    // fills in and accepts.
    run(() -> { mouse(canvas, MOUSE_PRESSED, 40, 80); drag(canvas, 60, 30, 60, 30); },
      d -> { ((SmsDialog) d).phoneField.setText("555"); ((SmsDialog) d).messageField.setText("Call me"); accept((SmsDialog) d); });
    // Chunks are a two-hex-digit length followed by the text: 02 for Hi, and 10 for the 16
    // characters of SSMS|555|Call me.
    assertEquals("02Hi10SSMS|555|Call me", TestSymbols.decode(render(), com.google.zxing.BarcodeFormat.AZTEC));
  }

  @Test void shapesColoursUndoRedoPolygonAndZoom() throws Exception {
    Window w = open();
    select("Code 39", "HELLO");
    // The first three shape buttons draw the boxes; the fourth is used for the polygon.
    List<ShapeRadioButton> modes = all(app.drawing.getCanvas(), ShapeRadioButton.class);
    colour(0, Color.BLUE);
    BarcodePreviewPanel p = preview();
    int[][] boxes = { { 5, 5, 45, 40 }, { 55, 5, 95, 40 }, { 105, 5, 145, 40 } };
    for (int i = 0; i < 3; i++) {
      int[] b = boxes[i];
      ShapeRadioButton mode = modes.get(i);
      edt(() -> { mode.doClick(); drag(p, b[0], b[1], b[2], b[3]); });
    }
    BufferedImage img = render();
    // The centre of each box must be blue, for example (25, 22) for the first.
    for (int[] b : boxes) assertEquals(BLUE, img.getRGB((b[0] + b[2]) / 2, (b[1] + b[3]) / 2));
    // Char 26 (Ctrl-Z) must undo the last shape, the third box centred at (125, 22), and char 25
    // (Ctrl-Y) must redo it.
    edt(() -> key(p, '\u001a'));
    assertNotEquals(BLUE, render().getRGB(125, 22));
    edt(() -> key(p, '\u0019'));
    assertEquals(BLUE, render().getRGB(125, 22));
    // a polygon: pressed, clicked point by point, closed by a double click
    edt(() -> { modes.get(3).doClick(); mouse(p, MOUSE_ENTERED, 160, 5);
      mouse(p, MOUSE_PRESSED, 160, 5); mouse(p, MOUSE_RELEASED, 160, 5); });
    // Each triple is x, y and click count. The second click at (180, 40) is a double click that
    // closes the triangle, so its inside at (180, 15) must be blue.
    for (int[] pt : new int[][] { { 160, 5, 1 }, { 200, 5, 1 }, { 180, 40, 1 }, { 180, 40, 2 } }) {
      edt(() -> mouse(p, MOUSE_CLICKED, pt[0], pt[1], pt[2]));
      Thread.sleep(450);
    }
    edt(() -> mouse(p, MOUSE_EXITED, 0, 0));
    assertEquals(BLUE, render().getRGB(180, 15));
    // shapes follow a smaller preview
    float before = app.preview.getContent().getWidth();
    edt(() -> { w.setSize(w.getWidth() - 100, w.getHeight()); w.validate(); });
    flush();
    // r is the new content width over the old. The first box's centre scaled by r must stay blue,
    // and (43, 38), inside its old corner, must not.
    float r = app.preview.getContent().getWidth() / before;
    img = render();
    assertEquals(BLUE, img.getRGB((int) (25 * r), (int) (22 * r)));
    assertNotEquals(BLUE, img.getRGB(43, 38));
    // nothing left to undo
    assertEquals(List.of(msg("NothingToUndo")),
      run(() -> { for (int i = 0; i < 5; i++) key(p, '\u001a'); }, OK));
  }

  @Test void pictPlacedMovedAndResizedByItsHandles() throws Exception {
    open();
    select("Code 39", "HELLO");
    File pict = dir.resolve("p.png").toFile();
    BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
    Graphics g = red.getGraphics(); g.setColor(Color.RED); g.fillRect(0, 0, 20, 20);
    ImageIO.write(red, "png", pict);
    // Palette button 2 opens a file chooser, which is answered with the PNG and its filter.
    run(() -> all(app.drawing.getCanvas(), PaletteButton.class).get(2).doClick(), file(pict, msg("PngImage")));
    BarcodePreviewPanel p = preview();
    // The 20-pixel picture is expected to be centred in the preview.
    int x = (p.getWidth() - 20) / 2, y = (p.getHeight() - 20) / 2;
    assertEquals(RED, render().getRGB(x + 10, y + 10));
    edt(() -> drag(p, x + 10, y + 10, x + 40, y + 10));            // move
    // After the 30-pixel move the picture spans x+30 to x+50. Dragging from just past its
    // lower-right corner to 20 pixels further must grow it to about x+72, y+42.
    edt(() -> drag(p, x + 52, y + 22, x + 72, y + 42));            // south-east handle
    BufferedImage img = render();
    assertNotEquals(RED, img.getRGB(x + 5, y + 10));
    assertEquals(RED, img.getRGB(x + 35, y + 5));
    assertEquals(RED, img.getRGB(x + 68, y + 38));
  }

  @Test void fileSaveNewOpenAndUnreadable() throws Exception {
    open();
    select("Code 39", "HELLO");
    edt(() -> drag(preview(), 5, 5, 45, 40));
    colour(1, Color.YELLOW);
    File f = dir.resolve("a.bar").toFile();
    // run returns one text per dialog: index 0 is the chooser's labels and index 1 the message
    // answered by OK.
    List<String> said = run(() -> item("SaveAs").doClick(), file(f, null), OK);
    assertEquals(fmt("FileSaved", f.getAbsolutePath()), said.get(1));
    edt(() -> item("New").doClick());
    // New must clear the input and the drawing.
    assertEquals("", app.controls.getInputText());
    assertEquals(Color.WHITE.getRGB(), render().getRGB(25, 22));
    run(() -> item("Open").doClick(), file(f, null));
    // The Open chooser must start in the directory of the file just saved.
    assertEquals(dir.toFile(), lastDir);
    assertEquals("HELLO", app.controls.getInputText());
    assertEquals(PEN.getRGB(), render().getRGB(25, 22));
    // The yellow background must show at (2, 2), outside the box.
    assertEquals(Color.YELLOW.getRGB(), render().getRGB(2, 2));
    File bad = dir.resolve("b.bar").toFile();
    Files.writeString(bad.toPath(), "not a drawing");
    said = run(() -> item("Open").doClick(), file(bad, null), OK);
    assertEquals(fmt("CantOpenFile", bad.getAbsolutePath()), said.get(1));
    // The directory of the last file used must be kept under DATADIR.
    assertEquals(dir.toString(), Preferences.userRoot().node(NODE).get("DATADIR", ""));
    // missing/ does not exist, so saving there must fail with CantSaveFile.
    File nowhere = dir.resolve("missing/c.bar").toFile();
    said = run(() -> item("SaveAs").doClick(), file(nowhere, null), OK);
    assertEquals(fmt("CantSaveFile", nowhere.getAbsolutePath()), said.get(1));
  }

  @Test void imageSavedCopiedAndPrinted() throws Exception {
    open();
    select("Code 39", "HELLO");
    BufferedImage shown = render();
    // The file is named just i. The extension comes from the chosen filter, giving i.png and
    // i.jpg.
    saveImage("PngImage");
    BufferedImage png = ImageIO.read(dir.resolve("i.png").toFile());
    assertEquals(shown.getRGB(shown.getWidth() / 2, shown.getHeight() / 2), png.getRGB(shown.getWidth() / 2, shown.getHeight() / 2));
    assertEquals(shown.getWidth(), png.getWidth());
    saveImage("JpegImage");
    assertEquals(shown.getHeight(), ImageIO.read(dir.resolve("i.jpg").toFile()).getHeight());
    // Saving to i.png a second time must first ask to replace the file.
    assertEquals(fmt("ReplaceFile", dir.resolve("i.png")), saveImage("PngImage").get(1));
    File nowhere = dir.resolve("missing/i.png").toFile();
    assertEquals(fmt("CantSaveFile", nowhere), run(() -> item("SaveImage").doClick(), file(nowhere, msg("PngImage")), OK).get(1));
    edt(() -> item("CopyImage").doClick());
    var clip = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Copy Image must put both the picture and the encoded text on the clipboard.
    assertEquals(shown.getWidth(), ((Image) clip.getData(DataFlavor.imageFlavor)).getWidth(null));
    assertEquals("HELLO", clip.getData(DataFlavor.stringFlavor));
    select("Code 39", "WORLD");
    JComponent frame = app.preview.frame;
    // The Ctrl-C binding of the preview frame is looked up in its WHEN_IN_FOCUSED_WINDOW input map
    // and run directly, so the new text WORLD must reach the clipboard.
    edt(() -> frame.getActionMap().get(frame.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
      .get(KeyStroke.getKeyStroke("control C"))).actionPerformed(null));
    assertEquals("WORLD", clip.getData(DataFlavor.stringFlavor));
    // Printing must show at least one dialog, which OK closes.
    assertFalse(run(() -> item("PrintImage").doClick(), OK).isEmpty());
  }

  List<String> saveImage(String filter) throws Exception {
    return run(() -> item("SaveImage").doClick(), file(dir.resolve("i").toFile(), msg(filter)), OK);
  }

  @Test void aboutShowsPictureVersionAndBuild() throws Exception {
    open();
    Properties v = new Properties();
    v.load(BarFun.class.getResourceAsStream("version.properties"));
    List<JLabel> labels = new ArrayList<>();
    run(() -> item("About").doClick(), d -> { labels.addAll(all(d, JLabel.class)); d.setVisible(false); });
    assertTrue(labels.stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() > 0));
    // build.version and build.no are read from the version.properties resource beside BarFun.
    assertTrue(labels.stream().anyMatch(l -> ("version " + v.getProperty("build.version") + " build " + v.getProperty("build.no")).equals(l.getText())));
  }

  @Test void helpReachesTheBrowserWithTheHelpPage() throws Exception {
    // Runs only where Desktop cannot browse. Help must then run the xdg-open script below, which
    // writes its argument to link.txt.
    Assumptions.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
    Path script = dir.resolve("xdg-open");
    Files.writeString(script, "#!/bin/sh\necho \"$1\" > \"" + dir.resolve("link.txt") + "\"\n");
    script.toFile().setExecutable(true);
    // A child JVM with the same class path is started so that its PATH can put the script's
    // directory first.
    ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
      "-Djava.util.prefs.userRoot=" + dir, "-cp", System.getProperty("java.class.path"), HelpMain.class.getName()).inheritIO();
    pb.environment().put("PATH", dir + File.pathSeparator + System.getenv("PATH"));
    assertEquals(0, pb.start().waitFor());
    // link.txt is polled for up to 5 seconds (50 times 100 ms).
    for (int i = 0; i < 50 && !Files.exists(dir.resolve("link.txt")); i++) Thread.sleep(100);
    assertEquals(Path.of("help/index.html").toAbsolutePath().toUri().toString(), Files.readString(dir.resolve("link.txt")).trim());
  }

  /** Started in its own JVM by the help test, so that its PATH finds the recording xdg-open. */
  static class HelpMain {
    public static void main(String[] args) throws Exception {
      BarFun bar = new BarFun();
      SwingUtilities.invokeAndWait(() -> { bar.runAsFrame("Barcode Editor", NODE); menuItem(bar.menuBar.getComponents(), msg("Help")).doClick(); });
      // System.exit gives the exit code 0 that the test waits for.
      System.exit(0);
    }
  }

  @Test void textAreaUndoAndRedo() throws Exception {
    open();
    JTextArea area = find(app.controls, TextEditorPanel.class).textArea;
    // Setting the caret at the end and replacing the selection adds C as its own edit, so one undo
    // must return to AB.
    edt(() -> { area.setText("AB"); area.setCaretPosition(2); area.replaceSelection("C"); });
    for (String[] k : new String[][] { { "control Z", "AB" }, { "control Y", "ABC" } }) {
      // Each action is found through the area's input and action maps for the key stroke, as a key
      // press would find it.
      edt(() -> area.getActionMap().get(area.getInputMap().get(KeyStroke.getKeyStroke(k[0]))).actionPerformed(null));
      assertEquals(k[1], area.getText());
    }
  }

  @Test void shapesPaintFromEitherCornerInTheirColour() {
    // The second drag runs from the bottom-right corner back to the top-left.
    int[][] drags = { { 10, 10, 50, 40 }, { 50, 40, 10, 10 } };
    for (int[] d : drags) {
      for (BarShape s : new BarShape[] { new RectangleDrawer(d[0], d[1]), new FilledRect(d[0], d[1]), new OvalShape(d[0], d[1]),
          new FilledOval(d[0], d[1]), new RoundRect(d[0], d[1]), new RoundRectShape(d[0], d[1]), new PolygonShape(d[0], d[1]) }) {
        s.setPositionAndColor(d[2], d[3], Color.RED);
        // A PolygonShape also gets the point (d[0], d[3]), so it has three corners.
        if (s instanceof PolygonShape) s.setPositionAndColor(d[0], d[3], Color.RED);
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        s.paint(img.getGraphics());
        // The bounds start inverted so the first red pixel sets all four.
        int[] box = { 99, 99, -1, -1 };   // the red pixels' bounds
        for (int y = 0; y < 60; y++) for (int x = 0; x < 60; x++) if (img.getRGB(x, y) == RED)
          box = new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y) };
        // The red area must reach to within two pixels of each side of the 10..50 by 10..40 box.
        assertTrue(box[0] <= 11 && box[1] <= 11 && box[2] >= 48 && box[3] >= 38, s.getClass() + Arrays.toString(d) + Arrays.toString(box));
      }
    }
  }

  @Test void chunkedTextAndLabelsComeBackOnce() throws Exception {
    // No frame is opened: the panel is built alone on a plain JPanel with the simple format list.
    DropCanvasPanel p = new DropCanvasPanel(new JPanel(), BarFun.SIMPLE_FORMATS);
    p.selectType("Aztec");
    p.activateType();
    String message = "x".repeat(300);
    // The 300-character message is split into a 255-character chunk marked 00 and a 45-character
    // chunk marked 2d. Each label chunk carries its length in hex, for example 09 for VCall|123.
    String text = "00" + message.substring(0, 255) + "2d" + message.substring(255)
      + "0bSSMS|1|hi y" + "09VCall|123" + "15HWeb|http://a.example" + "17Email me|a@b.example|yo";
    for (int i = 0; i < 2; i++) {
      p.setInput(text);
      assertEquals(message, p.getInputText());
      // preprocess must rebuild exactly the text given, and a second setInput must give the same
      // result again.
      assertEquals(text, p.preprocess(p.getInputText()));
    }
    p.clearInput();
    // An empty input must give the NoMessage text under its length prefix.
    assertEquals("0c" + msg("NoMessage"), p.preprocess(""));
  }

  @Test void labelDialogsRefuseBadFieldsAndKeepOpen() throws Exception {
    Map<TextLabel, String> cases = new LinkedHashMap<>();
    cases.put(new SmsLabel(0, 0), "|5");
    cases.put(new VoiceLabel(0, 0), "5|");
    cases.put(new HyperlinkLabel(0, 0), " ");
    cases.put(new EmailLabel(0, 0), "|a@b.example");
    cases.put(new EmailLabel(1, 1), "");
    List<String> seen = new ArrayList<>();
    for (Map.Entry<TextLabel, String> c : cases.entrySet()) {
      boolean[] kept = new boolean[1];
      run(() -> kept[0] = c.getKey().edit(), d -> {
        TextLabel.FormDialog f = (TextLabel.FormDialog) d;
        all(f, TextField.class).get(0).setText(c.getValue());   // phone, call number or address
        accept(f);
        // Records whether the dialog stayed open after accepting and what message it showed.
        // Cancel then closes it.
        seen.add(f.isVisible() + " " + f.messageLabel.getText());
        f.actionPerformed(new ActionEvent(f.cancelButton, 0, ""));
      });
      // Each cancelled dialog must make edit return false.
      assertFalse(kept[0]);
    }
    // The message label shows an Exception's toString, "java.lang.Exception: " followed by the
    // message.
    String phone = "true " + new Exception(msg("InvalidPhoneNo"));
    String mail = "true " + new Exception(msg("InvalidEmail"));
    assertEquals(List.of(phone, phone, "true " + new Exception(msg("InvalidHLink")), mail, mail), seen);
  }

  interface Job { void run() throws Exception; }

  static void edt(Job job) throws Exception {
    Exception[] thrown = new Exception[1];
    // The exception is caught inside the runnable and rethrown here, so a failing job fails the
    // test with its own exception rather than an InvocationTargetException.
    SwingUtilities.invokeAndWait(() -> { try { job.run(); } catch (Exception e) { thrown[0] = e; } });
    if (thrown[0] != null) throw thrown[0];
  }

  /**
   * Two empty round trips let events posted by earlier work run before the test reads state.
   */
  static void flush() throws Exception { edt(() -> { }); edt(() -> { }); }

  /** Runs the job on the event thread while each answer in turn handles the next modal dialog shown; gives their texts. */
  @SafeVarargs
  static List<String> run(Job job, Consumer<Window>... answers) throws Exception {
    List<String> texts = Collections.synchronizedList(new ArrayList<>());
    Thread watcher = new Thread(() -> {
      for (Consumer<Window> answer : answers) {
        try {
          Window d = null;
          // Polls every 50 ms, for up to 5 seconds, for a showing Dialog; the last one in the
          // window list is taken.
          for (int i = 0; i < 100 && d == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isShowing()) d = w;
          }
          Window shown = d;
          // The answer runs on the event thread while the modal dialog's own loop is running
          // there, so the job blocked in edt is still waiting.
          SwingUtilities.invokeAndWait(() -> {
            texts.add(String.join("\n", all(shown, JLabel.class).stream().map(JLabel::getText).filter(Objects::nonNull).toList()));
            answer.accept(shown);
          });
        } catch (Exception e) { throw new RuntimeException(e); }
      }
    });
    watcher.start();
    edt(job);
    // join waits at most 10 seconds for the watcher.
    watcher.join(10000);
    return texts;
  }

  static Consumer<Window> file(File f, String filter) {
    return d -> {
      JFileChooser c = find(d, JFileChooser.class);
      lastDir = c.getCurrentDirectory();
      // Filters are matched by description. A null filter matches none, so the chooser's current
      // filter stays.
      for (javax.swing.filechooser.FileFilter ff : c.getChoosableFileFilters()) if (ff.getDescription().equals(filter)) c.setFileFilter(ff);
      c.setSelectedFile(f);
      // approveSelection closes the chooser as if its approve button had been pressed.
      c.approveSelection();
    };
  }

  static String msg(String key) { return Messages.getMessage(key); }

  static String fmt(String key, Object path) { return Messages.formatMessage(key, new String[] { path.toString() }); }

  /**
   * Accepting is done with an ActionEvent whose source is the accept button.
   */
  static void accept(TextLabel.FormDialog f) { f.actionPerformed(new ActionEvent(f.acceptButton, 0, "")); }

  /** Picks a colour in the palette's foreground (0) or background (1) chooser. */
  void colour(int button, Color c) throws Exception {
    run(() -> all(app.drawing.getCanvas(), PaletteButton.class).get(button).doClick(), d -> {
      find(d, JColorChooser.class).setColor(c);
      // The OK button is found by the look and feel's ColorChooser.okText label.
      all(d, JButton.class).stream().filter(b -> UIManager.getString("ColorChooser.okText").equals(b.getText())).findFirst().get().doClick();
    });
  }

  Window open() throws Exception {
    app = new BarFun();
    // NODE is passed so that the editor keeps its settings under the test node.
    edt(() -> app.runAsFrame("Barcode Editor", NODE));
    flush();
    return SwingUtilities.getWindowAncestor(app);
  }

  void select(String format, String text) throws Exception {
    edt(() -> { app.controls.selectType(format); app.controls.activateType();
      find(app.controls, TextEditorPanel.class).setText(text); });
    flush();
  }

  BarcodePreviewPanel preview() { return (BarcodePreviewPanel) app.preview.getContent().getComponent(0); }

  /**
   * The second JTextArea in the controls holds the info text.
   */
  String info() { return all(app.controls, JTextArea.class).get(1).getText(); }

  BufferedImage render() throws Exception {
    BufferedImage[] img = new BufferedImage[1];
    edt(() -> img[0] = app.controls.renderBarcodeImage());
    return img[0];
  }

  JMenuItem item(String key) { return menuItem(msg(key)); }

  JMenuItem menuItem(String text) { return menuItem(app.menuBar.getComponents(), text); }

  static JMenuItem menuItem(Component[] items, String text) {
    for (Component c : items) {
      // JMenu extends JMenuItem, so menus are checked first: a menu is searched through
      // getMenuComponents and never returned itself.
      JMenuItem i = c instanceof JMenu ? menuItem(((JMenu) c).getMenuComponents(), text) : c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()) ? (JMenuItem) c : null;
      if (i != null) return i;
    }
    return null;
  }

  static void mouse(Component c, int id, int x, int y, int... clicks) {
    // Drag, enter and exit events carry NOBUTTON. Press and drag set BUTTON1_DOWN_MASK in the
    // modifiers.
    boolean move = id == MOUSE_DRAGGED || id == MOUSE_ENTERED || id == MOUSE_EXITED;
    // The click count defaults to 1 when none is given.
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MOUSE_PRESSED || id == MOUSE_DRAGGED
      ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, clicks.length > 0 ? clicks[0] : 1, false, move ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
  }

  static void drag(Component c, int x1, int y1, int x2, int y2) {
    mouse(c, MOUSE_PRESSED, x1, y1);
    mouse(c, MOUSE_DRAGGED, x2, y2);
    mouse(c, MOUSE_RELEASED, x2, y2);
  }

  static void key(Component c, char ch) {
    // keyTyped is called directly on each listener with Ctrl down, without sending the event
    // through the queue.
    for (KeyListener l : c.getKeyListeners())
      l.keyTyped(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_UNDEFINED, ch));
  }
}
