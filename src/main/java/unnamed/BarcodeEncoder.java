package unnamed;

import com.rentalix.midp.io.BitBuffer;

/**
 * Encodes messages into barcode bits.
 */
interface BarcodeEncoder {

  /**
   * Generates the bits.
   * @param msg the input message
   * @return the bits
   * @throws Exception In case of a problem encoding the barcode
   */
  BitBuffer encode (String msg) throws Exception;

  int getColumns ();
}
