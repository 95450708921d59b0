/*
 * Holds bits in 64-bit words, bit n in word n >> 6 at position n & 63. Writes append at length and
 * grow the array to at least double its size, while readBits, getBit and setBit work relative to a
 * separate readPos cursor. Reads past the end are padded with 1 bits.
 */
package com.rentalix.midp.io;

/**
 * Growable buffer of bits stored in 64-bit words.
 */
public final class BitBuffer {

    // 40 long entries are enough for 2560 bits
    // Every long value contains 64 bits
    private long[] words;
    /**
     * Number of bits written so far; the next write goes to this position.
     */
    private int length;

    public BitBuffer() {
        words = new long[40];
    }


    public BitBuffer(int itemCount) {
        // Example: 65 bits need 2 words.
        words = new long[wordsFor(itemCount)];
    }


    public final int remaining() {
        return length - readPos;
    }


    public final void setLength(int len){
        ensureCapacity(len);
        length = len;
    }


    private void ensureCapacity(int len){
        int newlen = wordsFor(len);
        if (newlen > words.length){
            // Growth is at least doubling: 40 words needing 41 become 80.
            if (newlen < words.length*2){
                newlen = words.length*2;
            }
            long[] nw = new long[newlen];
            System.arraycopy(words,0,nw,0,words.length);
            words = nw;
        }
    }

 
    public final void writeBit(boolean bit) {
        ensureCapacity(length+1);
        if (bit){
            // Only ORs a 1 in, so it relies on the bits past length already being 0.
            words[length >> 6] |= 1L << (length & 0x003F);
        }
        length++;
    }


    /**
     * Appends the low count bits of bits, most significant first. Example: bits 5 and count 4
     * write 0, 1, 0, 1. All-zero input only advances length, relying on the same zero bits.
     */
    public final void writeBits(int bits , int count){
        ensureCapacity(length+count);
        word:
        {
            if (bits == 0){
                length+=count;
                break word;
            }

            int val = 1 << (count-1);
            while (val != 0){
                if ( (bits & val) != 0){
                    words[length >> 6] |= 1L << (length & 0x003F);
                }
                val >>>= 1;
                length++;
            }
        }
    }


    /**
     * Reads up to count bits most significant first and advances readPos. Once the data runs out
     * the result is padded with 1 bits, and with nothing left it returns 1 whatever count is.
     */
    public final int readBits(int count){
        int remains = length - readPos;
        if (remains == 0){
            return 1;
        }

        // Fill missing bits with 1-es.
        int ret=0;
        if (remains > count){
            remains = count;
        }
        int i;
        for (i = 0;i < remains;i++,readPos++){
            ret <<= 1;
            if ((words[readPos >> 6] & (1L << (readPos & 0x003F))) != 0){
                ret |= 1;
            }
        }
        for (;i < count;i++){
            ret <<= 1;
            ret |= 1;
        }
        return ret;
    }


    private int readPos;
    public final void resetRead(){
        readPos = 0;
    }


    public final boolean getBit(int index){
        // The index is relative to readPos and is not checked against length.
        index += readPos;
        return (words[index >> 6] & (1L << (index & 0x003F))) != 0;
    }


    public final void setBit(int index){
        index += readPos;
        words[index >> 6] |= 1L << (index & 0x003F);
    }


    private static int wordsFor(int len){
        // Example: 64 bits give 1 + (63 >> 6) = 1 word, and 65 bits give 2.
        return 1 + ((len-1) >> 6); // number of 64-bit words needed for len bits
    }
}
