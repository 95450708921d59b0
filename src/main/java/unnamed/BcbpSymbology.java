/*
 * Registers the name "BCBP (IATA)" and builds a new BcbpBarcode on every createTool call.
 */
package unnamed;

public final class BcbpSymbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "BCBP (IATA)";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new BcbpBarcode();
  }
}
