/*
 * Toolbar panel that drives a DrawingController. Two swatch buttons open modal colour choosers, a
 * picture button passes an opened image to the controller, and four radio buttons pick the shape
 * mode. The constructor sends the initial pen colour, rectangle mode and filled drawing to the
 * controller. The background colour reaches it only when its dialog is confirmed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

public final class StylePalettePanel extends JPanel {

  /**
   * Neutral half of every swatch: the frame of the foreground swatch and the centre of the
   * background one.
   */
  static final Color LIGHT_GRAY = new Color (204, 204, 204);
  
  private DrawingController renderer;

  /**
   * Pict loading support
   */
  private ImageFileHelper imageActions;

  /** Current foreground Color */
  private Color foregroundColor = new Color (151, 10, 102);
  /** Current background Color */
  private Color backgroundColor = Color.WHITE;

  /** Foreground Color Support */
  private JColorChooser foregroundChooser;
  /** Background Color Support */
  private JColorChooser backgroundChooser;

  /** Foreground Color Dialog Support */
  private JDialog foregroundDialog;
  /** Background Color Dialog Support */
  private JDialog backgroundDialog;

  /** Foreground Color Button */
  private PaletteButton foregroundButton;
  /** Background Color Button */
  private PaletteButton backgroundButton;

  /** Pict Selection Button */
  private PaletteButton pictButton;

  /** Rectangle Selection Radio Button */
  private ShapeRadioButton rectangleButton;
  /** RoundRect Selection Radio Button */
  private ShapeRadioButton roundRectButton;
  /** Oval Selection Radio Button */
  private ShapeRadioButton ovalButton;
  /** Polygon Selection Radio Button */
  private ShapeRadioButton polygonButton;

  /**
   * renderer is the drawing controller.
   */
  public StylePalettePanel (DrawingController renderer) {
    this.renderer = renderer;
    imageActions = new ImageFileHelper (this);

    //----- Line Colors Panel ------------------------------------------------
    JPanel colorPanel = new JPanel (new GridLayout (1, 2, 2, 0), false);
    // The colour buttons get no icon file; the swatch icon set next supplies one.
    foregroundButton = new PaletteButton (null, Messages.getMessage ("Foreground")) {
        final void activate () { showForegroundDialog(); }
      };
    foregroundButton.setIcon (createSwatchIcon (foregroundColor, LIGHT_GRAY));
    // Sends the default pen colour so the controller matches the swatch from the start.
    renderer.setPenColor (foregroundColor);
    backgroundButton = new PaletteButton (null, Messages.getMessage ("Background")) {
        final void activate () { showBackgroundDialog(); }
      };
    // The background swatch is reversed: the background colour forms the frame around a gray
    // centre.
    backgroundButton.setIcon (createSwatchIcon (LIGHT_GRAY, backgroundColor));
    // Whatever openImage returns goes straight to the controller's setSelectionImage.
    pictButton = new PaletteButton ("pict.gif", Messages.getMessage ("Pict")) {
        final void activate () { StylePalettePanel.this.renderer.setSelectionImage (imageActions.openImage ()); }
      };
    colorPanel.add (foregroundButton.getContainer ());
    colorPanel.add (backgroundButton.getContainer ());

    //----- Selection Panel --------------------------------------------------
    ButtonGroup shapeGroup = new ButtonGroup ();
    JPanel shapePanel = new JPanel (new GridLayout (1, 6, 1, 0), false);
    // shape modes: 2 rectangle, 5 round rectangle, 3 oval, 4 polygon
    renderer.setMode (2);
    rectangleButton = new ShapeRadioButton ("square.gif", true, Messages.getMessage ("Rectangle"), shapeGroup) {
        final void activate () { renderer.setMode (2); }
      };
    roundRectButton = new ShapeRadioButton ("roundRect.gif", false, Messages.getMessage ("RoundRect"), shapeGroup) {
        final void activate () { renderer.setMode (5); }
      };
    ovalButton = new ShapeRadioButton ("oval.gif", false, Messages.getMessage ("Oval"), shapeGroup) {
        final void activate () { renderer.setMode (3); }
      };
    polygonButton = new ShapeRadioButton ("polygon.gif", false, Messages.getMessage ("Polygon"), shapeGroup) {
        final void activate () { renderer.setMode (4); }
      };
    shapePanel.add (rectangleButton.getContainer ());
    shapePanel.add (roundRectButton.getContainer ());
    shapePanel.add (ovalButton.getContainer ());
    shapePanel.add (polygonButton.getContainer ());
    // Shapes start filled; this panel offers no control that changes this.
    renderer.setFilled (true);
    

    // The layout chains left to right from the panel's west edge: colour panel, shape panel,
    // picture button, then the panel's east edge. The gaps are springs with minimum 5 and
    // preferred 400, 20, 20 and 100 px. All tops sit 2 px down, and the panel ends 1 px below the
    // shape panel.
    SpringLayout spring = new SpringLayout ();
    setLayout (spring);
    add (shapePanel);
    add (colorPanel);
    add (pictButton.getContainer ());

    spring.putConstraint (SpringLayout.EAST, this, Spring.constant (5, 100, 1000), SpringLayout.EAST, pictButton.getContainer ());
    spring.putConstraint (SpringLayout.WEST, pictButton.getContainer (), Spring.constant (5, 20, 1000), SpringLayout.EAST, shapePanel);
    spring.putConstraint (SpringLayout.NORTH, pictButton.getContainer (), 2, SpringLayout.NORTH, this);
    spring.putConstraint (SpringLayout.WEST, shapePanel, Spring.constant (5, 20, 1000), SpringLayout.EAST, colorPanel);
    spring.putConstraint (SpringLayout.WEST, colorPanel, Spring.constant (5, 400, 1000), SpringLayout.WEST, this);
    spring.putConstraint (SpringLayout.NORTH, colorPanel, 2, SpringLayout.NORTH, this);
    spring.putConstraint (SpringLayout.NORTH, shapePanel, 2, SpringLayout.NORTH, this);
    spring.putConstraint (SpringLayout.SOUTH, this, 1, SpringLayout.SOUTH, shapePanel);

    //----- Color Choosers ---------------------------------------------------
    foregroundChooser = new JColorChooser (foregroundColor);
    // An empty preview panel replaces the chooser's default preview.
    foregroundChooser.setPreviewPanel (new JPanel ());
    // Modal dialog built once; OK updates the swatch, the controller's pen colour and the stored
    // field, while Cancel does nothing, so all three keep the previous colour.
    foregroundDialog = JColorChooser.createDialog (
        null,
        Messages.getMessage ("Foreground"),
        true,
        foregroundChooser,
        new ActionListener () {
          public final void actionPerformed (ActionEvent e) {
            Color color = foregroundChooser.getColor ();
            foregroundButton.setIcon (createSwatchIcon (color, LIGHT_GRAY));
            StylePalettePanel.this.renderer.setPenColor (color);
            foregroundColor = color;
          }
        },
        new ActionListener () {
          public final void actionPerformed (ActionEvent e) { }
        }
        );
    backgroundChooser = new JColorChooser (backgroundColor);
    backgroundChooser.setPreviewPanel (new JPanel ());
    backgroundDialog = JColorChooser.createDialog (
        null,
        Messages.getMessage ("Background"),
        true,
        backgroundChooser,
        new ActionListener () {
          public final void actionPerformed (ActionEvent e) {
            Color color = backgroundChooser.getColor ();
            backgroundButton.setIcon (createSwatchIcon (LIGHT_GRAY, color));
            StylePalettePanel.this.renderer.setBackground (color);
            backgroundColor = color;
          }
        },
        new ActionListener () {
          public final void actionPerformed (ActionEvent e) { }
        }
        );
  }

  /**
   * Local tooltips update.
   */
  public final void updateToolTips () {
    // Re-reads every tooltip and both dialog titles from Messages, so the texts set in the
    // constructor can be refreshed later.
    foregroundButton.setToolTipText (Messages.getMessage ("Foreground"));
    backgroundButton.setToolTipText (Messages.getMessage ("Background"));
    pictButton.setToolTipText (Messages.getMessage ("Pict"));
    rectangleButton.setToolTipText (Messages.getMessage ("Rectangle"));
    roundRectButton.setToolTipText (Messages.getMessage ("RoundRect"));
    ovalButton.setToolTipText (Messages.getMessage ("Oval"));
    polygonButton.setToolTipText (Messages.getMessage ("Polygon"));

    backgroundDialog.setTitle (Messages.getMessage ("Background"));
    foregroundDialog.setTitle (Messages.getMessage ("Foreground"));
  }

  /*
   * Actions
   */

  final void showForegroundDialog () { foregroundDialog.setVisible (true); }
  /**
   * Both dialogs are modal, so setVisible blocks until OK or Cancel closes it, by which time the
   * OK listener has applied the colour.
   */
  final void showBackgroundDialog () { backgroundDialog.setVisible (true); }

  /** Creates a label icon used as a swatch. */
  static ImageIcon createSwatchIcon (Color bgColor, Color fgColor) {
    // Draws an 18×18 swatch: the second argument fills the whole square, a black outline covers
    // pixels 4 to 13, and the first argument fills the 8×8 square at 5 to 12 inside it.
    BufferedImage image = new BufferedImage (18, 18, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics ();
    g.setColor (fgColor);
    g.fillRect (0, 0, 18, 18);
    g.setColor (Color.black);
    g.drawRect (4, 4, 9, 9);
    g.setColor (bgColor);
    g.fillRect (5, 5, 8, 8);
    g.dispose ();
    return new ImageIcon (image);
  }


}
