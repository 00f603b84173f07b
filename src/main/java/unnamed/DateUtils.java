package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // In the default time zone.
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    // Keeps the first character and hides the rest: "张三丰" shows as "张**".
    public static String formatName(String name) {
        StringBuilder builder = new StringBuilder(name);
        for (int i = 1; i < builder.length(); i++) {
            builder.setCharAt(i, '*');
        }
        return builder.toString();
    }
}
