/*
 * Turns arrays of column widths and row heights into running edge positions and totals.
 */
package drawing;

import java.util.ArrayList;
import java.util.List;

public class GridSpacing {
    public List<Float> horizontalEdges;
    public List<Float> verticalEdges;

    private final String horizontalKey = "H";
    private final String verticalKey = "V";
    private float[] widths;
    private float[] heights;

    /**
     * Heights come before widths here, and the edges are computed once, in this constructor.
     */
    public GridSpacing(float[] heights, float[] widths){
        this.widths = widths;
        this.heights = heights;
        accumulate();
    }

    /**
     * Builds prefix sums from 0, so each list is one entry longer than its array: widths {100,
     * 200} give horizontalEdges [0, 100, 300]. If either array is null, both lists stay null.
     */
    private void accumulate(){
        if(this.widths == null || this.heights == null)
            return;

        this.horizontalEdges = new ArrayList<>();
        this.horizontalEdges.add(0f);
        this.verticalEdges = new ArrayList<>();
        this.verticalEdges.add(0f);

        for (int i = 0; i < widths.length; i++){
            float w = horizontalEdges.get(i);
            horizontalEdges.add(w + widths[i]);
        }
        for (int i = 0; i < heights.length; i++){
            float h = verticalEdges.get(i);
            verticalEdges.add(h + heights[i]);
        }
    }

    /**
     * Summed fresh on each call, so it equals the last horizontal edge unless the array changed
     * since construction.
     */
    public float totalWidth() {
        float total = 0;
        for (float w : widths) {
            total += w;
        }
        return total;
    }

    public float totalHeight(){
        float total = 0;
        for (float h : heights) {
            total += h;
        }
        return total;
    }
}
