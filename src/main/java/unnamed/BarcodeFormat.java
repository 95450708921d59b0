/*
 * Describes a barcode type by its display name and creates a preview tool for it.
 */
package unnamed;

public interface BarcodeFormat {
    String getName();
    BarcodePreviewPanel createTool();
}
