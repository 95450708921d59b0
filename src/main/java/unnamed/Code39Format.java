/*
 * Format entry named Code 39, supplying a Code39Panel as its tool.
 */
package unnamed;

public final class Code39Format implements BarcodeFormat {

  public final String getName () { return "Code 39"; }

  public final BarcodePreviewPanel createTool () {
    return new Code39Panel ();
  }
}
