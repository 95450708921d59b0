/*
 * Finds a low-cost split of a byte string into the Data Matrix modes ASCII, C40, Text, X12,
 * EDIFACT and Base256. The constructor fills two tables backwards from the last byte:
 * costB[pos][m] is the cost of encoding from pos to the end when a run in mode m starts there, and
 * lengthB[pos][m] is how many bytes that run covers. A cost of 0 marks the mode as unusable at
 * that position. A forward walk from position 0 then picks the cheapest mode, including the switch
 * cost from costTable, and merges adjacent runs of the same mode. Callers call next() before each
 * getMode() and getLength() pair.
 */
package com.rentalix.midp.barcode;

import com.rentalix.midp.util.IntList;

public final class EncodingModeOptimizer {

    private static final int MODE_ASCII = 0;
    private static final int MODE_C40 = 1;
    private static final int MODE_TEXT = 2;
    private static final int MODE_X12 = 3;
    private static final int MODE_EDIFACT = 4;
    private static final int MODE_BASE256 = 5;

    /**
     * Cost of the chosen route from position 0, including the final return to ASCII.
     */
    private int totalCost;
    private int[] lengths;
    private int[] modes;
    /**
     * Index of the current run; it stays −1 until the first next().
     */
    private int position;

    /**
     * costTable[from][to] is the cost of switching modes, indexed by the MODE_ constants; staying
     * costs 0, and leaving Base256 for ASCII is free.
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

        int[][] costB = new int[l][6];
        int[][] lengthB = new int[l][6];

        // Runs backwards so each position can read the already-filled table entries of later
        // positions.
        for (int pos = l; pos-- > 0;) {
            // ASCII mode
            int lengthAscii, costAscii;
            // Two digits in ASCII cost 1 together. A byte with the high bit set costs 2.
            if(pos+1 < l && isDigit(s[pos]) && isDigit(s[pos+1])) {
                // A digit pair is one codeword, so at "12" the run covers 2 bytes for cost 1.
                lengthAscii = 2;
                costAscii = 1;
            } else {
                lengthAscii = 1;
                if((s[pos] & 0x80) != 0)
                    costAscii = 2;
                else
                    costAscii = 1;
            }

            lengthB[pos][MODE_ASCII] = lengthAscii;
            costB[pos][MODE_ASCII] = costAscii;
            // Adds the cheapest continuation after this run; a negative result means staying in
            // ASCII is cheapest, so the next run's length is folded into this one.
            if(pos+lengthAscii < l) {
                int tc = cheapestTransition(costB[pos+lengthAscii],MODE_ASCII);
                if(tc < 0) {
                    lengthB[pos][MODE_ASCII] += lengthB[pos+lengthAscii][MODE_ASCII];
                    tc = -tc;
                }
                costB[pos][MODE_ASCII] += tc;
            }

            // C40, TEXT and X12 modes
            for(int enc = MODE_C40; enc <= MODE_X12; ++enc) {
                // left counts C40, Text or X12 values not yet packed; three values pack into two
                // codewords, so cost grows by 2 for each full triple.
                int cost = 0;
                int left = 0;
                int i = 0;
                if(enc != MODE_X12) {
                    // Read three data chars if C40 or TEXT
                    do {
                        byte c = s[pos+i++];
                        // A byte with the high bit set takes two extra values before its low seven
                        // bits are counted.
                        if((c & 0x80) != 0) {
                            left += 2;
                            c &= 0x7f;
                        }
                        // Space, digits and uppercase (C40) or lowercase (Text) letters take one
                        // value, and any other character takes two; "AB1" in C40 is three values,
                        // cost 2, over 3 bytes.
                        if(c == 32 || isDigit(c)
                            ||(enc == MODE_C40 && c >= 65 && c <= 90)
                            ||(enc == MODE_TEXT && c >= 97 && c <= 122)) {
                            ++left;
                        } else {
                            left += 2;
                        }
                        while(left >= 3) {
                            left -= 3;
                            cost += 2;
                        }
                    } while(left != 0 && pos+i < l);
                    // Two leftover values at the end still cost a full two-codeword triple. A
                    // single leftover keeps left at 1, so the mode stays at cost 0 (unusable)
                    // here.
                    if(left == 2) {
                        left = 0;
                        cost += 2;
                    }
                } else {
                    // Read as many data chars as possible if X12
                    do {
                        byte c = s[pos+i++];
                        if(c == 13 || c == 42 || c == 62 || c == 32 || isDigit(c) || (c >= 65 && c <= 90))
                            ++left;
                        else {
                            // Any character outside the X12 set makes X12 unusable at pos.
                            left = 1;
                            break;
                        }
                        while(left >= 3) {
                            left -= 3;
                            cost += 2;
                        }
                    } while(left != 0 && pos+i < l);
                }
                // Only a run that ends on a triple boundary is usable; it then gets the cheapest
                // continuation in the same way as ASCII.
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

            // EDIFACT mode
            int lengthEdifact = 0;
            int costEdifact = 0;
            boolean edifactLatch = false;

            // Tries EDIFACT runs of 1 to 4 bytes over characters 32 to 94; if the first byte is
            // outside that range, the cost stays 0 and the mode is unusable.
            for(int i = 0; s[pos+i] >= 32 && s[pos+i] <= 94; ++i) {
                // At the end of the data, a run of i+1 bytes costs min(i+2, 3), and it is taken
                // unless an earlier candidate is cheaper.
                if(pos+i+1 == l) {
                    if(costEdifact <= (i < 3 ? i : 2)) {
                        costEdifact = i+2;
                        if(costEdifact > 3)
                            costEdifact = 3;
                        lengthEdifact = i+1;
                    }
                    break;
                }
                int cost;
                boolean latch;
                // For runs shorter than four bytes, the continuation is priced as coming from
                // ASCII and leaves EDIFACT out. A four-byte run may continue in EDIFACT, which
                // cheapestTransition flags with a negative value.
                if(i < 3) {
                    int[] next = costB[pos+i+1];
                    cost = next[0] + costTable[MODE_ASCII][0];
                    for(int m = 1; m < 6; ++m) {
                        int tc;
                        if(m != MODE_EDIFACT && next[m] != 0 && (tc = next[m] + costTable[MODE_ASCII][m]) < cost)
                            cost = tc;
                    }
                    latch = false;
                } else if((cost = cheapestTransition(costB[pos+i+1],MODE_EDIFACT)) < 0) {
                    latch = true;
                    cost = -cost;
                } else {
                    latch = false;
                }
                // The run's own cost is i+2 capped at 3, so one byte costs 2 and two to four bytes
                // cost 3.
                int len = i+2;
                if(len > 3)
                    len = 3;
                int total = cost + len;
                // The first candidate is always kept, and a longer run replaces it only when it is
                // strictly cheaper.
                if(total < costEdifact || i == 0) {
                    edifactLatch = latch;
                    costEdifact = total;
                    lengthEdifact = i+1;
                }
                if(i == 3)
                    break;
            }

            lengthB[pos][MODE_EDIFACT] = lengthEdifact;
            costB[pos][MODE_EDIFACT] = costEdifact;
            // Only a four-byte run that continues in EDIFACT adds on the next EDIFACT run's
            // length.
            if(costEdifact != 0 && edifactLatch) {
                lengthB[pos][MODE_EDIFACT] += lengthB[pos+lengthEdifact][MODE_EDIFACT];
            }

            // BASE256 mode
            lengthB[pos][MODE_BASE256] = 1;
            costB[pos][MODE_BASE256] = 1;
            if(pos+1 < l) {
                int cost = costB[pos+1][MODE_ASCII] + costTable[MODE_BASE256][0];
                boolean b = false;
                for(int m = 1; m < 6; ++m) {
                    if(costB[pos+1][m] == 0)
                        continue;
                    int tc = costB[pos+1][m] + costTable[MODE_BASE256][m];
                    if(m == MODE_BASE256 && tc == 249) {
                        ++tc;
                    }
                    if(tc < cost) {
                        cost = tc;
                        b = m == MODE_BASE256;
                    }
                }
                costB[pos][MODE_BASE256] += cost;
                if(b)
                    lengthB[pos][MODE_BASE256] += lengthB[pos+1][MODE_BASE256];
            }
        }

        // Find lowest cost route using dynamic programming

        IntList lengthList = new IntList();
        IntList modeList = new IntList();
        int mode = 0;
        // At each position the walk takes the usable mode with the lowest cost plus the switch
        // cost from the current mode; ties keep the lower mode index.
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
            // A new run starts on a mode change or at the first step; otherwise the length is
            // added to the last run. totalCost is taken at pos 0, where costB already includes
            // every later step.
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

        // Adds the cost of returning to ASCII at the end.
        totalCost += costTable[mode][0];
        lengths = lengthList.toArray();
        modes = modeList.toArray();
    }

    /**
     * Returns the cheapest cost of continuing from costArray's position after leaving mode, over
     * all usable modes, with ASCII winning ties. The result is negated when the cheapest next mode
     * equals mode, which tells callers to merge run lengths; here the variable cost holds a mode
     * index.
     */
    private static int cheapestTransition(int[] costArray, int mode) {
        int cost0 = costTable[mode][0] + costArray[0];
        int cost = 0;
        // ASCII always has a positive cost, so a 0 here means the table was not filled.
        if(costArray[0] == 0)
            throw new RuntimeException("Internal logic error");
        for(int m = 1; m < 6; ++m) {
            int tc;
            if(costArray[m] != 0 && (tc = costArray[m]+costTable[mode][m]) < cost0) {
                cost0 = tc;
                cost = m;
            }
        }
        if(cost == mode)
            return -cost0;
        return cost0;
    }

    /**
     * Moves to the next run and returns false once all runs have been read.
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
     * Integer division truncates: EDIFACT with 4 octets gives 16/3+4 = 9, and X12 with 3 octets
     * gives 6.
     */
    public static int getModeCost(int mode, int octets) {
        // Works from the octet count alone, without the tables: ASCII with 3 octets gives 8, and
        // unknown modes give 0.
        switch(mode) {
        case MODE_ASCII: return 2*octets+2;
        case MODE_C40:
        case MODE_TEXT: return 3*octets+10;
        case MODE_X12: return 2*octets/3+4;
        case MODE_EDIFACT: return 4*octets/3+4;
        case MODE_BASE256: return octets+4;
        default: return 0;
        }
    }

    private static boolean isDigit(byte c) {
        return c >= 48 && c <= 57;
    }

}
