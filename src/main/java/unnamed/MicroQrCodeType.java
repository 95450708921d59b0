package unnamed;

/**
 * Offers Micro QR Code; its tool is a MicroQrCodePanel.
 */
public final class MicroQrCodeType implements BarcodeFormat {
    @Override
    public final String getName() {
        return "Micro QR Code";
    }

    @Override
    public final BarcodePreviewPanel createTool() {
        return new MicroQrCodePanel();
    }
}
