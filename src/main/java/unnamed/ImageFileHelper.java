package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.filechooser.FileFilter;

//===========================================================================
//    Specialization of the <code>FileChooserHelper</code> class that knows
//    about bitmap files (PNG, JPEG).
//===========================================================================
final class ImageFileHelper extends FileChooserHelper
{
	//-----------------------------------------------------------------------
	//    Constructor.
	//-----------------------------------------------------------------------
	ImageFileHelper (Component master)
	{
		super(master);
		// Stored directories are only read when running standalone. Otherwise both locations start
		// null.
		if (BarcodeApplet.standalone)
		{
			// Read the directory for the last image file save done by this user.
			String where = BarcodeApplet.prefs.get("IMAGEDIR", "");

			// The default for a missing key is the empty string, which leaves the location unset.
			if (where.length() != 0)
				m_saveLocation = new File(where);

			// The directory where the open dialog for decoration pictures (Pict) starts.
			where = BarcodeApplet.prefs.get("DECORDIR", "");
			if (where.length() != 0)
				m_openLocation = new File(where);
		}
	}

	//-----------------------------------------------------------------------
	//    This method does what its name says, using the save image dialog
	//    provided by the java.swing.JFileChooser class.
	//    @param img the image to save.
	//-----------------------------------------------------------------------
	public final void saveImage (BufferedImage img)
	{
		// Give the title to the file chooser dialog.
		final String title = Messages.getMessage("SaveImage");

		// Let the user choose the file (may be null).
		final File where = chooseFile(m_saveLocation, true, title);
		// Null means the chooser was cancelled or no acceptable file name was found.
		if (where != null)
		{
			// A failed write skips the confirmation, leaves m_saveLocation and IMAGEDIR unchanged
			// and tells the user.
			try
			{
				// Save the image in the file chosen by the user.
				// The file format corresponds to the file name extension.
				ImageIO.write(img, getExtension(where), where);
				// Display a message confirming the save and the full path for the file.
				JOptionPane.showMessageDialog(null, Messages.formatMessage("ImageSaved", new String[] { where.getAbsolutePath() }), title, JOptionPane.INFORMATION_MESSAGE);
				// Store the directory in the preferences.
				m_saveLocation = where;
				// The parent directory is stored, not the file, so the next dialog opens in that
				// directory.
				BarcodeApplet.prefs.put("IMAGEDIR", where.getParentFile().getAbsolutePath());
			}
			catch (Exception exc)
			{
				JOptionPane.showMessageDialog(null, Messages.formatMessage("CantSaveFile", new String[] { where.getAbsolutePath() }), title, JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	//-----------------------------------------------------------------------
	//    This method does what its name says using the open file dialog
	//    provided by the <code>java.swing.JFileChooser</code> class.
	//    @return <code>BufferedImage</code> if the user selected a file and
	//            the <code>ImageIO</code> class was able to recognize the
	//            file format, <code>null</code> otherwise.
	//-----------------------------------------------------------------------
	public final BufferedImage openImage ()
	{
		// Contains the image read from file.
		BufferedImage tmp = null;

		// Give the title to the file chooser dialog.
		final String title = Messages.getMessage("OpenImage");

		// Let the user select the file to open.
		final File where = chooseFile(m_openLocation, false, title);
		if (where != null)
		{
			try
			{
				// See if the <code>ImageIO</code> class can figure out the
				// format and thus read the contents of the file.
				tmp = ImageIO.read(where);
				// ImageIO.read returns null for a format it does not recognise, without throwing.
				// In that case the location is still updated and null is returned with no message.
				m_openLocation = where;
			}
			catch (Exception exc)
			{
				// Display an error message upon failure.  The full path to
				// the file is provided to the user, to help her understand
				// where the problem is.
				JOptionPane.showMessageDialog(null, Messages.formatMessage("CantOpenFile", new String[] { where.getAbsolutePath() }), title, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		// Null on cancel, on a read error, or on an unrecognised format.
		return tmp;
	}

	//-----------------------------------------------------------------------
	//    Helper function for the opening and saving of files.  Shows the JFile
	//    chooser and returns whatever the user selected.  If the selected file
	//    is not accepted by the selected <code>FileFilter</code>, the known
	//    extensions are appended in turn and the first accepted file is used.
	//    @param start where to show the file chooser.
	//    @param save <code>true</code> for a save dialog,
	//                <code>false</code> for an open dialog.
	//    @param title the tile to display in the file chooser.
	//    @return the file selected.
	//-----------------------------------------------------------------------
	private File chooseFile (File start, boolean save, String title)
	{
		File where = null;

		// Create and initialize the chooser with whatever directory was used
		// the last time this method is called.
		final JFileChooser chooser = createChooser(start, title);
		// Filters must be installed before showing, so the filter read back afterwards is one of
		// the two image filters.
		addFileFilters(chooser);

		// Get the file chosen (may be <code>null</code>).
		where = showChooser(chooser, save, title);

		if (where != null)
		{
			// This is the filter selected when the chooser closed, which decides the extension
			// appended below.
			final FileFilter accepted = chooser.getFileFilter();

			// Note: even if the file filters are enabled, the file to save (or to open)
			//       can be provided by typing in a file name, not simply by selecting it.
			//       We treat here the file the same way, whether it was selected or typed
			//       in.
			if (!accepted.accept(where))
			{
				// Extensions are appended to the full name as typed. For example, "photo" with the
				// PNG filter first tries "photo.jpg", is rejected, and becomes "photo.png".
				// "photo.gif" becomes "photo.gif.png".
				final String name = where.getAbsolutePath();

				// Use the first accepted file extension from the list below.
				final String[] ext = { ".jpg", ".png" };
				// where is reset to null after each rejected candidate. The break keeps the first
				// accepted one. Each installed filter accepts one entry of ext.
				for (int i=0; i < ext.length; ++i)
				{
					where = new File(name + ext[i]);
					if (accepted.accept(where))
						break;

					// If we get here, nothing was accepeted by the filter.
					where = null;
				}
			}

			// If we still have a file at this point, confirm the overrite (if required).
			if (where != null && save)
				where = confirmOverwrite(where, title);
		}

		return where;
	}

	//-----------------------------------------------------------------------
	//    Installs the file filters in the <code>JFileChooser</code> passed in
	//    input.  Associates the corresponding extensions and rejects all files
	//    which do not match an installed filter.  Presently, two kinds of
	//    files are handled: *.jpg (or *.jpeg) and *.png.
	//    @param chooser the file chooser to setup.
	//-----------------------------------------------------------------------
	private static void addFileFilters (JFileChooser chooser)
	{
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public final boolean accept (File f)
			{
				// Directories are accepted so the user can still navigate in the chooser.
				if (f.isDirectory())
				    return true;

				final String ext = getExtension(f);
				// Both spellings count as JPEG. The comparison is exact, with equals.
				if (ext.equals("jpeg") || ext.equals("jpg"))
				    return true;

				return false;
			}

			public final String getDescription ()
			{
				return Messages.getMessage("JpegImage");
			}
		});

		chooser.addChoosableFileFilter(new FileFilter()
		{
			public final boolean accept (File f)
			{
				if (f.isDirectory())
				    return true;

				final String ext = getExtension(f);
				if (ext.equals("png"))
				    return true;

				return false;
			}

			public final String getDescription ()
			{
				return Messages.getMessage("PngImage");
			}
		});

		// Do not use the default file filter.
		chooser.setAcceptAllFileFilterUsed(false);
	}

	//-----------------------------------------------------------------------
	//    Helper function to copy an image to the system clipboard.  This method uses
	//    a java.awt.datatransfer.Transferable class to hold the image and expose the
	//    image and text DataFlavors.
	//    @param pict the image to copy to the clip board.
	//    @param text additional text describing this image.
	//-----------------------------------------------------------------------
	public static void copyToClipboard (final Image pict, final String text)
	{
		Clipboard sysClp = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable trf = new Transferable()
		{
			Image pastedImage = pict;
			String pastedText = text;
			public Object getTransferData (DataFlavor flavor)
			{
				// Unsupported flavors return null here instead of throwing
				// UnsupportedFlavorException.
				if (flavor.match(DataFlavor.imageFlavor))
					return pastedImage;
				else if (flavor.match(DataFlavor.stringFlavor))
					return pastedText;
				return null;
			}

			public DataFlavor[] getTransferDataFlavors ()
			{
				// Image comes first, so receivers that take the first flavor they support get the
				// picture.
				return new DataFlavor[] { DataFlavor.imageFlavor, DataFlavor.stringFlavor };
			}

			public boolean isDataFlavorSupported (DataFlavor flavor)
			{
				if (flavor.match(DataFlavor.imageFlavor) != true && flavor.match(DataFlavor.stringFlavor) != true)
					return false;
				return true;
			}
		};

		// Empty lost ownership implementation, no need to listen for it.
		sysClp.setContents(trf, new ClipboardOwner()
		{
			// Losing ownership needs no action because the Transferable holds its own references.
			public void lostOwnership (Clipboard c, Transferable t)
			{
			}
		});
	}

	//-----------------------------------------------------------------------
	//    Prints the image passed in input.
	//    @param img the image to send to the printer.
	//-----------------------------------------------------------------------
	public static void printImage (final Image img)
	{
		// Create the document to print.
		final PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPrintable(new Printable()
		{
			private Image pageImage = img;

			// The document has exactly one page. Any pageIndex above 0 reports NO_SUCH_PAGE.
			public final int print (Graphics gfx, PageFormat pf, int pageIndex)
			{
				// Out of range for this document.
				if (pageIndex > 0)
				    return NO_SUCH_PAGE;

				int w = pageImage.getWidth(null);
				int h = pageImage.getHeight(null);
				((Graphics2D)gfx).translate(pf.getImageableX(), pf.getImageableY());
				// Double buffering is off only around drawImage, then switched on, whatever its
				// earlier state was.
				RepaintManager currentManager = RepaintManager.currentManager(null);
				currentManager.setDoubleBufferingEnabled(false);
				// Drawn at its pixel size from the imageable origin. It is not scaled to fit the
				// page.
				gfx.drawImage(pageImage, 0, 0, w, h, null);
				currentManager.setDoubleBufferingEnabled(true);
				return PAGE_EXISTS;
			}
		});
		// Printing happens only if the user confirms the print dialog.
		if (pj.printDialog() != false)
		{
			try
			{
				// Print the document to the selected printer.
				pj.print();
			}
			catch (PrinterException exc)
			{
				// Print error.
				JOptionPane.showMessageDialog(null, Messages.getMessage("CantPrint"), Messages.getMessage("PrintImage"), JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	//-----------------------------------------------------------------------
	//    Reference to either the last file opened or the last file saved.
	//-----------------------------------------------------------------------
	private File m_saveLocation;
	/**
	 * Read from DECORDIR when standalone; otherwise the first open dialog starts with a null location.
	 */
	private File m_openLocation;
}
