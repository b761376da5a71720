/*
 * Describes one member along a grid line: ort picks horizontal or vertical, gridIndex the line,
 * type the profile, and frames holds the pieces GDoor computes. create draws each non-null frame.
 * cnLB and cnRT tell GDoor whether to trim the cells on the left or bottom and on the right or top
 * of the line.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.DrawContext;

import java.util.List;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class Grider {

    @Expose
    public String id;
    @Expose
    public int type = TYPE_STRIP;
    @Expose
    public String ort;
    @Expose
    public int gridIndex = 0;
    @Expose
    public List<Frame> frames;

    @Expose
    public boolean cnLB = true;

    @Expose
    public boolean cnRT = true;

    /**
     * With TYPE_NONE, GDoor builds no frames and uses width 0.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_STRIP = 0;
    public static final int TYPE_180 = 1;
    public static final int TYPE_90 = 2;
    public static final int TYPE_90_LOM = 3;

    public Grider(String id, int type, String ort, int gridIndex, List<Frame> frames) {
        this.id = id;
        this.type = type;
        this.ort = ort;
        this.gridIndex = gridIndex;
        this.frames = frames;
        this.cnLB = this.cnRT = true;
    }

    /**
     * A missing type becomes TYPE_NONE here, unlike the TYPE_STRIP field default. Missing flags
     * default to true.
     */
    public Grider(JSONObject j) {
        this.id = Util.getString(j, "id", null);
        this.type = Util.getInt(j, "type", TYPE_NONE);
        this.ort = Util.getString(j, "ort", null);
        this.gridIndex = Util.getInt(j, "gridIndex", 0);
        this.cnLB = Util.getBoolean(j, "cnLB", true);
        this.cnRT = Util.getBoolean(j, "cnRT", true);
        this.frames = Util.getFrameList(j, "frames");
    }

    public void create(DrawContext T) {
        for (Frame frame : frames) {
            if (frame != null)
                frame.create(T);
        }
    }
}
