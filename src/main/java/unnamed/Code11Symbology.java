/*
 * Registers the name "Code 11" and builds a new Code11Barcode on every createTool call.
 */
package unnamed;

public final class Code11Symbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "Code 11";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new Code11Barcode();
  }
}
