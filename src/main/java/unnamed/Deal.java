package unnamed;

import java.io.Serializable;
import java.util.List;

public class Deal implements Serializable {
    public String title;
    // HTML
    public String description;
    // Image names, made into URLs by ApiUrls.
    public List<String> images;
}
