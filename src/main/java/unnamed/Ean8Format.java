package unnamed;

/**
 * Plain EAN 8 format; its editor panel is an Ean8Panel.
 */
public final class Ean8Format implements BarcodeFormat {

    public final String getName() {
        return "EAN 8";
    }

    public final BarcodePreviewPanel createTool() {
        return new Ean8Panel();
    }
}
