/*
 * Registers the QR Code format, whose tool is an anonymous QrCodePanel subclass.
 */
package unnamed;

public final class QrCodeType implements BarcodeFormat {

	@Override
	public final String getName() {
		return "QR Code";
	}

	@Override
	public final BarcodePreviewPanel createTool() {
        return new QrCodePanel() {};
	}
}
