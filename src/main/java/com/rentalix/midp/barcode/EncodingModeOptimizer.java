package com.rentalix.midp.barcode;

import com.rentalix.midp.util.IntList;

/**
 * Picks a sequence of encoding modes for s with the lowest cost, by dynamic programming from the
 * end of the input backwards.
 */
public final class EncodingModeOptimizer {

    private static final int MODE_B0 = 0;
    private static final int MODE_DEC = 1;
    private static final int MODE_ALN = 2;
    private static final int MODE_C40 = 3;
    private static final int MODE_UPPER = 4;
    private static final int MODE_ASCII = 5;

    private int totalCost;
    private int[] lengths;
    private int[] modes;
    private int position;

    /**
     * costTable[from][to] is the extra cost of switching from one mode to another. Staying in a
     * mode costs 0.
     */
    private static final int[][] costTable = {
        { 0, 1, 1, 1, 1, 2 },
        { 1, 0, 2, 2, 2, 3 },
        { 1, 2, 0, 2, 2, 3 },
        { 1, 2, 2, 0, 2, 3 },
        { 1, 2, 2, 2, 0, 3 },
        { 0, 1, 1, 1, 1, 0 }
    };

    EncodingModeOptimizer(byte[] s) {
        int l = s.length;
        position = -1;
        lengths = new int[0];

        // costB[pos][m] is the cheapest cost from pos to the end when a run in mode m starts at
        // pos. A value of 0 marks m as unusable at pos. lengthB holds the length of that run.
        int[][] costB = new int[l][6];
        int[][] lengthB = new int[l][6];

        for (int pos = l; pos-- > 0;) {
            // B0 mode
            int lengthB0, costB0;
            // Two digits in B0 cost 1 together. A byte with the high bit set costs 2.
            if(pos+1 < l && isDigit(s[pos]) && isDigit(s[pos+1])) {
                lengthB0 = 2;
                costB0 = 1;
            } else {
                lengthB0 = 1;
                if((s[pos] & 0x80) != 0)
                    costB0 = 2;
                else
                    costB0 = 1;
            }

            lengthB[pos][MODE_B0] = lengthB0;
            costB[pos][MODE_B0] = costB0;
            if(pos+lengthB0 < l) {
                int tc = cheapestTransition(costB[pos+lengthB0],MODE_B0);
                // A negative result means the same mode continues, so the following run is merged
                // into this one.
                if(tc < 0) {
                    lengthB[pos][MODE_B0] += lengthB[pos+lengthB0][MODE_B0];
                    tc = -tc;
                }
                costB[pos][MODE_B0] += tc;
            }

            // DEC, ALN and C40 modes
            for(int enc = MODE_DEC; enc <= MODE_C40; ++enc) {
                int cost = 0;
                int left = 0;
                int i = 0;
                if(enc != MODE_C40) {
                    // Read three data chars if DEC or ALN
                    do {
                        byte c = s[pos+i++];
                        // High-bit characters cost two extra units.
                        if((c & 0x80) != 0) {
                            left += 2;
                            c &= 0x7f;
                        }
                        if(c == 32 || isDigit(c)
                            ||(enc == MODE_DEC && c >= 65 && c <= 90)
                            ||(enc == MODE_ALN && c >= 97 && c <= 122)) {
                            ++left;
                        } else {
                            left += 2;
                        }
                        // Every three units cost 2.
                        while(left >= 3) {
                            left -= 3;
                            cost += 2;
                        }
                    } while(left != 0 && pos+i < l);
                    // A group ending with two units is padded for 2. A remainder of one unit
                    // leaves the mode unusable at pos.
                    if(left == 2) {
                        left = 0;
                        cost += 2;
                    }
                } else {
                    // Read as many data chars as possible if C40
                    do {
                        byte c = s[pos+i++];
                        if(c == 13 || c == 42 || c == 62 || c == 32 || isDigit(c) || (c >= 65 && c <= 90))
                            ++left;
                        else {
                            // Any character outside the C40 set makes C40 unusable at pos.
                            left = 1;
                            break;
                        }
                        while(left >= 3) {
                            left -= 3;
                            cost += 2;
                        }
                    } while(left != 0 && pos+i < l);
                }
                if(left == 0) {
                    lengthB[pos][enc] = i;
                    costB[pos][enc] = cost;
                    if(pos+i < l) {
                        int tc = cheapestTransition(costB[pos+i],enc);
                        if(tc < 0) {
                            lengthB[pos][enc] += lengthB[pos+i][enc];
                            tc = -tc;
                        }
                        costB[pos][enc] += tc;
                    }
                }
            }

            // UPPER mode
            int lengthU = 0;
            int costU = 0;
            boolean userLatch = false;

            // Tries runs of 1 to 4 characters in 32..94. The run cost is min(length+1, 3) plus the
            // best continuation.
            for(int i = 0; s[pos+i] >= 32 && s[pos+i] <= 94; ++i) {
                if(pos+i+1 == l) {
                    if(costU <= (i < 3 ? i : 2)) {
                        costU = i+2;
                        if(costU > 3)
                            costU = 3;
                        lengthU = i+1;
                    }
                    break;
                }
                int cost;
                boolean latch;
                if(i < 3) {
                    int[] next = costB[pos+i+1];
                    cost = next[0] + costTable[MODE_B0][0];
                    for(int m = 1; m < 6; ++m) {
                        int tc;
                        if(m != MODE_UPPER && next[m] != 0 && (tc = next[m] + costTable[MODE_B0][m]) < cost)
                            cost = tc;
                    }
                    latch = false;
                } else if((cost = cheapestTransition(costB[pos+i+1],MODE_UPPER)) < 0) {
                    latch = true;
                    cost = -cost;
                } else {
                    latch = false;
                }
                int len = i+2;
                if(len > 3)
                    len = 3;
                int total = cost + len;
                if(total < costU || i == 0) {
                    userLatch = latch;
                    costU = total;
                    lengthU = i+1;
                }
                if(i == 3)
                    break;
            }

            lengthB[pos][MODE_UPPER] = lengthU;
            costB[pos][MODE_UPPER] = costU;
            if(costU != 0 && userLatch) {
                lengthB[pos][MODE_UPPER] += lengthB[pos+lengthU][MODE_UPPER];
            }

            // ASCII mode
            lengthB[pos][MODE_ASCII] = 1;
            costB[pos][MODE_ASCII] = 1;
            if(pos+1 < l) {
                int cost = costB[pos+1][MODE_B0] + costTable[MODE_ASCII][0];
                boolean b = false;
                for(int m = 1; m < 6; ++m) {
                    if(costB[pos+1][m] == 0)
                        continue;
                    int tc = costB[pos+1][m] + costTable[MODE_ASCII][m];
                    if(m == MODE_ASCII && tc == 249) {
                        ++tc;
                    }
                    if(tc < cost) {
                        cost = tc;
                        b = m == MODE_ASCII;
                    }
                }
                costB[pos][MODE_ASCII] += cost;
                if(b)
                    lengthB[pos][MODE_ASCII] += lengthB[pos+1][MODE_ASCII];
            }
        }

        // Find lowest cost route using dynamic programming

        IntList lengthList = new IntList();
        IntList modeList = new IntList();
        int mode = 0;
        // Forward walk choosing the cheapest mode at each step, including the switch cost from the
        // current mode. s must not be empty, because costB[0] is read.
        for(int pos = 0; ; ) {
            int cost = costB[pos][0] + costTable[mode][0];
            int cMode = 0;
            for(int m = 1; m < 6; ++m) {
                int tc;
                if(costB[pos][m] != 0 && (tc = costB[pos][m] + costTable[mode][m]) < cost) {
                    cost = tc;
                    cMode = m;
                }
            }
            int lSize = lengthList.getSize();
            int cLength = lengthB[pos][cMode];
            // A mode repeated on consecutive steps extends the last run instead of adding a new
            // one.
            if(mode != cMode || lSize  <= 0) {
                if(pos == 0)
                    totalCost = costB[pos][cMode] + costTable[mode][cMode];
                mode = cMode;
                modeList.add(mode);
                lengthList.add(cLength);
            } else {
                lengthList.set(lSize-1,cLength + lengthList.get(lSize-1));
            }
            pos += cLength;
            if(pos == l)
                break;
        }

        // Adds the cost of returning to B0 at the end.
        totalCost += costTable[mode][0];
        lengths = lengthList.toArray();
        modes = modeList.toArray();
    }

    private static int cheapestTransition(int[] costArray, int mode) {
        int cost0 = costTable[mode][0] + costArray[0];
        int cost = 0;
        // B0 always has a positive cost, so a 0 here means the table was not filled.
        if(costArray[0] == 0)
            throw new RuntimeException("Internal logic error");
        for(int m = 1; m < 6; ++m) {
            int tc;
            if(costArray[m] != 0 && (tc = costArray[m]+costTable[mode][m]) < cost0) {
                cost0 = tc;
                cost = m;
            }
        }
        // The result is negative when the best next mode equals the current one.
        if(cost == mode)
            return -cost0;
        return cost0;
    }

    /**
     * position starts at -1, so getMode and getLength are valid only after next returns true.
     */
    public final boolean next() {
        if(position+1 < lengths.length) {
            ++position;
            return true;
        } else {
            return false;
        }
    }

    public final int getMode() {
        return modes[position];
    }

    public final int getLength() {
        return lengths[position];
    }

    public final int getTotalCost() {
        return totalCost;
    }

    /**
     * Integer division truncates: UPPER with 4 octets gives 16/3+4 = 9, and C40 with 3 octets
     * gives 6.
     */
    public static int getModeCost(int mode, int octets) {
        switch(mode) {
        case MODE_B0: return 2*octets+2;
        case MODE_DEC:
        case MODE_ALN: return 3*octets+10;
        case MODE_C40: return 2*octets/3+4;
        case MODE_UPPER: return 4*octets/3+4;
        case MODE_ASCII: return octets+4;
        default: return 0;
        }
    }

    private static boolean isDigit(byte c) {
        return c >= 48 && c <= 57;
    }

}
