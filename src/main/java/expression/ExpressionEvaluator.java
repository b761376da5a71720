/*
 * Parses by recursive descent, one method per precedence level: parseSum calls parseTerm, which
 * calls parseFactor, which goes back to parseSum inside brackets. The methods share the cursor pos
 * and the current character ch, moved forward only by nextChar and eat. Parsing builds nested
 * lambdas instead of computing a number, so evaluate() redoes the arithmetic on each call. parse()
 * resets the cursor, so one evaluator can parse its text again.
 */
package expression;

/**
 * Parses the calculator's arithmetic (numbers, + - * /, unary signs and brackets) into an
 * expression tree; evaluate() on the parsed tree gives its value. A malformed text throws.
 */
public class ExpressionEvaluator {

    public interface Expression {
        double evaluate();
    }

    private final String text;
    /**
     * Starts one before the text so that the first nextChar reads index 0.
     */
    private int pos = -1;
    /**
     * Holds -1 once the cursor has passed the end of the text.
     */
    private int ch;

    public ExpressionEvaluator(String text) {
        this.text = text;
    }

    public Expression parse() {
        pos = -1;
        nextChar();
        Expression x = parseSum();
        // Text left over after a full sum is an error: "2)" stops at ')' and throws.
        if (pos < text.length()) throw new IllegalArgumentException("Unexpected: " + (char) ch);
        return x;
    }

    private void nextChar() {
        ch = (++pos < text.length()) ? text.charAt(pos) : -1;
    }

    /**
     * Only plain spaces are skipped, so a tab is not skipped and the parse throws at it.
     */
    private boolean eat(int charToEat) {
        while (ch == ' ') nextChar();
        if (ch == charToEat) {
            nextChar();
            return true;
        }
        return false;
    }

    // sum = term { ("+" | "-") term }
    private Expression parseSum() {
        Expression x = parseTerm();
        // Looping instead of recursing keeps operators left-associative: "8-3-2" becomes (8-3)-2 =
        // 3.
        for (;;) {
            if (eat('+')) {
                // The lambda can only capture effectively final locals, so x is first copied into
                // a.
                Expression a = x, b = parseTerm();
                x = () -> a.evaluate() + b.evaluate();
            } else if (eat('-')) {
                Expression a = x, b = parseTerm();
                x = () -> a.evaluate() - b.evaluate();
            } else return x;
        }
    }

    // term = factor { ("*" | "/") factor }
    private Expression parseTerm() {
        Expression x = parseFactor();
        for (;;) {
            if (eat('*')) {
                Expression a = x, b = parseFactor();
                x = () -> a.evaluate() * b.evaluate();
            } else if (eat('/')) {
                Expression a = x, b = parseFactor();
                // This is double division, so dividing by zero yields Infinity or NaN rather than
                // throwing.
                x = () -> a.evaluate() / b.evaluate();
            } else return x;
        }
    }

    // factor = ("+" | "-") factor | "(" sum ")" | number
    private Expression parseFactor() {
        if (eat('+')) return parseFactor();
        if (eat('-')) {
            Expression a = parseFactor();
            return () -> -a.evaluate();
        }
        if (eat('(')) {
            Expression x = parseSum();
            if (!eat(')')) throw new IllegalArgumentException("Missing )");
            return x;
        }
        // The digit scan also takes several dots, so "1.2.3" reaches parseDouble and it throws
        // NumberFormatException.
        int start = pos;
        while ((ch >= '0' && ch <= '9') || ch == '.') nextChar();
        if (start == pos) throw new IllegalArgumentException("Unexpected: " + (char) ch);
        // String.valueOf(double) writes large or small values with an exponent, e.g. "1.0E7".
        if (ch == 'E') {
            nextChar();
            if (ch == '-' || ch == '+') nextChar();
            while (ch >= '0' && ch <= '9') nextChar();
        }
        // The literal is parsed once, here, and the lambda returns the stored value.
        final double value = Double.parseDouble(text.substring(start, pos));
        return () -> value;
    }
}
