/*
 * Registers the name "DataMatrix" and builds a new DataMatrixPanel on every createTool call.
 */
package unnamed;

public final class DataMatrixSymbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "DataMatrix";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new DataMatrixPanel();
  }
}
