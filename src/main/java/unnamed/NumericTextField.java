package unnamed;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

//===========================================================================
//    Read-only text field holding an integer value.
//===========================================================================
final class NumericTextField extends TextField implements TextListener
{
	//-----------------------------------------------------------------------
	//    Constructor.  Pass in input the initial value associated with the
	//    control.
	//-----------------------------------------------------------------------
	NumericTextField (int value)
	{
		super(Integer.toString(value), 3);
		this.value = value;
		// The field listens to its own text so every change goes through validation.
		addTextListener(this);
		// Not editable by the user. setValue is the way to change it.
		setEditable(false);
		setFocusable(false);
		setBackground(new Color(247, 247, 153));
	}

	//-----------------------------------------------------------------------
	//    Direct setter for the value associated with this control.
	//-----------------------------------------------------------------------
	final void setValue (int v)
	{
		String str = Integer.toString(v);
		setText(str);
		// Called directly so value and listener are updated before setValue returns. A later text
		// event finds the value unchanged and does not call applySize again.
		textValueChanged(null);
	}

	//-----------------------------------------------------------------------
	//    Validates the text of the field.  If the value derived from the
	//    text is invalid, the previous value is restored.  The listener is
	//    notified when the value changes.
	//-----------------------------------------------------------------------
	public final void textValueChanged (TextEvent e)
	{
		int v = value;
		try
		{
			// Make sure there were no errors in what was typyed by the user.
			value = Integer.parseInt(getText());
			// applySize runs only on a real change and only when a listener is set.
			if (value != v && listener != null)
				listener.applySize();
		}
		catch (Exception exc)
		{
			// Text that does not parse as an int is replaced by the previous value.
			setText(Integer.toString(v));
			value = v;
		}
	}

	//-----------------------------------------------------------------------
	//    Data members.
	//-----------------------------------------------------------------------
	BarcodePanel listener;
	int value;
}
