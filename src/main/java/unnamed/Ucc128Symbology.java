/*
 * Registers the name "UCC-128" and builds a new Ucc128Barcode on every createTool call.
 */
package unnamed;

public final class Ucc128Symbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "UCC-128";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new Ucc128Barcode();
  }
}
