/*
 * Encodes a non-empty string as a QR code and scales its module grid into a BitMatrix of at least
 * the requested size. Both encode methods lead to the same path: the arguments are checked, the
 * error-correction level and quiet-zone width are read from optional hints, and the QRCode from
 * ZXing's Encoder goes to renderMatrix. renderMatrix enlarges each dark module to a square block
 * using a single integer factor and centres the grid in the output.
 */
package app.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter implements Writer {

    private static BitMatrix renderMatrix(QRCode code, int desiredWidth, int desiredHeight, int quietZone) {
        ByteMatrix input = code.getMatrix();

        if (input == null) {
            throw new IllegalStateException();
        }

        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The quiet zone is added on both sides only to size the output; for example, a 21x21 grid
        // with quietZone 4 needs at least 29x29.
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);

        int outputWidth = Math.max(desiredWidth, qrWidth);
        int outputHeight = Math.max(desiredHeight, qrHeight);

        // A single integer scale for both axes keeps modules square; with 200x200 requested and
        // qrWidth 29, multiple is min(6, 6) = 6.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

        // The padding centres the grid itself, so the quiet zone is whatever margin is left: 200 -
        // 21*6 = 74 gives 37 on the left, and with 0x0 requested it gives (29 - 21)/2 = 4 modules.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0,
                     outputY = topPadding; inputY < inputHeight; inputY++,
                     outputY += multiple) {

            for (int inputX = 0, outputX = leftPadding;
                    inputX < inputWidth; inputX++, outputX += multiple) {

                // Only modules equal to 1 are painted; every other pixel stays unset in the new
                // matrix.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Zero is accepted and gives the smallest output, one pixel per module plus the quiet
        // zone.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }

        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // Any hint whose toString is a level name works; an unknown name makes valueOf
                // throw IllegalArgumentException.
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // A non-numeric margin throws NumberFormatException.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        return renderMatrix(Encoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
    }

}
