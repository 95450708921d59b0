package unnamed;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
* this class is a container for frequently used Borders
*/
final class BevelBorders
{
    /**
     * Created once when the class loads and shared by every user.
     */
    final static Border RAISED_BORDER = BorderFactory.createRaisedBevelBorder();
    final static Border LOWERED_BORDER = BorderFactory.createLoweredBevelBorder();
}
