/*
 * Abstract menu bar with File, Options and Help menus whose items call abstract hooks that a
 * subclass implements for data, images, encoding, charset, advanced settings and help. Open and
 * Save pass object streams to the subclass's readData and writeData. The menu bar remembers the
 * last directory and file name. In standalone mode the directory is also stored in the applet
 * preferences under DATADIR and read back on the next start. Outside standalone mode every File
 * item except Exit is disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Application Menu Bar
 */
abstract class EditorMenuBar extends JMenuBar {

  /**
   * Image file support
   */
  private ImageFileHelper imageActions;

  /**
   * Save/Open Dialog
   */
  private SaveOpenDialog fileChooser;

  /**
   * last visited directory
   */
  private File dataDirectory;

  /**
   * the current fileName
   */
  private String fileName;

  /**
   * Implemented by subclasses
   */
  abstract String getInputText ();
  /**
   * These hooks run from menu listeners; setCharset also runs during construction, through the
   * default charset item.
   */
  abstract BufferedImage getImage();
  abstract void readData (ObjectInputStream s) throws Exception;
  abstract void writeData (ObjectOutputStream s) throws Exception;
  abstract void showAdvancedDialog();
  abstract void showHelp();
  abstract void setNativeEncoding (boolean b);
  abstract void setCharset (String s);

  /**
   * Creates the menu bar as the sum of its menus.
   */
  EditorMenuBar () {
    imageActions = new ImageFileHelper (this);
    fileChooser = new SaveOpenDialog (this);

    // retrieve the previous data directory
    if (BarcodeApplet.standalone) {
      // An empty stored value means no directory was saved, which leaves dataDirectory null for
      // the file chooser.
      String dirName = BarcodeApplet.prefs.get ("DATADIR", "");
      if (dirName.length () != 0) {
        dataDirectory = new File (dirName);
      }
    }

    //----- File menu -------------------------------------------------
    fileMenu = new JMenu (Messages.getMessage ("File"));
    // Mnemonic letters come from Messages, so they follow the localized menu titles.
    fileMenu.setMnemonic (Messages.getMessageChar ("FileSCut"));
    newItem = new JMenuItem (Messages.getMessage ("New"));
    newItem.addActionListener (new ActionListener () {
        public final void actionPerformed (ActionEvent e) {
          // Clearing fileName makes the next Save ask for a file; readData gets a null stream, so
          // implementations must accept null, and any exception it throws is ignored.
          fileName = null;
          try { readData (null); }
          catch (Exception ignore) { }
        }
      });
    fileMenu.add (newItem);
    openItem = new JMenuItem (Messages.getMessage ("Open"));
    openItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_O, KeyEvent.CTRL_MASK));
    openItem.addActionListener (new ActionListener () {
        public final void actionPerformed(ActionEvent e) { openFile(); }
      });
    fileMenu.add (openItem);
    fileMenu.addSeparator();
    saveItem = new JMenuItem (Messages.getMessage ("Save"));
    saveItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_S, KeyEvent.CTRL_MASK));
    saveItem.addActionListener (new ActionListener () {
        // Save reuses the current file when one is known; Save As always asks.
        public final void actionPerformed(ActionEvent e) { saveFile (false); }
      });
    fileMenu.add (saveItem);
    saveAsItem = new JMenuItem (Messages.getMessage ("SaveAs"));
    saveAsItem.addActionListener (new ActionListener () {
        public final void actionPerformed(ActionEvent e) { saveFile(true); }
      });
    fileMenu.add (saveAsItem);
    fileMenu.addSeparator();
    saveImageItem = new JMenuItem (Messages.getMessage ("SaveImage"));
    saveImageItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_I, KeyEvent.CTRL_MASK));
    saveImageItem.addActionListener (new ActionListener () {
        // Each image action asks the subclass for a fresh image at the moment the item is chosen.
        public final void actionPerformed(ActionEvent e) { imageActions.saveImage (getImage()); }
      });
    fileMenu.add (saveImageItem);
    copyImageItem = new JMenuItem (Messages.getMessage ("CopyImage"));
    copyImageItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_C, KeyEvent.CTRL_MASK));
    copyImageItem.addActionListener (new ActionListener () {
        public final void actionPerformed(ActionEvent e) { ImageFileHelper.copyToClipboard (getImage(), getInputText ()); }
      });
    fileMenu.add (copyImageItem);
    fileMenu.addSeparator();
    printImageItem = new JMenuItem (Messages.getMessage ("PrintImage"));
    printImageItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_P, KeyEvent.CTRL_MASK));
    printImageItem.addActionListener (new ActionListener () {
        public final void actionPerformed (ActionEvent e) {
          ImageFileHelper.printImage (getImage());
        }
      });
    fileMenu.add (printImageItem);
    fileMenu.addSeparator();
    // In this mode the items stay in the menu but are greyed; Exit is added afterwards and stays
    // enabled.
    if (!BarcodeApplet.standalone) {
      newItem.setEnabled (false);
      openItem.setEnabled (false);
      saveItem.setEnabled (false);
      saveAsItem.setEnabled (false);
      saveImageItem.setEnabled (false);
      copyImageItem.setEnabled (false);
      printImageItem.setEnabled (false);
    }
    exitItem = new JMenuItem(Messages.getMessage ("Exit"));
    exitItem.addActionListener (new ActionListener () {
        // Exit ends the JVM with status 0 without any save prompt.
        public final void actionPerformed (ActionEvent e) { System.exit (0); }
      });
    fileMenu.add (exitItem);
    add (fileMenu);

    //----- Options menu ----------------------------------------------
    optionsMenu = new JMenu (Messages.getMessage ("Options"));
    optionsMenu.setMnemonic (Messages.getMessageChar ("OptionsSCut"));
    // Native and Dynamic share a group, so selecting one deselects the other, and only SELECTED
    // events reach setNativeEncoding.
    ButtonGroup encodingGroup = new ButtonGroup ();
    // Created already selected before its listener is attached, so setNativeEncoding is not called
    // at startup.
    nativeItem = new JRadioButtonMenuItem (Messages.getMessage ("Native"), true);
    nativeItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_N, KeyEvent.ALT_MASK));
    nativeItem.addItemListener (new ItemListener () {
        public final void itemStateChanged (ItemEvent e) {
          if (e.getStateChange () == ItemEvent.SELECTED) setNativeEncoding (true);
        }
      });
    encodingGroup.add (nativeItem);
    optionsMenu.add (nativeItem);
    dynamicItem = new JRadioButtonMenuItem (Messages.getMessage ("Dynamic"));
    dynamicItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_D, KeyEvent.ALT_MASK));
    dynamicItem.addItemListener (new ItemListener () {
        public final void itemStateChanged (ItemEvent e) {
          if (e.getStateChange () == ItemEvent.SELECTED) setNativeEncoding (false);
        }
      });
    encodingGroup.add (dynamicItem);
    optionsMenu.add (dynamicItem);

    // Each CharsetItem adds itself to this group and to charsetMenu.
    ButtonGroup charsetGroup = new ButtonGroup ();
    optionsMenu.addSeparator ();
    charsetMenu = new JMenu (Messages.getMessage ("Charset"));
    new CharsetItem (this, charsetMenu, charsetGroup, Messages.getMessage ("Europa"), "ISO8859_1");
    new CharsetItem (this, charsetMenu, charsetGroup, Messages.getMessage ("Asia"), "SJIS");
    new CharsetItem (this, charsetMenu, charsetGroup, Messages.getMessage ("Chinese"), "ISO2022CN");
    new CharsetItem (this, charsetMenu, charsetGroup, Messages.getMessage ("Japanese"), "ISO2022JP");
    new CharsetItem (this, charsetMenu, charsetGroup, Messages.getMessage ("Korean"), "ISO2022KR");
    new CharsetItem (this, charsetMenu, charsetGroup, Messages.getMessage ("Unicode"), "UTF8");
    // Uses the JVM default charset's name, which can repeat one of the charsets listed above as a
    // second item.
    defaultCharsetItem = new CharsetItem (this, charsetMenu, charsetGroup, Messages.getMessage ("Default"), Charset.defaultCharset ().name ());
    // Selecting fires the item's listener, so the subclass's setCharset runs while this
    // constructor is still executing.
    defaultCharsetItem.setSelected (true);
    optionsMenu.add (charsetMenu);
    optionsMenu.addSeparator ();
    advancedItem = new JMenuItem (Messages.getMessage ("Advanced"));
    advancedItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_A, KeyEvent.ALT_MASK));
    // Advanced delegates to the subclass; setAdvancedEnabled toggles this item.
    advancedItem.addActionListener (new ActionListener () {
        public final void actionPerformed (ActionEvent e) { showAdvancedDialog(); }
      });
    optionsMenu.add (advancedItem);
    add (optionsMenu);

    //----- Help Menu ----------------------------------------
    helpMenu = new JMenu (Messages.getMessage ("Help"));
    helpMenu.setMnemonic (Messages.getMessageChar ("HelpSCut"));
    helpItem = new JMenuItem (Messages.getMessage ("Help"));
    helpItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_F1, 0));
    helpItem.addActionListener (new ActionListener () {
        public final void actionPerformed (ActionEvent e) { showHelp (); }
      });
    helpMenu.add (helpItem);
    aboutItem = new JMenuItem (Messages.getMessage ("About"));
    aboutItem.addActionListener (new ActionListener () {
        public final void actionPerformed (ActionEvent e) {
          JLabel[] info = {
            new JLabel (new ImageIcon (getClass ().getResource ("about.gif"))),
            new JLabel ("version " + BarcodeApplet.version + " build " + BarcodeApplet.build),
            new JLabel ("http://www.example-vendor.example"),
            new JLabel ("mail: info@example-vendor.example"),
            new JLabel ("\u00A9 2007-2009 - Example Vendor"),
            };
          // Starts at 1 so the image label keeps its default alignment while the text labels align
          // right.
          for (int ii = 1; ii < info.length; ii += 1) info[ii].setHorizontalAlignment (JLabel.RIGHT);
          JOptionPane.showMessageDialog (null, info, Messages.getMessage ("About"), JOptionPane.PLAIN_MESSAGE);
        }
      });
    helpMenu.add (aboutItem);
    add (helpMenu);
  }

  /**
   * Changes only the Advanced item; all other items keep their state.
   */
  public final void setAdvancedEnabled (boolean b) {
    advancedItem.setEnabled (b);
  }

  // -----------------------------------------------------------------------
  //                                File
  // -----------------------------------------------------------------------
  
  public final void openFile () {
    // The title labels both the chooser and any error message.
    String title = Messages.getMessage ("Open");
    File file = fileChooser.chooseFile (dataDirectory, false, title);
    // A null file from the chooser ends the action with no change.
    if (file == null) return;
    // Try-with-resources closes the file stream whether or not readData succeeds.
    try (FileInputStream in = new FileInputStream (file)) {
      ObjectInputStream s = new ObjectInputStream (in);
      readData (s);
      // Directory and name change only after readData returns, so a failed read keeps the previous
      // file as the Save target.
      dataDirectory = file.getParentFile (); 
      fileName = file.getName ();
      // Stored at once so a later run can start the chooser here.
      BarcodeApplet.prefs.put ("DATADIR", dataDirectory.getAbsolutePath());
    }
    catch (Exception fnf) {
      // Any failure, including one thrown by readData, shows CantOpenFile with the absolute path.
      JOptionPane.showMessageDialog (null, Messages.formatMessage ("CantOpenFile", new String[] { file.getAbsolutePath() }), title, JOptionPane.INFORMATION_MESSAGE);
    }
  }
  
  /**
   * Saves the current data into a file.<P>
   *  1. If rename is false and fileName is not null, the file is saved
   *     in dataDirectory without asking.<BR>
   *  2. If not, a file is chosen from dataDirectory through SaveOpenDialog.<BR>
   */
  public final void saveFile (boolean rename) {
    String title = rename ? Messages.getMessage ("SaveAs") : Messages.getMessage ("Save");
    File file = null;
    // Save with a known name writes straight to dataDirectory/fileName; Save As, or no name yet,
    // goes through the chooser, and a null choice aborts.
    if (fileName != null && !rename) {
      file = new File (dataDirectory, fileName);
    }
    else {
      file = fileChooser.chooseFile (dataDirectory, true, title);
      if (file == null) return;
    }
    try (FileOutputStream out = new FileOutputStream (file)) {
      ObjectOutputStream s = new ObjectOutputStream (out);
      writeData (s);
      // Closing the object stream flushes its buffered data into the file before success is
      // reported.
      s.close ();
      // As in openFile, the remembered location changes only after a successful write.
      dataDirectory = file.getParentFile (); 
      fileName = file.getName ();
      BarcodeApplet.prefs.put ("DATADIR", dataDirectory.getAbsolutePath());
      JOptionPane.showMessageDialog (null,
          Messages.formatMessage ("FileSaved", new String[] { file.getAbsolutePath() }),
          title, JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception e) {
      // Failures are shown as a warning, and the remembered file name and directory keep their old
      // values.
      JOptionPane.showMessageDialog (null, Messages.formatMessage ("CantSaveFile", new String[] { file.getAbsolutePath() }), title, JOptionPane.WARNING_MESSAGE);
    }
  }

  // -----------------------------------------------------------------------
  //                                Members
  // -----------------------------------------------------------------------
  
  /**
   * File Menu
   */
  private JMenu           fileMenu;

  /**
   * File/New Menu item
   */
  private JMenuItem       newItem;

  /**
   * File/Open Menu item
   */
  private JMenuItem       openItem;

  /**
   * File/Save Menu item
   */
  private JMenuItem       saveItem;

  /**
   * File/Save As ... Menu item
   */
  private JMenuItem       saveAsItem;

  /**
   * File/Save As Image ... Menu item
   */
  private JMenuItem       saveImageItem;

  /**
   * File/Copy Image Menu item
   */
  private JMenuItem       copyImageItem;

  /**
   * File/Print Menu item
   */
  private JMenuItem       printImageItem;

  /**
   * File/Exit Menu item
   */
  private JMenuItem       exitItem;

  /**
   * Options Menu
   */
  private JMenu           optionsMenu;

  /**
   * Native Encoding
   */
  private JRadioButtonMenuItem nativeItem;

  /**
   * Dynamic Encoding
   */
  private JRadioButtonMenuItem dynamicItem;

  /**
   * Character Set Menu
   */
  private JMenu charsetMenu;

  /**
   * Default Charset Item
   */
  private CharsetItem defaultCharsetItem;

  /**
   * Advanced Options Menu item
   */
  private JMenuItem       advancedItem;

  /**
   * Help Menu
   */
  private JMenu           helpMenu;

  /**
   * Help Menu item
   */
  private JMenuItem       helpItem;

  /**
   * About Menu item
   */
  private JMenuItem       aboutItem;

}
