package unnamed;

import java.io.Serializable;

public class AlbumInfo implements Serializable {
    // "1" shows only the uploader's name.
    public String displayType;
    public String uploaderName;
    // Seconds since 1970.
    public int uploadTime;
    public String imageUrl;
}
