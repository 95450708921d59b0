package unnamed;

public final class Pdf417Format implements BarcodeFormat {

	@Override
	public final String getName() {
		return "PDF 417";
	}

	@Override
	public final BarcodePreviewPanel createTool() {
        // Each call returns a new panel; getName supplies the display name.
        return new Pdf417Panel();
	}
}
