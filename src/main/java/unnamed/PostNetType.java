/*
 * Registers the PostNet format by name and builds a PostNetPanel as its tool.
 */
package unnamed;

public final class PostNetType implements BarcodeFormat {

	@Override
	public final String getName() {
		return "PostNet";
	}

	@Override
	public final BarcodePreviewPanel createTool() {
        return new PostNetPanel();
	}
}
