/*
 * Looks up user-facing strings in the MessagesBundle resource bundle, which starts as US English
 * and can be switched by setLocale; every method uses that one static bundle.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

final class Messages {


    private static ResourceBundle bundle =
            ResourceBundle.getBundle
                    ("MessagesBundle",
                            new Locale("en", "US"));

    public static String getMessage(String key) {
        return bundle.getString(key);
    }

    public static String formatMessage(String key, String args[]) {
        String source = bundle.getString(key);
        int s;
        StringBuffer sb = new StringBuffer();
        // Replaces %0, %1 and so on in turn, each pass working on the previous result; for
        // example, "Hi %0, %1" with {"A", "B"} gives "Hi A, B".
        for (int i = 0; i < args.length; i++) {
            String pstr = "%" + i;
            String val = args[i];
            s = 0;
            int e;
            while ((e = source.indexOf(pstr, s)) >= 0) {
                sb.append(source.substring(s, e));
                sb.append(val);
                s = e + pstr.length();
            }
            sb.append(source.substring(s));
            source = sb.toString();
            sb.setLength(0);
        }
        return source;
    }

    public static char getMessageChar(String key) {
        // Returns only the first character of the message.
        return bundle.getString(key).charAt(0);
    }

    public static void setLocale(String s) {
        // Expects language_COUNTRY, such as en_US; without an underscore substring throws, the
        // error is printed and the old bundle stays in use.
        int e = s.indexOf('_');
        try {
            bundle = ResourceBundle.getBundle("MessagesBundle",
                    new Locale(s.substring(0, e),
                            s.substring(e + 1)));
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

}
