/*
 * Four QR error correction levels, each holding its two-bit code; LEVELS_BY_BITS is ordered so
 * each level's index equals its bits.
 */
package app.qrcode;

public enum ErrorCorrectionLevel {
    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    private static final ErrorCorrectionLevel[] LEVELS_BY_BITS = new ErrorCorrectionLevel[] {
            M, L, H, Q
    };

    private final int bits;

    private ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
