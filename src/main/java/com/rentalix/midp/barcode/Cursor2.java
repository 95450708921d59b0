package com.rentalix.midp.barcode;

/**
 * A cursor that can be positioned and tells whether positions remain.
 */

interface Cursor2
{
    void setPosition (int ndx);

    boolean hasMore();
}
