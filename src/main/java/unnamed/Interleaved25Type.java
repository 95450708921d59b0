/*
 * Format entry that names the Code 25 Interleaved symbology and creates an Interleaved25Panel as
 * its preview tool.
 */
package unnamed;

/**
 * Interleaved 2 of 5 format entry.
 */
public final class Interleaved25Type implements BarcodeFormat
{

   public final String getName() {
      return "Code 25 Interleaved";
   }

   public final BarcodePreviewPanel createTool ()
   {
      return new Interleaved25Panel ();
   }
}
