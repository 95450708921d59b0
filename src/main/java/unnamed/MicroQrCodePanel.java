package unnamed;

/**
 * The Micro QR Code panel: QrCode makes Micro QR for instances of this class.
 */
final class MicroQrCodePanel extends QrCode {
}
