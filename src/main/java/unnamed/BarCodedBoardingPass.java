/*
 * Reads boarding pass fields at fixed offsets in the string's bytes: byte 1 holds the leg count,
 * bytes 2 to 21 the name, and legs start at offset 23. Each leg has 37 fixed bytes followed by a
 * remarks field whose two-digit length sits at leg offset 35. toString walks the legs in order,
 * finds each leg's start by summing the sizes of the legs before it, and formats its fields.
 */
package unnamed;

/**
 * The boarding pass consists of one mandatory block, one conditional and one or more
 * optional blocks that may be included, representing flights of a multi-sector itinerary.
 * Each block has a set of predefined columns (or fields). All mandatory fields must
 * be present in all non-empty versions of the boarding pass.
 */
public class BarCodedBoardingPass {


    private byte[] data;


    public BarCodedBoardingPass(String source){
       // Uses the platform default charset, so byte offsets match character positions only when
       // every character encodes to one byte.
       data = source.getBytes();
    }



    // *****************************************************************
    // Mandatory, Unique
    // Column 1  1
    // Column 2  1
    // Column 3  20

    /**
     * This column is the number of boarding passes encoded.
     */
    public final int getSegmentCount(){
       // A single ASCII digit, so '2' gives 2; any other character yields a value outside 0..9.
       return data[1] - '0';
    }


    public final String getPassengerName(){
        return new String(data,2,20);
    }


    // *****************************************************************
    // Each leg
    // Column 8  7
    // Column 9  3
    // Column 10 3
    // Column 11 3
    // Column 12 5
    // Column 13 3
    // Column 14 1
    // Column 15 4
    // Column 16 5
    // Column 17 1
    // Column 18 2
    // Column 19 variable
    public String toString() {
        String nl = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer(100);
        sb.append("Passenger Name: ");
        sb.append(getPassengerName());
        sb.append(nl);

        int no = getSegmentCount();
        for (int i = 0; i < no; i++){
            // Copied into a final local so the anonymous class can capture it; the loop variable
            // changes, so it cannot be captured.
            final int currId = i;

            // Inline anonymous class just saving a few lines
            var currentSegment = new Object() {
                // Byte 22, between the name and the first leg, is never read.
                private int offset = 23;
                {
                    // Skip the preceding legs
                    for (int i = 0; i < currId; i++) {
                        // Each pass reads the current leg's remarks length and moves past it. In
                        // the sample from main the first leg's length is 00, so the second leg
                        // starts at 23 + 37 = 60.
                        offset += 37 + remarksLength();
                    }
                }

                public final String operatedBy() {
                    return new String(data, offset, 7);
                }

                public final String from() {
                    return new String(data, offset + 7, 3);
                }

                public final String to() {
                    return new String(data, offset + 10, 3);
                }

                public final String flightCarrier() {
                    return new String(data, offset + 13, 3);
                }

                public final String flightNumber() {
                    return new String(data, offset + 16, 5);
                }

                public final String date() {
                    return new String(data, offset + 21, 3);
                }

                public final char compartment() {
                    return (char) data[offset + 24];
                }

                public final String seat() {
                    return new String(data, offset + 25, 4);
                }

                public final String checkInSequence() {
                    return new String(data, offset + 29, 5);
                }

                public final char passengerStatus() {
                    return (char) data[offset + 34];
                }

                public final String remarks() {
                    return new String(data, offset + 37, remarksLength());
                }

                private int remarksLength() {
                    // Non-digit text makes parseInt throw NumberFormatException, and data too
                    // short for the range makes the String constructor throw.
                    return Integer.parseInt(new String(data, offset + 35, 2));
                }
            };


            sb.append("Segment " + (i + 1) + ":");
            sb.append(nl + "\t");
            sb.append("Date:             ");

            sb.append(currentSegment.date());
            sb.append(nl + "\t");
            sb.append("Flight:           ");
            sb.append(currentSegment.flightCarrier());
            sb.append(currentSegment.flightNumber());
            sb.append(nl + "\t");
            sb.append("From:             ");
            sb.append(currentSegment.from());
            sb.append(nl + "\t");
            sb.append("To:               ");
            sb.append(currentSegment.to());
            sb.append(nl + "\t");
            sb.append("Operated by:      ");
            sb.append(currentSegment.operatedBy());
            sb.append(nl + "\t");
            sb.append("Seat:             ");
            sb.append(currentSegment.seat());
            sb.append(nl + "\t");
            sb.append("Class:            ");
            sb.append(currentSegment.compartment());
            sb.append(nl + "\t");
            sb.append("Check-in seq #:   ");
            sb.append(currentSegment.checkInSequence());
            sb.append(nl + "\t");
            sb.append("Passenger status: ");
            sb.append(currentSegment.passengerStatus());

            String rem = currentSegment.remarks();
            // A remarks length of 00 gives an empty string, so the line is left out.
            if (rem.length() > 0) {
                sb.append(nl + "\t");
                sb.append("Rem:              ");
                sb.append(rem);
            }

            sb.append(nl);
        }
        return sb.toString();
    }


    public static void main(String[] args) {
        // Sample with two legs, each with a remarks length of 00.
        String sym = "M2DOE/JANE            E4E3WIE MPLCDGAF 7681 30 Y008E000891004E3WIE CDGTXLAF 1734 30 Y010C00055100";
        BarCodedBoardingPass test = new BarCodedBoardingPass(sym);
        System.out.println(test.toString());
    }
}
