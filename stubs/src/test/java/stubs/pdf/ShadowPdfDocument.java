/*
 * Pages are drawn on a white bitmap at two pixels per point, and writeTo saves each page as one
 * image with the drawn text laid over it as invisible text, unlike Android's PdfDocument, which
 * records the drawing as PDF content.
 */
package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.util.Matrix;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for android.graphics.pdf.PdfDocument, which has no working implementation on the
 * Robolectric host (its native document is never created). Each page hands out a Canvas on a
 * white Bitmap (with NATIVE graphics the app's drawing becomes real pixels); writeTo writes the
 * finished pages as a PDF through PDFBox: the page image, with the text drawn on it as an
 * invisible text layer so that PDF readers (pdftotext) find it.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /** pixels per PDF point */
    static final float SCALE = 2f;
    private static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    private final List<PdfDocument.PageInfo> pageInfos = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<List<TextCanvas.Run>> texts = new ArrayList<>();
    private PdfDocument.Page currentPage;
    private TextCanvas currentCanvas;
    private Bitmap currentBitmap;
    private boolean closed;

    /**
     * Nothing is created here, whereas Android's PdfDocument allocates its native document in the
     * constructor.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (currentPage != null) throw new IllegalStateException("Previous page not finished!");
        if (pageInfo == null) throw new IllegalArgumentException("page cannot be null");
        currentBitmap = Bitmap.createBitmap(Math.round(pageInfo.getPageWidth() * SCALE),
                Math.round(pageInfo.getPageHeight() * SCALE), Bitmap.Config.ARGB_8888);
        currentBitmap.eraseColor(Color.WHITE);
        currentCanvas = new TextCanvas(currentBitmap, SCALE);
        currentPage = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, currentCanvas),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        return currentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        if (closed) throw new IllegalStateException("document is closed!");
        // A null page throws IllegalStateException here, while Android throws
        // IllegalArgumentException for it; the page is also never marked finished, so it keeps its
        // canvas after this call.
        if (page == null || page != currentPage) throw new IllegalStateException("invalid page");
        pageInfos.add(page.getInfo());
        bitmaps.add(currentBitmap);
        texts.add(currentCanvas.runs);
        currentPage = null;
        currentCanvas = null;
        currentBitmap = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(pageInfos);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        if (currentPage != null) throw new IllegalStateException("Current page not finished!");
        try (PDDocument doc = new PDDocument()) {
            PDFont font = new File(FONT_FILE).isFile() ? PDType0Font.load(doc, new File(FONT_FILE)) : PDType1Font.HELVETICA;
            for (int i = 0; i < pageInfos.size(); i++) {
                float w = pageInfos.get(i).getPageWidth();
                float h = pageInfos.get(i).getPageHeight();
                PDPage page = new PDPage(new PDRectangle(w, h));
                doc.addPage(page);
                PDImageXObject image = LosslessFactory.createFromImage(doc, toImage(bitmaps.get(i)));
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.drawImage(image, 0, 0, w, h);
                    for (TextCanvas.Run run : texts.get(i)) writeText(cs, font, run, h);
                }
            }
            doc.save(out);
        }
    }

    @Implementation
    protected void close() {
        closed = true;
        currentPage = null;
    }

    private static void writeText(PDPageContentStream cs, PDFont font, TextCanvas.Run run, float pageHeight) throws IOException {
        String text = encodable(font, run.text);
        if (text.trim().isEmpty() || run.size <= 0) return;
        Matrix m = Matrix.getRotateInstance(-run.angle, run.x / SCALE, pageHeight - run.y / SCALE);
        cs.beginText();
        cs.setRenderingMode(RenderingMode.NEITHER);
        cs.setFont(font, run.size / SCALE);
        cs.setTextMatrix(m);
        cs.showText(text);
        cs.endText();
    }

    /** Characters the font cannot show become '?'. */
    private static String encodable(PDFont font, String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            try {
                font.encode(ch);
                sb.append(ch);
            } catch (IOException | IllegalArgumentException e) {
                sb.append('?');
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static BufferedImage toImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        return image;
    }
}
