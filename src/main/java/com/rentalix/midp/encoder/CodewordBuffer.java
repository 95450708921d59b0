/*
 * Lets one Reed-Solomon loop update parity held in byte or char arrays.
 */
package com.rentalix.midp.encoder;

interface CodewordBuffer {

    void setSymbol(int x, int v);

    void setXorNext(int x, int v);

    int diffSymbol(int x, int y);

    void shiftDown(int x, int y);

    boolean isZero(int v);

}
