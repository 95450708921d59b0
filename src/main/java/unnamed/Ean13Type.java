/*
 * Registers the EAN 13 format by name and builds an Ean13Panel as its tool.
 */
package unnamed;

public final class Ean13Type implements BarcodeFormat {

	@Override
	public final String getName() {
		return "EAN 13";
	}

	@Override
	public final BarcodePreviewPanel createTool() {
        return new Ean13Panel();
	}
}
