package com.rentalix.midp.barcode;

import com.rentalix.midp.util.IntList;

/**
 * Optimizes the segmentation of data into encoding modes
 * to get the lowest cost.
 */
public final class SegmentOptimizer {

    private int version = -1;
    private int minCost;
    private int[] segmentLengths;
    private int[] segmentModes;
    private int index = -1;
    private static final int[] modeBits = { 1, 2, 8, 4 }; // numeric, alnum, kanji, byte


    /**
     * Constructor
     * @param bText the text to segment
     * @param layout block/mode matrix
     * @param iEcLevel passed on to the capacity lookup
     */
    SegmentOptimizer (final byte[] bText, final SymbolLayout layout, final int iEcLevel) {
        // If no block fits, the lengths stay empty, advance returns false at once, and version
        // stays -1.
        segmentLengths = new int [0];

        final int n = bText.length;
        // Row i holds, per mode, the bit cost and byte length of encoding from i to the end, not
        // counting the first segment's aiForward. A cost of 0 means the mode cannot start at i.
        final int[][] aiLenghts = new int [n] [4];
        final int[][] aiCosts = new int [n] [4];
        final int[] aiForward = new int [4];
        final int[] aiVersionGroups = layout.getVersionGroups ();

        int iSplit = -1;
        for (int ib = 0; ib < aiVersionGroups.length - 1; ++ib) {

            int i;
            final int iBegin = aiVersionGroups [ib] - 1;
            final int iEndWith = aiVersionGroups [ib + 1] - 1 - 1;

            int iDuration = 0;
            final int iHeader = layout.getModeIndicatorLength (iBegin);
            // A negative cell index marks the mode unusable; 0xffff keeps it from being chosen.
            for (int m = 0; m < 4; ++m) {
                final int iCountBits = layout.getCountBits (iBegin + 1, modeBits [m]);
                if (iCountBits < 0) {
                    aiForward [m] = 0xffff;
                }
                else {
                    aiForward [m] = iHeader + iCountBits;
                }
            }

            computeCosts (bText, aiForward, aiLenghts, aiCosts);
            // Takes the cheapest start over all modes, byte mode first. Modes with cost 0 cannot
            // begin at position 0.
            iDuration = aiCosts [0] [3] + aiForward [3];
            for (i = 0; i < 3; ++i) {
                int iClock = aiCosts [0] [i];
                if ((iClock == 0) || ((iClock += aiForward [i]) >= iDuration)) {
                    continue;
                }
                iDuration = iClock;
            }

            // skip the block if even its last entry is too small
            if (iDuration > layout.getBlockInfo (iEndWith, iEcLevel) [0]) {
                continue;
            }
            // The first index whose capacity (entry 0 of getBlockInfo) holds the cost wins and ends
            // the search over all blocks.
            for (i = iBegin; i <= iEndWith; ++i) {
                if (iDuration > layout.getBlockInfo (i, iEcLevel) [0]) {
                    continue;
                }
                iSplit = i;
                minCost = iDuration;

                // get the optimised segments infos
                traceback (aiForward, aiLenghts, aiCosts, n);
                version = iSplit;
                return;
            }
        }
    }


    /**
     * bText must not be empty. The arrays are reused across blocks; which entries stay 0 depends
     * only on bText, so the zeros stay valid.
     */
    private static void computeCosts (final byte[] bText, 
                final int[] aiForward, final int[][] aiLenghts, 
                final int[][] aiCosts) {
        int b1;
        int n = bText.length;
        int b0 = bText [n - 1] & 0xff;
        // digit flags of this byte and the two following ones
        int fb0 = (((b0 >= '0') && (b0 <= '9')) ? 0x1ff : 0);
        int fb1 = 0;
        int fb2 = 0;
        // alphanumeric flags of this byte and the following one
        int fb3 = 0;
        int fb4;
        fb3 = ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:"
            .indexOf ((char) b0) >= 0) ? 0x1ff : 0;
        if (fb0 != 0) {
            aiLenghts [n - 1] [0] = 1;
            aiCosts [n - 1] [0] = 4; 
        }
        if (fb3 != 0) {
            aiCosts [n - 1] [1] = 6;
            aiLenghts [n - 1] [1] = 1;
        }

        // byte mode is always possible
            aiCosts [n - 1] [3] = 8;
        aiLenghts [n - 1] [3] = 1;

        // the text is scanned backwards, b1 is the following byte
        for (n -= 1; --n >= 0;) {
            b1 = b0;
            b0 = bText [n] & 0xff;
            fb2 = fb1;
            fb1 = fb0;
            fb0 = ((b0 >= '0') && (b0 <= '9')) ? 0x1ff : 0;
            fb4 = fb3;
            fb3 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:"
                .indexOf ((char) b0) >= 0 ? 0x1ff : 0;
            // Digits group by three at most, costing 4, 7 or 10 bits. E.g. "123456" costs 10 at
            // index 3 and 10 + 10 = 20 at index 0 with length 6, when staying numeric beats a
            // switch.
            if (fb0 != 0) {
                int len1 = 1;
                if (fb1 != 0) {
                    len1 = 2;
                    if (fb2 != 0) {
                        len1 = 3;
                        aiCosts [n] [0] = 10;
                    }
                    else {
                        aiCosts [n] [0] = 7;
                    }
                }
                else {
                    aiCosts [n] [0] = 4;
                }
                aiLenghts [n] [0] = len1;
                if (n + len1 < bText.length) {
                    // a negative transition cost means staying in the same mode
                    int iChange = minCostTransition (aiForward, aiCosts [n + len1], 0);
                    if (iChange < 0) {
                        aiLenghts [n] [0] += aiLenghts [n + len1] [0];
                        iChange = -iChange;
                    }
                    aiCosts [n] [0] += iChange;
                }
            }

            // Alphanumerics pair up: 6 bits for one, 11 for two.
            if (fb3 != 0) {
                int len1 = 1;
                if (fb4 != 0) {
                     len1 = 2;
                     aiCosts [n] [1] = 11;
                }
                 else {
                     aiCosts [n] [1] = 6;
                }
                aiLenghts [n] [1] = len1;
                if (n + len1 < bText.length) {
                    // a negative transition cost means staying in the same mode
                    int iChange = minCostTransition (aiForward, aiCosts [n + len1], 1);
                    if (iChange < 0) {
                        aiLenghts [n] [1] += aiLenghts [n + len1] [1];
                        iChange = -iChange;
                    }
                    aiCosts [n] [1] += iChange;
                }
            }

            // double-byte characters
            if ((((b0 >= 0x81) && (b0 <= 0x9f))
                 || ((b0 >= 0xe0) && (b0 <= 0xeb)))
                && (b1 >= 0x40) && (b1 <= 0xfc) && (b1 != 0x7f)
                && (!(b0 == 0xeb) || (b1 <= 0xbf))) {
                // A pair qualifies when the first byte is 0x81 to 0x9F or 0xE0 to 0xEB and the
                // second is 0x40 to 0xFC, not 0x7F, and at most 0xBF after 0xEB.
                aiCosts [n] [2] = 13;
                aiLenghts [n] [2] = 2;
                if (n + aiLenghts [n] [2] < bText.length) {
                    int iChange = minCostTransition (aiForward, aiCosts [n + aiLenghts [n] [2]], 2);
                    if (iChange < 0) {
                        aiLenghts [n] [2] += aiLenghts [n + 2] [2];
                        iChange = -iChange;
                    }
                    aiCosts [n] [2] += iChange;
                }
            }
            aiCosts [n] [3] = 8;
            aiLenghts [n] [3] = 1;

            // Byte mode continues at no extra cost. Only a strictly cheaper switch, header
            // included, ends the byte segment.
            int iChange = aiCosts [n + 1] [3];
            boolean bStay = true;
            for (int m = 0; m < 3; ++m) {
                // no transition possible
                if (aiCosts [n + 1] [m] == 0) {
                    continue;
                }
                final int iPlus = aiCosts [n + 1] [m] + aiForward [m];
                if (iPlus >= iChange) {
                    // no, not as good as before
                    continue;
                }
                iChange = iPlus;
                bStay = false;
            }
            aiCosts [n] [3] += iChange;
            if (bStay) {
                // byte mode continues with the following byte
                aiLenghts [n] [3] += aiLenghts [n + 1] [3];
            }
        }
    } // computeCosts


    private void traceback (final int[] aiForward, final int[][] aiLenghts, 
            final int[][] aiCosts, final int n) {
        // Walks forward, taking at each position the cheapest mode including its header. On a tie
        // only the previous mode may replace the choice, and runs of one mode merge into a single
        // segment.
        IntList lengths = new IntList ();
        IntList modes = new IntList ();
        int iPrevMode = 3; // BY
        int iMode;
        int m;
        for (int i = 0; i < n;) {
            // look which one is cheapest, on a tie keep the previous mode
            int iCosts = aiCosts [i] [3] + aiForward [3];
            iMode = 3;
            for (m = 0; m < 3; ++m) {
                if (aiCosts [i] [m] == 0) {
                    continue;
                }
                final int iPlus = aiCosts [i] [m] + aiForward [m];
                if (iPlus < iCosts) {
                    iCosts = iPlus;
                    iMode = m;
                    continue;
                }
                if ((iPlus == iCosts) && (m == iPrevMode)) {
                    iCosts = iPlus;
                    iMode = m;
                }
            }

            final int iSegmLen = aiLenghts [i] [iMode];
            final int size = lengths.getSize ();
            if ((iPrevMode != iMode) || (size == 0)) {
                iPrevMode = iMode;
                // Stores modeBits values, not mode indices.
                modes.add (modeBits [iPrevMode]);
                lengths.add (iSegmLen);
            }
            else {
                lengths.set (size - 1, iSegmLen + lengths.get (size - 1));
            }
            i += iSegmLen;
        }
        this.segmentLengths = lengths.toArray ();
        this.segmentModes = modes.toArray ();
    }


    /**
     * Compute the cheapest continuation from a position
     * @param aiForward the cost of switching to each mode
     * @param aiBackward the costs of each mode at the next position
     * @param iThisMode the current mode index
     * @return the minimal cost; negated if it is reached in the same mode
     */
    private static int minCostTransition (final int[] aiForward,
            final int[] aiBackward, final int iThisMode) {
        // Staying in a mode adds no header, while switching adds aiForward of the target. Ties
        // keep the earlier candidate, byte mode first. The byte cost is never 0, since
        // computeCosts sets it at every position.
        int result = 3; // fill result with BY completion
        int iBackward = aiBackward [result];
        if (result != iThisMode) {
            iBackward += aiForward [result];
        }
        // no transition to BY is possible
        if (aiBackward [result] == 0) {
            // should not be possible
            throw new RuntimeException("Internal logic error");
        }

        for (int m = 0; m < 3; ++m) {
            // no transition to m is possible
            if (aiBackward [m] == 0) {
                continue;
            }
            final int iBackV = aiBackward [m] + ((m == iThisMode) ? 0 : aiForward [m]);
            if (iBackV < iBackward) {
                iBackward = iBackV;
                result = m;
            }
        }
        return (result == iThisMode) ? -iBackward : iBackward;
    }


	/**
	 * index starts at -1, so the first call selects segment 0. At the end it stays on the last
	 * segment.
	 */
	public final boolean advance () {
		if (++index < this.segmentLengths.length) {
			return true;
		}
		--index;
		return false;
	}

	public final int getVersion() {
		return version;
	}

	public final int getSegmentMode () {
		return segmentModes [index];
	}
	public final int getSegmentLength () {
		return segmentLengths [index];
	}
	public final int getMinCost () {
		return minCost;
	}
}
