/*
 * Format entry named Code 39 Extended whose tool is a Code39ExtendedPanel.
 */
package unnamed;

public final class Code39ExtendedFormat implements BarcodeFormat {
  public final String getName () {
    return "Code 39 Extended";
  }

  public final BarcodePreviewPanel createTool () {
    return new Code39ExtendedPanel ();
  }
}
