/*
 * Robolectric tests of the door's sections. The first test adds and deletes sections in the
 * section manager and checks that the horizontal ones are renumbered and survive a save and
 * reopen. The second opens the cross-section dialog from a section on the canvas, opens one
 * profile from it, checks where that profile is drawn, and shares the section as a PNG file.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import drawing.Label;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;
import vn.rensaza.rensaza_dowes.custom_views.CadProfile;
import vn.rensaza.rensaza_dowes.custom_views.CadSection;
import vn.rensaza.rensaza_dowes.graphics.GDoor;

/** The door's sections: the section manager and the cross-section view. */
@RunWith(RobolectricTestRunner.class)
public class DesignSectionsTest {
    private DesignHost host;

    @Before
    public void setUp() {
        host = DesignHost.start();
        host.openDesign();
    }

    /**
     * Counts the sections whose ort equals the given string. A section with a null ort would throw
     * here.
     */
    private static int count(List<SectionProp> sections, String ort) {
        int n = 0;
        for (SectionProp p : sections) if (p.ort.equals(ort)) n++;
        return n;
    }

    @Test
    public void sectionManagerAddsAndDeletesSections() {
        GDoor door = host.gDoor();
        int horizontal = count(door.sections, "h");
        int vertical = count(door.sections, "v");
        host.click(R.id.tv_design_section_add);
        SectionManagerDialog manager = host.dialog("DF_SectionManager");
        DesignHost.view(manager, R.id.btn_section_add).performClick();
        DesignHost.view(manager, R.id.btn_section_add).performClick();
        AppHost.idle();
        RecyclerView rows = (RecyclerView) DesignHost.view(manager, R.id.recyclerview_section);
        // Two rows are added and row 0 is deleted. The asserts below show the net effect is one
        // more horizontal section, with the vertical ones unchanged.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibt_section_delete).performClick();
        DesignHost.view(manager, R.id.btn_ok).performClick();
        AppHost.idle();

        assertEquals(horizontal + 1, count(door.sections, "h"));
        assertEquals(vertical, count(door.sections, "v"));
        int index = 0;
        // After the deletion the horizontal sections must have indices 0, 1, 2 and so on, in list
        // order, with no gap where the row was removed.
        for (SectionProp p : door.sections) if (p.ort.equals("h")) assertEquals(index++, p.index);
        // The design string includes each section's name and coordinate, so comparing it after the
        // reopen checks that the sections were saved.
        String design = DesignHost.design(door);
        assertEquals(design, DesignHost.design(host.saveAndReopen()));
    }

    @Test
    public void sectionDialogDrawsTheCrossSectionAndSharesItAsAPng() throws Exception {
        SectionProp section = host.gDoor().sections.get(0);
        // The section is reported as moved on the canvas, which is what shows the dialog tagged
        // DF_Section.
        host.canvas().onSectionMoved(section);
        SectionDialog dialog = host.dialog("DF_Section");
        CadSection view = (CadSection) DesignHost.view(dialog, R.id.cad_section);
        // The section view loads its profile shapes later, so the test waits until they are
        // present before it checks the front lines.
        AppHost.idleUntil(() -> !((List<?>) ReflectionHelpers.getField(view, "profileShapes")).isEmpty());
        assertFalse(((List<?>) ReflectionHelpers.getField(view, "frontLines")).isEmpty());

        // a tapped profile opens, drawn inside its view once the view has its size
        ProfileData profile = ((List<ProfileData>) ReflectionHelpers.getField(dialog, "profiles")).get(0);
        // the seed profile has no key points to span it: one is added for this tap, then taken back
        String given = profile.profileData;
        // g1 is added to a parsed copy, and given keeps the original text so that it can be put
        // back after the draw.
        JSONObject data = new JSONObject(given);
        data.put("g1", new JSONObject("{\"x\":55,\"y\":55}"));
        profile.profileData = data.toString();
        ((CadSection.SelectListener) ReflectionHelpers.getField(view, "listener")).onSelect(profile.code);
        CadProfile cad = (CadProfile) DesignHost.view(host.dialog("DF_Profile"), R.id.cad_profile);
        // The idle lets the profile view be laid out. Its width must be positive before it can be
        // drawn into a bitmap of its own size.
        AppHost.idle();
        assertTrue(cad.getWidth() > 0);
        cad.draw(new Canvas(Bitmap.createBitmap(cad.getWidth(), cad.getHeight(), Bitmap.Config.ARGB_8888)));
        profile.profileData = given;
        RectF box = new RectF();
        ((List<Label>) ReflectionHelpers.getField(cad, "shapes")).get(0).path.computeBounds(box, true);
        assertTrue(box.toString(), box.width() > 0 && box.left >= 0 && box.top >= 0
                && box.right <= cad.getWidth() && box.bottom <= cad.getHeight());
        // a profile whose record has no origin is left undrawn
        JSONObject noOrigin = new JSONObject(given);
        noOrigin.remove("o");
        ProfileData bare = new ProfileData();
        bare.profileData = noOrigin.toString();
        // setProfile is called again, on the same view, with a record that has no "o" key. The
        // shapes left from the previous profile must be gone as well.
        cad.setProfile(1, bare);
        assertTrue(((List<?>) ReflectionHelpers.getField(cad, "shapes")).isEmpty());

        DesignHost.view(dialog, R.id.iv_section_share).performClick();
        // Sharing starts a chooser. The wrapped send intent carries the image type and the file's
        // content URI.
        Intent chooser = shadowOf(host.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is looked up in the images folder of the app cache, by the URI's last path
        // segment.
        java.io.File file = new java.io.File(new java.io.File(host.main.getCacheDir(), "images"), png.getLastPathSegment());
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] magic = new byte[4];
            assertEquals(4, in.read(magic));
            // Bytes 1 to 3 of a PNG file spell PNG, which is enough to tell that the share wrote
            // an image.
            assertTrue(magic[1] == 'P' && magic[2] == 'N' && magic[3] == 'G');
        }
    }
}
