package app.door.layout;

import android.content.Context;

import drawing.Connector;
import drawing.DrawContext;
import drawing.DrawItem;
import drawing.GridSpacing;
import drawing.Label;
import drawing.LabelStyle;
import drawing.Layer;
import drawing.PaintPresets;
import drawing.PanelLayout;
import drawing.Point2D;
import drawing.ShapeFactory;
import drawing.TextLabel;
import drawing.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.graphics.DoorCell;
import vn.rensaza.rensaza_dowes.graphics.Frame;
import vn.rensaza.rensaza_dowes.graphics.FrameCell;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.Grider;
import vn.rensaza.rensaza_dowes.graphics.Sash;
import vn.rensaza.rensaza_dowes.graphics.Segment;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;

/**
 * Builds the cross-section of a door cut by one section line. doorType is the section's
 * orientation: "h" cuts across at y = offset and shows the vertical members along x; "v" cuts at
 * x = offset and shows the horizontal members along y. In the section drawing the run along the
 * door is one axis and the depth through the door the other, in millimetres.
 * <p>
 * Each crossed member is drawn with the profile whose component code DoorSpecs names for it
 * (getFrameLabel, getDivisionLabel, getLeafLabel), else the first of its role ("Khung" outer
 * frame, "Do" mullion or joint, "Canh" sash), mirrored for members on the far side; a member
 * without profile data is drawn as a plain bar of its width.
 * The profile JSON is in the member's own terms: x across the member from its outer edge, y
 * through the depth with 0 on the door's centre plane.
 */
public class DoorLayoutBuilder {
    private static final String ROLE_FRAME = "Khung";
    private static final String ROLE_MULLION = "Do";
    private static final String ROLE_SASH = "Canh";

    private static final float BAR_DEPTH = 60f;
    private static final float MIN_GLASS = 10f;
    private static final float TIER = 40f;

    /** One member crossed by the section: its span [from, to] along the run. */
    private static class Member {
        Frame frame;
        String role;
        String code;
        float from;
        float to;
        boolean far;
        boolean centred;

        float center() {
            return (from + to) / 2;
        }
    }

    public static List<Layer> buildLayout(Context context, DrawContext ctx, GDoor door, List<ProfileData> profiles,
                                          String doorType, float offset, List<ComponentSpec> specs) {
        boolean h = !"v".equals(doorType);
        door.create(ctx);

        List<Member> members = collectMembers(door, h, offset);
        Collections.sort(members, (a, b) -> Float.compare(a.from, b.from));

        ArrayList<Label> profileItems = new ArrayList<>();
        ArrayList<Label> labelItems = new ArrayList<>();
        ArrayList<Zone> labelZones = new ArrayList<>();
        float depth = BAR_DEPTH / 2;
        for (Member m : members) {
            depth = Math.max(depth, drawMember(ctx, m, h, findProfile(profiles, m.code, m.role), profileItems, labelItems, labelZones));
        }

        float length = h ? door.getWidth() : door.getHeight();
        String side = h ? "b" : "l";

        // glass between members that leave a gap, coded by the door cell around the gap
        ArrayList<Label> glassItems = new ArrayList<>();
        float reached = 0;
        for (int i = 0; i + 1 < members.size(); i++) {
            reached = Math.max(reached, members.get(i).to);
            float end = members.get(i + 1).from;
            if (end - reached < MIN_GLASS) continue;
            String code = glassCode(door, h, offset, (reached + end) / 2);
            PanelLayout glass = new PanelLayout(h ? "h" : "v", "glass." + i, 0, code, side, 0, reached, end, 8);
            glass.labelText = glassName(specs, code);
            glass.draw(ctx);
            add(glassItems, glass.glassPanel);
            add(glassItems, glass.glassPanel2);
            add(glassItems, glass.spacer1);
            add(glassItems, glass.spacer2);
            glassItems.addAll(glass.panels);
            add(glassItems, glass.labelShape);
        }

        // grid lines of the door across the depth, and their spans
        GridSpacing grid = new GridSpacing(door.spacingV, door.spacingH);
        List<Float> edges = h ? grid.horizontalEdges : grid.verticalEdges;
        ArrayList<Label> gridLines = new ArrayList<>();
        ArrayList<Label> gridDims = new ArrayList<>();
        LabelStyle style = style(ctx);
        if (edges != null) {
            for (int i = 0; i < edges.size(); i++) {
                float at = edges.get(i);
                Connector c = new Connector("grid." + i, 0, 0, h ? at : 0, h ? 0 : at);
                c.startPoint = point(h, at, depth + TIER);
                c.endPoint = point(h, at, -depth - 5 * TIER);
                c.buildEdge(ctx);
                add(gridLines, c.label);
                if (i > 0) gridDims.addAll(dimension(ctx, style, "gd." + i, side, h, edges.get(i - 1), at, -depth - 3 * TIER));
            }
        }

        // front face of the door along the whole run
        ArrayList<Label> frontLines = new ArrayList<>();
        ArrayList<Point2D> front = new ArrayList<>();
        front.add(point(h, 0, depth));
        front.add(point(h, length, depth));
        frontLines.add(new Label("front", ctx.toPath(front), PaintPresets.createPaint(299)));

        // member widths and the clear spans between them; axes of mullions; sash sizes
        ArrayList<Label> detailDims = new ArrayList<>();
        ArrayList<Label> divDims = new ArrayList<>();
        ArrayList<Label> sashDims = new ArrayList<>();
        ArrayList<Label> hw = new ArrayList<>();
        float last = 0;
        float lastAxis = 0;
        for (int i = 0; i < members.size(); i++) {
            Member m = members.get(i);
            if (m.from > last)
                detailDims.addAll(dimension(ctx, style, "dt.o" + i, side, h, last, m.from, -depth - TIER));
            detailDims.addAll(dimension(ctx, style, "dt.m" + i, side, h, m.from, m.to, -depth - TIER));
            last = Math.max(last, m.to);
            if (ROLE_MULLION.equals(m.role)) {
                divDims.addAll(dimension(ctx, style, "dv." + i, side, h, lastAxis, m.center(), -depth - 2 * TIER));
                lastAxis = m.center();
            }
        }
        if (lastAxis > 0)
            divDims.addAll(dimension(ctx, style, "dv.end", side, h, lastAxis, length, -depth - 2 * TIER));
        if (last < length && !members.isEmpty())
            detailDims.addAll(dimension(ctx, style, "dt.end", side, h, last, length, -depth - TIER));
        for (Sash sash : sashes(door)) {
            float from = h ? sash.l : sash.b;
            float to = h ? sash.r : sash.t;
            if ((h && (offset < sash.b || offset > sash.t)) || (!h && (offset < sash.l || offset > sash.r)))
                continue;
            sashDims.addAll(dimension(ctx, style, "sd." + sash.id, h ? "t" : "r", h, from, to, depth + TIER));
            // a handle on the sash's closing side
            hw.addAll(ShapeFactory.createShapes(ctx, point(h, to - 60, depth + 15), h ? 0 : 2));
        }

        ArrayList<Label> fsDims = dimension(ctx, style, "fs", side, h, 0, length, -depth - 4 * TIER);

        List<Layer> layers = new ArrayList<>();
        layers.add(new Layer("frontline", frontLines));
        layers.add(new Layer("gridline", gridLines));
        layers.add(new Layer("griddim", gridDims));
        layers.add(new Layer("divdim", divDims));
        layers.add(new Layer("sashdim", sashDims));
        layers.add(new Layer("detaildim", detailDims));
        layers.add(new Layer("fsdim", fsDims));
        layers.add(new Layer("hw", hw));
        layers.add(new Layer("glass", glassItems));
        layers.add(new Layer("profile", profileItems));
        layers.add(new Layer("profilelabel", labelItems, labelZones));
        return layers;
    }

    private static void add(List<Label> list, Label label) {
        if (label != null) list.add(label);
    }

    /** A point at position along the run and depth through the door. */
    private static Point2D point(boolean h, float along, float depth) {
        return h ? new Point2D(along, depth) : new Point2D(depth, along);
    }

    /** Dimension style with its line sizes turned from pixels into model units. */
    private static LabelStyle style(DrawContext ctx) {
        LabelStyle style = new LabelStyle(5, 1);
        style.boxLength *= ctx.scale;
        style.boxGap *= ctx.scale;
        style.tickLength *= ctx.scale;
        style.tickSpacing *= ctx.scale;
        return style;
    }

    private static ArrayList<Label> dimension(DrawContext ctx, LabelStyle style, String name, String side, boolean h,
                                              float from, float to, float at) {
        TextLabel dim = new TextLabel(name, 0, side, style, point(h, from, 0), point(h, to, 0), at);
        dim.hasFs = name.equals("fs");
        dim.hideBound = dim.hasFs;
        dim.layout(ctx);
        return dim.drawables;
    }

    private static ProfileData findProfile(List<ProfileData> profiles, String code, String role) {
        if (profiles == null) return null;
        for (ProfileData p : profiles) {
            if (code != null && code.equals(p.code) && p.profileData != null) return p;
        }
        for (ProfileData p : profiles) {
            if (p.code != null && p.profileData != null && p.code.startsWith(role)) return p;
        }
        return null;
    }

    /**
     * Draws one member and returns how deep it reaches from the centre plane. The profile's
     * segments and text point are moved into the section: mirrored for far members, turned a
     * quarter for "v" sections.
     */
    private static float drawMember(DrawContext ctx, Member m, boolean h, ProfileData profile,
                                    List<Label> shapes, List<Label> labels, List<Zone> zones) {
        float width = m.to - m.from;
        float anchor = m.far ? m.to : m.from;
        DrawItem item = null;
        if (profile != null) {
            try {
                item = new DrawItem(new JSONObject(profile.profileData));
            } catch (JSONException e) {
                item = null;
            }
        }
        if (item == null || item.segments == null || item.segments.isEmpty()) {
            ArrayList<Point2D> bar = new ArrayList<>();
            bar.add(point(h, m.from, -BAR_DEPTH / 2));
            bar.add(point(h, m.to, -BAR_DEPTH / 2));
            bar.add(point(h, m.to, BAR_DEPTH / 2));
            bar.add(point(h, m.from, BAR_DEPTH / 2));
            bar.add(point(h, m.from, -BAR_DEPTH / 2));
            shapes.add(new Label(m.frame.id + ".profile", ctx.toPath(bar), PaintPresets.createPaint(1200)));
            return BAR_DEPTH / 2;
        }
        Point2D o = item.origin != null ? item.origin : new Point2D();
        float depth = 0;
        ArrayList<Segment> placed = new ArrayList<>();
        for (Segment s : item.segments) {
            Segment p = new Segment();
            p.t = s.t;
            Point2D start = place(h, m.far, anchor, o, s.sx, s.sy);
            Point2D end = place(h, m.far, anchor, o, s.ex, s.ey);
            Point2D c = place(h, m.far, anchor, o, s.cx, s.cy);
            p.sx = start.x; p.sy = start.y; p.ex = end.x; p.ey = end.y; p.cx = c.x; p.cy = c.y;
            p.r = s.r;
            p.sa = m.far ? 180 - s.ea : s.sa;
            p.ea = m.far ? 180 - s.sa : s.ea;
            if (!h) { p.sa = m.far ? s.sa - 90 : 90 - s.ea; p.ea = m.far ? s.ea - 90 : 90 - s.sa; }
            placed.add(p);
            depth = Math.max(depth, Math.max(Math.abs(s.sy - o.y), Math.abs(s.ey - o.y)));
            if ("a".equals(s.t)) depth = Math.max(depth, Math.abs(s.cy - o.y) + s.r);
        }
        Point2D text = item.text != null ? place(h, m.far, anchor, o, item.text.x, item.text.y)
                : point(h, anchor + (m.far ? -width / 2 : width / 2), 0);
        DrawItem drawn = new DrawItem(profile.code, profile.profileCode, placed);
        drawn.text = text;
        drawn.draw(ctx);
        add(shapes, drawn.profileShape);
        add(labels, drawn.tagShape);
        add(labels, drawn.labelShape);
        if (drawn.tagBox != null) zones.add(drawn.tagBox);
        return depth;
    }

    /** Moves a profile point (x across from the outer edge, y through the depth) into the section. */
    private static Point2D place(boolean h, boolean far, float anchor, Point2D o, float x, float y) {
        float u = x - o.x;
        float v = y - o.y;
        if (far) u = -u;
        return h ? new Point2D(anchor + u, v) : new Point2D(v, anchor + u);
    }

    private static List<Member> collectMembers(GDoor door, boolean h, float offset) {
        List<Member> members = new ArrayList<>();
        String ort = h ? "h" : "v";
        SeriesConfig config = door.config;
        int cellType = 0;
        if (config == null) return members;
        if (door.doorcells != null) {
            for (DoorCell cell : door.doorcells) {
                cellType = cell.type;
                for (Frame f : new Frame[]{cell.frL, cell.frR, cell.frB, cell.frT})
                    if (f != null) addMember(members, f, ROLE_FRAME, DoorSpecs.getFrameLabel(config, cell.type, 0, ort, f.type), h, offset);
                for (Frame f : cell.frMs)
                    addMember(members, f, ROLE_MULLION, DoorSpecs.getDivisionLabel(config, cell.type, 0, ort), h, offset);
                for (FrameCell fc : cell.framecells) {
                    for (Sash sash : fc.sashes) {
                        for (Frame f : new Frame[]{sash.frL, sash.frR, sash.frB, sash.frT})
                            if (f != null) addMember(members, f, ROLE_SASH, DoorSpecs.getLeafLabel(config, sash.doorType, 0, 0, f.type, false), h, offset);
                        for (Frame f : sash.frMs) addMember(members, f, ROLE_MULLION, null, h, offset);
                    }
                }
            }
        }
        List<Grider> griders = h ? door.gridersV : door.gridersH;
        if (griders != null) {
            for (Grider g : griders) {
                if (g.frames == null) continue;
                for (Frame f : g.frames)
                    addMember(members, f, ROLE_MULLION, DoorSpecs.getDivisionLabel(config, cellType, 0, ort), h, offset);
            }
        }
        return members;
    }

    /**
     * Adds the frame when the section crosses it: for "h" the upright members (l, r, mv) whose run
     * holds offset, for "v" the level ones (t, b, mh).
     */
    private static void addMember(List<Member> members, Frame f, String role, String code, boolean h, float offset) {
        if (f == null || f.type == null) return;
        float lo = Math.min(f.startAt, f.endAt);
        float hi = Math.max(f.startAt, f.endAt);
        if (offset < lo || offset > hi) return;
        Member m = new Member();
        m.frame = f;
        m.role = role;
        m.code = code;
        String near = h ? Frame.TYPE_LEFT : Frame.TYPE_BOTTOM;
        String far = h ? Frame.TYPE_RIGHT : Frame.TYPE_TOP;
        String mid = h ? Frame.TYPE_MV : Frame.TYPE_MH;
        if (f.type.equals(near)) {
            m.from = f.baseLine;
            m.to = f.baseLine + f.width;
        } else if (f.type.equals(far)) {
            m.from = f.baseLine - f.width;
            m.to = f.baseLine;
            m.far = true;
        } else if (f.type.equals(mid)) {
            m.from = f.baseLine - f.width / 2;
            m.to = f.baseLine + f.width / 2;
            m.centred = true;
        } else {
            return;
        }
        if (m.to > m.from) members.add(m);
    }

    private static List<Sash> sashes(GDoor door) {
        List<Sash> list = new ArrayList<>();
        if (door.doorcells == null) return list;
        for (DoorCell cell : door.doorcells)
            for (FrameCell fc : cell.framecells) list.addAll(fc.sashes);
        return list;
    }

    /** Glass code of the door cell that holds the point at position along the run. */
    private static String glassCode(GDoor door, boolean h, float offset, float along) {
        float x = h ? along : offset;
        float y = h ? offset : along;
        if (door.doorcells != null && door.gv != null && door.gh != null) {
            for (DoorCell cell : door.doorcells) {
                if (cell.cstR >= door.gv.length || cell.cstT >= door.gh.length) continue;
                if (x >= door.gv[cell.cstL] && x <= door.gv[cell.cstR] && y >= door.gh[cell.cstB] && y <= door.gh[cell.cstT])
                    return cell.glassCode != null ? cell.glassCode : "";
            }
        }
        return "";
    }

    private static String glassName(List<ComponentSpec> specs, String code) {
        if (specs != null) {
            for (ComponentSpec spec : specs) {
                if (code.equals(spec.code) && spec.name != null) return spec.name;
            }
        }
        return code.isEmpty() ? "KÍNH" : code;
    }
}
