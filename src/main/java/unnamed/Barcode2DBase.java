package unnamed;

/**
 * Common base for the QR panels; it adds nothing to BarcodePreviewPanel.
 */
abstract class QrCodeBase extends BarcodePreviewPanel {
}
