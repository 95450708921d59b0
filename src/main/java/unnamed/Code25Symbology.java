/*
 * Registers the name "Code 25" and builds a new Code25Barcode on every createTool call.
 */
package unnamed;

public final class Code25Symbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "Code 25";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new Code25Barcode();
  }
}
