/*
 * Makes modules 40 times as tall as they are wide, and computeSize adds two quiet zones: size 2
 * with 10 quiet modules gives 80 + 2*10*2 = 120.
 */
package unnamed;

abstract class SizedBarcodeBase extends BarcodePreviewPanel {
  @Override
  public void setModuleSize(final int size) {
    moduleWidth = size;
    moduleHeight = 40 * size;
  }

  public int computeSize() {
    return moduleHeight + 2 * quietZoneModules * moduleWidth;
  }
}
