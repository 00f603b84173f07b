/*
 * Holds one instance, built under its lock on the first getInstance call; later calls ignore their
 * context.
 */
package unnamed;

import android.content.Context;

import com.cysania.www.R;

/**
 * The back end's addresses, taken from the string resource image_large_url.
 */
public class ApiUrls {
    private static ApiUrls instance;
    private final String imageLargeUrl;

    private ApiUrls(Context context) {
        imageLargeUrl = context.getString(R.string.image_large_url);
    }

    public static synchronized ApiUrls getInstance(Context context) {
        if (instance == null) {
            instance = new ApiUrls(context);
        }
        return instance;
    }

    public String getImageLargeUrl(String image) {
        // Appends the name directly with no separator, so the setting must end where a name can
        // follow.
        return imageLargeUrl + image;
    }
}
