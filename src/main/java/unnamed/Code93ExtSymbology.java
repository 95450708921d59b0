/*
 * Registers the name "Code 93 Extended" and builds a new Code93ExtBarcode on every createTool
 * call.
 */
package unnamed;

public final class Code93ExtSymbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "Code 93 Extended";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new Code93ExtBarcode();
  }
}
