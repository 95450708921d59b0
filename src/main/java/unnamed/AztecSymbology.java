package unnamed;

/**
 * Lists Aztec; every createTool call builds a new AztecPanel.
 */
public final class AztecSymbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "Aztec";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new AztecPanel();
  }
}
