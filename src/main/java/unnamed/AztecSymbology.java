package unnamed;

/**
 * Lists Aztec; every createTool call builds a new AztecType panel.
 */
public final class AztecSymbology implements BarcodeFormat {
  @Override
  public final String getName() {
    return "Aztec";
  }

  @Override
  public final BarcodePreviewPanel createTool() {
    return new AztecType();
  }
}
