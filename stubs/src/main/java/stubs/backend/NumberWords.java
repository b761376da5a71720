/*
 * read-number of the backend stand-in (see BackendServer): an integer in Vietnamese words,
 * e.g. 1250000 -> "một triệu hai trăm năm mươi nghìn".
 */
package stubs.backend;

final class NumberWords {
    private static final String[] DIGITS = {"không", "một", "hai", "ba", "bốn", "năm", "sáu", "bảy", "tám", "chín"};
    private static final String[] SCALES = {"", "nghìn", "triệu", "tỷ"};

    private NumberWords() {
    }

    static String read(long n) {
        if (n == 0) return DIGITS[0];
        if (n < 0) return "âm " + read(-n);
        // groups of three digits, lowest first; "tỷ" repeats for larger numbers
        java.util.List<Integer> groups = new java.util.ArrayList<>();
        for (long v = n; v > 0; v /= 1000) groups.add((int) (v % 1000));
        StringBuilder sb = new StringBuilder();
        for (int i = groups.size() - 1; i >= 0; i--) {
            int g = groups.get(i);
            if (g == 0) continue;
            boolean leading = i == groups.size() - 1;
            append(sb, group(g, !leading));
            // group i is worth 1000^i: "nghìn", "triệu", then "tỷ" once per three groups
            if (i % 3 > 0) append(sb, SCALES[i % 3]);
            for (int k = 0; k < i / 3; k++) append(sb, SCALES[3]);
        }
        return sb.toString();
    }

    /** Words of 1..999; full says the hundreds are spoken even when zero ("không trăm"). */
    private static String group(int g, boolean full) {
        int h = g / 100, t = (g / 10) % 10, u = g % 10;
        StringBuilder sb = new StringBuilder();
        if (h > 0 || full) append(sb, DIGITS[h] + " trăm");
        if (t == 0) {
            if (u > 0 && sb.length() > 0) append(sb, "linh");
        } else if (t == 1) {
            append(sb, "mười");
        } else {
            append(sb, DIGITS[t] + " mươi");
        }
        if (u > 0) {
            String w = DIGITS[u];
            if (u == 1 && t >= 2) w = "mốt";
            else if (u == 5 && t >= 1) w = "lăm";
            else if (u == 4 && t >= 2) w = "tư";
            append(sb, w);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String w) {
        if (sb.length() > 0) sb.append(' ');
        sb.append(w);
    }
}
