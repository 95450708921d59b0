package com.rentalix.midp.util;

import java.math.BigInteger;

/**
 * An unsigned whole number made of decimal digits, for the numeric compaction of PDF 417.
 */
public final class BigNumber {
    private final BigInteger value;

    private BigNumber(BigInteger value) {
        this.value = value;
    }

    /**
     * @param digits the digits, one a byte, as the characters '0'-'9'
     * @param off the first digit
     * @param len how many digits
     */
    public BigNumber(byte[] digits, int off, int len) {
        BigInteger v = BigInteger.ZERO;
        for (int i = off; i < off + len; ++i) {
            v = v.multiply(BigInteger.TEN).add(BigInteger.valueOf(digits[i] - '0'));
        }
        value = v;
    }

    /** @return {quotient, remainder} */
    public BigNumber[] divideAndRemainder(BigNumber divisor) {
        BigInteger[] qr = value.divideAndRemainder(divisor.value);
        return new BigNumber[] { new BigNumber(qr[0]), new BigNumber(qr[1]) };
    }

    public int intValue() {
        return value.intValue();
    }
}
