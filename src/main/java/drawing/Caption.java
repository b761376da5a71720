/*
 * Turns a caption's subtext and text into a drawable Label: buildDrawable maps the model anchor
 * through the DrawContext, has Util.buildTextPath build a text path there, and wraps that path
 * with paint preset 1500.
 */
package drawing;

import android.graphics.Paint;
import android.graphics.Path;

import vn.rensaza.rensaza_dowes.services.Util;

public class Caption {

    private String name;
    private String kind;
    private Point2D anchor;
    private String subtext;
    private String text;

    public Label drawable;

    public Caption(String name, String kind, Point2D anchor, String subtext, String text) {
        this.name = name;
        this.kind = kind;
        this.anchor = anchor;
        this.subtext = subtext;
        this.text = text;
    }

    public void buildDrawable (DrawContext drawContext) {
        // With no subtext, or when the preset gives no paint, drawable keeps its previous value.
        if (subtext != null) {
            Paint paint = PaintPresets.createPaint(1500);
            if (paint != null) {
                Path sp = Util.buildTextPath(subtext, text, drawContext.mapPoint(anchor), paint);
                drawable = new Label(kind, subtext, sp, paint);
            }
        }
    }

}
