/*
 * Builds GF(2^m) log and antilog tables from a primitive polynomial, derives a generator
 * polynomial kept in log form, and computes Reed-Solomon parity with a shift-register division.
 * The two public encode methods wrap either a byte array pair or a single char array in a
 * CodewordBuffer and pass it to the private loop. The generator is cached in a field and rebuilt
 * only when the parity count changes, so an instance carries state between calls.
 */
package com.rentalix.midp.encoder;

/**
 * Reed-Solomon encoder. Only enough for writing data.
 */
public final class ReedSolomonEncoder {

    /**
     * Indexed by bits - 3 in the one-argument constructor, so that constructor accepts widths 3 to
     * 16; any other width throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] PRIMITIVE_POLYNOMIALS = {
        0x0b, 0x13, 0x25, 0x43, 0x83, 0x12d, 0x211, 0x409,
        0x805, 0x1069, 0x201b, 0x402b, 0x8003, 0x1002d
    };

    /**
     * 2^m - 1, the order of the multiplicative group; exponents are reduced modulo it, and it also
     * serves as the log of zero.
     */
    private int fieldMax;
    private int[] logTable;
    private int[] expTable;
    /**
     * Generator coefficients as logs, highest-degree term implied; null until the first encode.
     */
    private int[] generator;
    private int firstRoot;
    private int rootStep;


    public ReedSolomonEncoder(int bits) {
        // Example: bits 8 picks entry 5 of the table, with roots starting at exponent 1 and
        // stepping by 1.
        this(bits, PRIMITIVE_POLYNOMIALS[bits - 3], 1, 1);
    }


    public ReedSolomonEncoder(
        int quotientRingBits,
        int primitivePolynomial,
        int firstRoot,
        int rootStep
    ){
        int fieldSize = (1 << quotientRingBits);

        fieldMax = fieldSize - 1;
        logTable = new int[fieldSize];
        expTable = new int[fieldSize];

        // Calculate log/antilog tables
        int x = 1;
        // Zero has no logarithm, so these two entries let fieldMax stand for zero; the encode loop
        // tests for it.
        logTable[0] = fieldMax;
        expTable[fieldMax] = 0;

        for (int i = 0; i < fieldMax; i++){
            logTable[x] = i;
            expTable[i] = x;

            // Each pass multiplies x by alpha: shift left, and if bit m became set, XOR in the
            // polynomial and mask back to m bits. With m = 3, x = 4 shifts to 8, bit 3 is set, so
            // it is reduced to a 3-bit value.
            x = x << 1;

            // Add x^m's coefficient
            if ( (x & fieldSize) != 0 ){
                x = x ^ primitivePolynomial;
            }

            x = x & fieldMax;
        }

        // Walking fieldMax steps must bring x back to 1; otherwise the polynomial is rejected.
        if (x != 1){
            throw new RuntimeException("Not a primitve polynomial.");
        }

        this.firstRoot = firstRoot;
        this.rootStep = rootStep;
    }


    /**
     * Multiplies out control factors (x + alpha^r), with r starting at firstRoot * rootStep and
     * growing by rootStep, into data; the leading coefficient 1 is not stored and data[top] is the
     * constant term.
     */
    private int[] generatorPolynomial(int control){
        int[] data = new int[control];

        int top = control - 1;
        data[top] = 1;

        int j = top;
        int lookup = firstRoot * rootStep;

        while (j >= 0) {
            data[j] = 1;

            for (int i = j; i < top; i++) {
                // Zero needs its own branch, since logTable[0] is fieldMax and the modulo would
                // turn it into a non-zero product.
                if (data[i] != 0) {
                    data[i] = data[i + 1] ^ expTable[(logTable[data[i]] + lookup) % fieldMax];
                } else {
                    data[i] = data[i + 1];
                }
            }

            data[top] = expTable[(logTable[data[top]] + lookup) % fieldMax];
            j--;
            lookup += rootStep;
        }

        // Stored as logs so the encode loop multiplies by adding exponents.
        for( int i = 0; i < control; i++) {
            data[i] = logTable[data[i]];
        }

        return data;
    }

 
    /**
     * Reads itemCount bytes from data at sourceStart and leaves control parity bytes in t from
     * targetStart; the parity region's contents before the call are the register's starting state.
     */
    public final void encode(byte[] data, int sourceStart, int itemCount, byte[] t, int targetStart, int control){
        CodewordBuffer buffer = new CodewordBuffer(){

            private byte[] source = data;
            private byte[] target = t;


            public final void setSymbol(int i, int v) {
                target[i] = (byte)v;
            }


            public final void setXorNext(int i, int v) {
                target[i] = (byte)(target[i+1] ^ v);
            }


            public final int diffSymbol(int i, int j) {
                // Masked to 0..255 so the value can index the log table.
                return (target[i] ^ source[j]) & 0xff;
            }


            public final void shiftDown(int x, int y) {
                // Moves the register down one place and zeroes its last cell, which is
                // multiplication by x when the feedback is zero.
                System.arraycopy(target, x + 1, target, x, y);
                target[x + y] = 0;
            }


            public final boolean isZero(int v) {
                return v == 0;
            }
        };

        if (! buffer.isZero(0)) {
            throw new RuntimeException();
        }

        encode(buffer, sourceStart, itemCount, targetStart, control);
    }


    /**
     * controlCount is used here as the number of data symbols at the front; the rest of the array
     * receives parity. Example: length 10 and controlCount 6 give data in 0..5 and 4 parity
     * symbols in 6..9.
     */
    public final void encode(char[] data, int controlCount){
        CodewordBuffer buffer = new CodewordBuffer(){
			private char[] source = data;
			private char[] target = data;


            public final void setSymbol(int i, int v) {
                target[i] = (char)v;
            }

            
            public final void setXorNext(int i, int v) {
                target[i] = (char)(target[i+1] ^ v);
            }

            
            public final int diffSymbol(int i, int j) {
                // No mask is needed, since char values are already unsigned.
                return target[i] ^ source[j];
            }

            
            public final void shiftDown(int x, int y) {
                System.arraycopy(target, x + 1, target, x, y);
                target[x + y] = 0;
            }

            
            public final boolean isZero(int v) {
                return v == 0;
            }
        };

        if (! buffer.isZero(0)) {
            throw new RuntimeException();
        }
        encode(buffer, 0, controlCount, controlCount, data.length - controlCount);
	}


    /**
     * For each source symbol, feedback is the log of the register head XOR the symbol; the
     * register then shifts down one place while each cell adds feedback times the matching
     * generator coefficient.
     */
    private void encode(CodewordBuffer buffer, int sourceStart, int sourceCount, int targetStart, int targetCount){
        int[] logT = logTable;
        int[] expT = expTable;

        int m1 = targetCount - 1;
        final int max = sourceStart + sourceCount;

        // Rebuilt only when the parity count differs from the cached generator's length.
        if (generator == null || generator.length != targetCount){
            generator = generatorPolynomial(targetCount);
        }
        final int[] generator = this.generator;
        
        for (int i = sourceStart  ; i < max;i++){
            int idx = targetStart;

            // Add next input to last compressed value (mod g(x))
            int feedback = logT[buffer.diffSymbol(idx, i)];

            // fieldMax is the log of zero, so this skips the multiply when the feedback is zero.
            if (feedback != fieldMax) { // feedback term is non-zero
                for (int j = 0; j < m1; j++) {
                    // Multiply generator polynomial by feedback and add to LFSR which is in gf(2^gfBits)
                    buffer.setXorNext(idx, expT[(feedback + generator[j]) % fieldMax]);
                    idx++;
                }
                // Calculate last LFSR entry
                buffer.setSymbol(idx, expT[(feedback + generator[m1]) % fieldMax]);
            } else {
                // Shift LFSR
                buffer.shiftDown(targetStart,m1);
            }
        }
    }
}
