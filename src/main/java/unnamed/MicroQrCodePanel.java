package unnamed;

/**
 * The Micro QR Code panel: QrCodePanel makes Micro QR for instances of this class.
 */
final class MicroQrCodePanel extends QrCodePanel {
}
