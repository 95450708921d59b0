package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.util.Vector;

class DropCanvasPanel extends BarcodePanel {

    DropCanvas canvas;

    public DropCanvasPanel(final Container frame, final BarcodeFormat[] encoders) {
		super(frame, encoders);
	}

    @Override
    public final Component getExtraComponent() {
        // canvas exists only after this call; refreshLabels, preprocess, clearInput and setInput
        // all rely on it.
        canvas = new DropCanvas();
        canvas.owner = this;
        return canvas;
    }

    @Override
    public final void refreshLabels() {
        super.refreshLabels();
        canvas.loadText();
    }

    //===========================================================
    // Builds the chunked text from the message and the shapes
    //===========================================================
    @Override
    public final String preprocess(final String barcodeString) {
        final StringBuffer postProcessedString = new StringBuffer(200);
        // An empty or blank message is replaced by a placeholder, so the first chunk, which
        // setInput reads as the main text, is not empty.
        if (barcodeString.trim().length() == 0) {
            appendChunk(postProcessedString, Messages.getMessage("NoMessage"));
        }
        else {
            appendChunk(postProcessedString, barcodeString);
        }
		Vector strings = canvas.getShapeStrings();
        for (int x = 0, size = strings.size(); x < size; x ++) {
            appendChunk(postProcessedString, (String) strings.elementAt(x));
        }
        return postProcessedString.toString();
    }

    @Override
    public final void clearInput() {
        super.clearInput();
        canvas.removePlacedLabels();
    }

    @Override
    public final void setInput(final String str) {
		StringReader reader = new StringReader(str);
        // The first chunk is the main text; readChunk returns null once the input is exhausted,
        // which ends the loop below.
        super.setInput(readChunk(reader));
		//  The first chunk is the main barcode text
		//  The remaining chunks (if any) describe the shapes on the canvas
		Vector additional = new Vector(2);
		String chunk;
		while ((chunk = readChunk(reader)) != null) {
			additional.add(chunk);
		}
		canvas.removePlacedLabels();
		canvas.loadShapes(additional);
    }

    private static String readChunk(StringReader reader) {
		StringBuffer buffer = new StringBuffer();
		try {
			for (boolean atEos = false; !atEos;) {
				int chunk;
				if ((chunk = reader.read()) == -1) {
					atEos = true;
					continue;
				}
				// Each header is two hex digits. "00" means 255 characters followed by another
				// header; any other value is the final piece. So "05hello" gives "hello". A read
				// error or bad hex ends the chunk with what was read so far.
				if ((chunk = Integer.parseInt("" + (char) chunk + (char) reader.read(), 16)) == 0) {
					chunk = 255;
				} else {
					atEos = true;
				}

				char[] chars = new char[chunk];
				buffer.append(chars, 0, reader.read(chars, 0, chunk));
			}
		}
		catch (Exception e) {
			//	ignore
		}

		if (buffer.length() == 0) {
			return null;
		}
		System.out.println("=>\"" +  buffer.toString() + "\"");
		return buffer.toString();
    }

	private static void appendChunk(final StringBuffer buffer, final String value) {
		// Each piece is prefixed by its length as two hex digits;
		// "00" marks a full piece of 255 chars that is continued
		String toBeAppended = value.trim();

		int length = toBeAppended.length();
		// Example: 300 characters become "00" plus 255 characters, then "2d" plus 45. Exactly 255
		// becomes "ff" plus 255. Values shorter than 16 get a leading '0', as in "0a". A value
		// that is empty after trimming appends nothing.
		for (; length > 255; length -= 255) {
			buffer.append("00");
			buffer.append(toBeAppended.substring(0, 255));
			toBeAppended = toBeAppended.substring(255);
		}
		if (length > 0) {
			String hex = Integer.toHexString(length);
			if (length < 16) {
				buffer.append('0');
			}
			buffer.append(hex);
			buffer.append(toBeAppended);
		}
	}
}
