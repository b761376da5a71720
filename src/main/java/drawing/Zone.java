package drawing;

import android.graphics.RectF;

/**
 * A named hit area in screen coordinates. index and tag say which grid line or section it belongs
 * to (tag: the side "t"/"b"/"l"/"r" or the orientation "h"/"v").
 */
public class Zone {
    public String name;
    public RectF bounds;
    public int index;
    public String tag;
    public String ownerName;
    public String rootId;

    public Zone(String name, RectF bounds) {
        this.name = name;
        this.bounds = bounds;
    }
}
