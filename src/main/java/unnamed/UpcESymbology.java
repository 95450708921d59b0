package unnamed;

/**
 * Lists UPC-E; every createTool call returns a new UpcEPanel.
 */
public final class UpcESymbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "UPC-E";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new UpcEPanel();
  }
}
