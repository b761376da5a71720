/*
 * Holds one straight-line or circular-arc piece of a path as Gson-exposed fields that can also be
 * read from JSON. newLine fills only the start and end coordinates, and newArc fills only the
 * centre, radius and angles. startPoint and endPoint return stored coordinates for lines and
 * compute them from the centre, radius and angles for arcs.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import drawing.Point2D;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class Segment{
    /**
     * The JSON constructor defaults t to "l". startPoint and endPoint return null for any value
     * other than "l" or "a".
     */
    @Expose
    public String t = "l";               // type -> a: arc l: line
    @Expose
    public float sx = 0;                   // start X
    @Expose
    public float sy = 0;
    @Expose
    public float ex = 0;                   // end X
    @Expose
    public float ey = 0;
    @Expose
    public float cx = 0;                   // center X
    @Expose
    public float cy = 0;
    @Expose
    public float r = 0;                   // radius
    /**
     * Arc angles are in degrees; startPoint and endPoint convert them to radians.
     */
    @Expose
    public float sa = 0;                   // start angle
    @Expose
    public float ea = 0;                   // end angle

    public Segment(){}

    public Segment(JSONObject jsonObject){
        t = Util.getString(jsonObject, "t", "l");
        sx = Util.getFloat(jsonObject, "sx", 0.0f);
        sy = Util.getFloat(jsonObject, "sy", 0.0f);
        ex = Util.getFloat(jsonObject, "ex", 0.0f);
        ey = Util.getFloat(jsonObject, "ey", 0.0f);
        cx = Util.getFloat(jsonObject, "cx", 0.0f);
        cy = Util.getFloat(jsonObject, "cy", 0.0f);
        r = Util.getFloat(jsonObject, "r", 0.0f);
        sa = Util.getFloat(jsonObject, "sa", 0.0f);
        ea = Util.getFloat(jsonObject, "ea", 0.0f);
    }

    /**
     * The sx, sy, ex and ey fields stay 0 on an arc, so its ends must come from startPoint and
     * endPoint.
     */
    public static Segment newArc(Point2D c_, float r_, float sa_, float ea_){
        Segment arc = new Segment();
        arc.t = "a";
        arc.cx = c_.x;
        arc.cy = c_.y;
        arc.r = r_;
        arc.sa = sa_;
        arc.ea = ea_;
        return arc;
    }

    public static Segment newLine(Point2D s_, Point2D e_){
        Segment line = new Segment();
        line.t = "l";
        line.sx = s_.x;
        line.sy = s_.y;
        line.ex = e_.x;
        line.ey = e_.y;
        return line;
    }

    public Point2D endPoint(){
        if(t.equals("l")){
            return new Point2D(ex, ey);
        }else if(t.equals("a")){
            // Example: centre (0, 0), r 10 and ea 90 give about (0, 10), with a tiny x left over
            // from floating-point cosine.
            return new Point2D((float)(cx + r*Math.cos(ea*Math.PI/180.0)),
                    (float)(cy + r*Math.sin(ea*Math.PI/180.0)));
        }
        return null;
    }

    public Point2D startPoint(){
        if(t.equals("l")){
            return new Point2D(sx, sy);
        }else if(t.equals("a")){
            return new Point2D((float)(cx + r*Math.cos(sa*Math.PI/180.0)),
                    (float)(cy + r*Math.sin(sa*Math.PI/180.0)));
        }
        return null;
    }

    /**
     * Returns the start angle minus the end angle in degrees, so sa 90 and ea 0 give 90 and the
     * reverse gives -90; the value is not normalised into any range.
     */
    public float sweep(){
        return sa - ea;
    }

}
