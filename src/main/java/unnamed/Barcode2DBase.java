package unnamed;

/**
 * Common base for the 2D panels (QR Code, Micro QR Code, Aztec, PDF 417, DataMatrix); it adds
 * nothing to BarcodePreviewPanel.
 */
abstract class Barcode2DBase extends BarcodePreviewPanel {
}
