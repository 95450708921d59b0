/*
 * Format entry named UPC-A, supplying a UpcAPanel as its tool.
 */
package unnamed;

public final class UpcAFormat implements BarcodeFormat {

  public final String getName () { return "UPC-A";  }

  public final BarcodePreviewPanel createTool () {
    return new UpcAPanel ();
  }
}
