/*
 * Groups a titled list of labels and, optionally, zones; the two-argument constructor leaves
 * shapes null.
 */
package drawing;

import java.util.List;

public class Layer {
    public String title;
    public List<Label> items;
    public List<Zone> shapes;

    public Layer (String t, List<Label> its) {
        title = t;
        items = its;
    }
    public Layer (String t, List<Label> its, List<Zone> shps) {
        title = t;
        items = its;
        shapes = shps;
    }
}
