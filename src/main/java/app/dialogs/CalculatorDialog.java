/*
 * Provides an on-screen calculator in a dialog. Keypad presses edit an arithmetic expression in
 * inputField that uses the display symbols ×, ÷, − and brackets. A TextWatcher re-evaluates the
 * expression with ExpressionEvaluator after every change, shows the value in resultView and keeps
 * the last good value in currentValue. onClick sends each key through clearIfFirstInput and then
 * through small editing helpers, which check how the current text ends before they append, replace
 * the last character or do nothing. OK hands currentValue, with the caller's requestId and tag, to
 * OnCalculatedListener, and Cancel closes without reporting.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import expression.ExpressionEvaluator;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * The dialog is its own click listener for every keypad button, while OK and Cancel get their own
 * anonymous listeners.
 */
public class CalculatorDialog extends Dialog implements View.OnClickListener {


    private EditText inputField;
    private TextView resultView;
    private Button key0Button;
    private Button key1Button;
    private Button key2Button;
    private Button key3Button;
    private Button key4Button;
    private Button key5Button;
    private Button key6Button;
    private Button key7Button;
    private Button key8Button;
    private Button key9Button;
    private Button dotButton;
    private Button sinButton;
    private Button clearButton;
    private Button equalButton;
    private ImageButton plusButton;
    private ImageButton minusButton;
    private ImageButton timesButton;
    private ImageButton divideButton;
    private ImageButton backButton;
    private ImageButton bracketsButton;
    private Button cancelButton;
    private Button okButton;
    /**
     * True until the first key press. While it is true, the preset value is still on screen, and a
     * digit, bracket, negate or clear key wipes it first.
     */
    private boolean firstInput;
    private Context context;
    /**
     * Holds the last value that parsed and evaluated without error, starting as initialValue. OK
     * reports this value even when the text currently ends with an operator or fails to parse.
     */
    private double currentValue;
    /**
     * When non-null, results are shown through Util.formatNumber with this pattern. The
     * constructor sets it to null, which gives the plain String.valueOf form.
     */
    private String formatPattern;
    private boolean inputReady;
    private int requestId;
    private String requestTag;
    private double initialValue;
    private OnCalculatedListener listener;

    /**
     * The requestId and tag given to the constructor come back with the result, so one listener
     * can tell several calculator dialogs apart.
     */
    public interface OnCalculatedListener {
        void onCalculated(int requestId, String tag, double result);
    }

    public CalculatorDialog(Context context, double initialValue, int requestId, String tag, OnCalculatedListener listener) {
        super(context);
        this.context = context;
        firstInput = true;
        formatPattern = null;
        this.requestId = requestId;
        this.requestTag = tag;
        this.initialValue = initialValue;
        this.listener = listener;

        // The layout must be set before bindViews, because findViewById searches this content
        // view.
        setContentView(R.layout.dialog_calculator);

        bindViews();
        // Raw input type 0 is InputType.TYPE_NULL, so the field takes no typing from a soft
        // keyboard and is changed only through the keypad buttons.
        inputField.setRawInputType(0);
        inputReady = false;

        // The watcher is attached before the preset text is set, so setText already triggers
        // evaluate(false) and resultView shows the initial value at once. textWatcher is a field
        // initializer, so it is already built by this point, after super(context).
        inputField.addTextChangedListener(textWatcher);
        inputField.setText(String.valueOf(initialValue));
        inputField.setSelectAllOnFocus(true);

        // This is set after setText so that OK reports initialValue exactly, even if evaluating
        // its text form failed.
        currentValue = initialValue;
        setKeyListeners();
        setDialogButtonListeners();
    }

    /**
     * Re-evaluates after every edit without sending the result. This covers edits made by the
     * keypad helpers and the setText call in evaluate(true).
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            evaluate(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Returns how many more '(' than ')' the text holds, so 0 means balanced; for example,
     * "(1+(2)" gives 2 − 1 = 1. Only the counts matter, not their order, so ")(" also gives 0.
     */
    private int countBracketBalance(String data) {
        int open = 0;
        int close = 0;
        for (int i = 0; i < data.length(); i++) {
            if (data.substring(i, i+1).equals("(")) open++;
            else if (data.substring(i, i+1).equals(")")) close++;
        }
        return  open - close;
    }



    /**
     * Replaces the final character of the input. Callers reach it only when the text is exactly
     * "0" or ends with an operator, so the text is never empty here.
     */
    private void replaceLastChar(String replacement) {
        Editable editable = inputField.getText();
        int start = getInput().length() -1;
        int end = getInput().length();
        editable.replace(start, end, replacement);
    }

    // Negates the last number by putting "(−" in front of it
    private void insertSin() {
        if (isInputEmpty()) {
            appendText("(−");
        } else if (endsWithDigit() && !endsWithOperator()) {
            // Each index is one past the last occurrence of its operator, or 0 when that operator
            // is absent.
            int multSign = getInput().lastIndexOf("×") + 1;
            int plusSign = getInput().lastIndexOf("+") + 1;
            int minusSign = getInput().lastIndexOf("−") + 1;
            int divSign = getInput().lastIndexOf("÷") +1;
            // The largest of the four indexes is taken as the start of the last number. For
            // "12+34", plus gives 3 and the others give 0, so target is 3; replacing '3' at index
            // 3 with "(−3" yields "12+(−34". With no operator, all indexes are 0 and the number
            // starting at index 0 is negated.
            int target = multSign;
            if (target <= plusSign || target <= minusSign || target <= divSign) {
                if (plusSign > target && plusSign > minusSign && plusSign > divSign) {
                    target = plusSign;
                } else if (minusSign > plusSign && minusSign > target && minusSign > divSign) {
                    target = minusSign;
                } else if (divSign > target && divSign > minusSign && divSign > plusSign) {
                    target = divSign;
                } else {
                    target = 0;
                }
            }
            String valueToInsert = "(−" + String.valueOf(getInput().charAt(target));
            replaceCharAt(valueToInsert, target);
        }
    }

    // On the first key press the preset value is optionally cleared
    private void clearIfFirstInput(boolean lastCharIsDot) {
        if (firstInput) {
            if (lastCharIsDot) clearInput();
            // Turning off select-all means later focus changes keep the caret instead of
            // reselecting the edited expression.
            inputField.setSelectAllOnFocus(false);
            firstInput = false;
        }
    }

    private void appendText(String text) {
        Editable editable = inputField.getText();
        editable.append(text);
    }

    private void replaceCharAt(String replacement, int index) {
        Editable editable = inputField.getText();
        editable.replace(index, index + 1, replacement);
    }

    /**
     * Opens a bracket when the text is empty, ends with '(' or ends with an operator. After a
     * digit or ')', it closes a bracket that is still open, or otherwise starts a new group with
     * an implied multiplication: "(2" becomes "(2)" and "2" becomes "2×(". After any other ending,
     * such as '.', nothing is added.
     */
    private void insertBracket() {
        if (isInputEmpty() || endsWithOpenBracket()) {
            appendText("(");
        } else if (endsWithDigit() || endsWithCloseBracket()) {
            String sign = isBracketsBalanced() ? "×(" : ")";
            appendText(sign);
        } else if (endsWithOperator()) {
            appendText("(");
        }
    }

    /**
     * Converts the display symbols ÷, × and − to the /, * and - that the evaluator parses, then
     * computes and shows the value. Empty text or a trailing operator only blanks resultView and
     * leaves currentValue unchanged. With sendResult true, the value replaces the expression, so
     * "2×(3+1)" becomes "8.0"; that setText fires the watcher, which evaluates "8.0" again without
     * sending.
     */
    private void evaluate(boolean sendResult) {
        String result = getInput();
        try {
            if (isInputEmpty() || endsWithOperator()) {
                resultView.setText("");

            } else {
                if (result.contains("÷")) result = result.replaceAll("÷", "/");
                if (result.contains("×")) result = result.replaceAll("×", "*");
                if (result.contains("+")) result = result.replaceAll("\\u002B", "+");
                if (result.contains("−")) result = result.replaceAll("−", "-");

                ExpressionEvaluator expressionEvaluator = new ExpressionEvaluator(result);
                double value = expressionEvaluator.parse().evaluate();

                // The value is stored only after evaluation succeeds. For example, "2+3" stores 5,
                // and typing on to "2+3+" leaves currentValue at 5.
                currentValue = value;

                if (formatPattern == null) {
                    resultView.setText(String.valueOf(value));
                } else {
                    resultView.setText(Util.formatNumber(value, formatPattern));
                }
                if (sendResult) {
                    inputField.setText(String.valueOf(currentValue));
                }
            }
        } catch (Exception e) {
            // Any parse or evaluation failure keeps the last good value, the one resultView still
            // shows.
        }
    }

    private void clearInput() {
        inputField.getText().clear();
    }

    /**
     * Removes the final character. On empty text the clear is a no-op, so backspace on nothing
     * changes nothing.
     */
    private void deleteLast() {
        if (!isInputEmpty()) {
            int end = getInput().length();
            int start = end - 1;
            Editable editable = inputField.getText();
            editable.delete(start, end);
        } else {
            clearInput();
        }
    }

    /**
     * True when the text ends in a sign that opens a number, "(−" or "(+", or is a lone "+" or
     * "−". The × and ÷ keys use this to leave such a sign in place rather than replace it, so "(−"
     * stays "(−" when × is pressed.
     */
    private boolean endsWithUnaryOperator() {
        return getInput().endsWith("(−") || getInput().endsWith("(+") ||
                getInput().equals("+") && getInput().length() == 1||
                getInput().equals("−") && getInput().length() == 1;
    }

    /**
     * Adds a point after a digit only if the current number has none yet. Where a new number
     * starts (empty text, after an operator or after '('), it adds "0." instead. After ')' or
     * after another point, nothing happens.
     */
    private void appendDecimalPoint() {
        String dot = ".";
        if (endsWithDigit()) {
            if (canAddDecimal()) appendText(dot);
        } else if (isInputEmpty() || endsWithOperator() || endsWithOpenBracket()) {
            appendText("0" + dot);
        }
    }

    private boolean endsWithDigit() {
        String input = getInput();
        return input.endsWith("0") || input.endsWith("1") || input.endsWith("2") ||
                input.endsWith("3") || input.endsWith("4") || input.endsWith("5") ||
                input.endsWith("6") || input.endsWith("7") || input.endsWith("8") ||
                input.endsWith("9");
    }

    /**
     * Only the four arithmetic symbols count here; brackets do not, unlike in isOperator.
     */
    private boolean endsWithOperator() {
        return getInput().endsWith("+") || getInput().endsWith("−") ||
                getInput().endsWith("÷") || getInput().endsWith("×");
    }

    private boolean endsWithOpenBracket() {
        return getInput().endsWith("(");
    }

    private String getInput() {
        return inputField.getText().toString();
    }

    private boolean isBracketsBalanced() {
        return countBracketBalance(getInput()) == 0;
    }

    /**
     * Scans back from the end to the nearest point or operator, brackets included; meeting a point
     * first means the current number already has one. "3.5+2" meets '+' before any point and
     * returns true, while "3.5" meets '.' and returns false. Reaching the start with neither also
     * returns true.
     */
    private boolean canAddDecimal() {
        String input = getInput();
        for (int i = input.length() - 1; i >= 0; i--) {
            String currentChar = input.substring(i, i + 1);
            if (currentChar.equals(".")) return false;
            else if (isOperator(currentChar)) return true;
        }
        return true;
    }

    private boolean isInputEmpty() {
        return getInput().isEmpty();
    }

    /**
     * True only for text that is exactly "0", so digit keys replace that zero instead of producing
     * a leading zero such as "07".
     */
    private boolean isZero() {
        return getInput().length() == 1 && getInput().equals("0");
    }

    /**
     * Both brackets are included, so canAddDecimal treats them as number boundaries.
     */
    private boolean isOperator(String text) {
        return text.equals("(") || text.equals(")") || text.equals("+") ||
                text.equals("−") || text.equals("×") || text.equals("÷");
    }

    private boolean endsWithCloseBracket() {
        return getInput().endsWith(")");
    }

    /**
     * The dialog itself handles every keypad click and tells the keys apart by view id in onClick.
     */
    private void setKeyListeners() {
        key0Button.setOnClickListener(this);
        key1Button.setOnClickListener(this);
        key2Button.setOnClickListener(this);
        key3Button.setOnClickListener(this);
        key4Button.setOnClickListener(this);
        key5Button.setOnClickListener(this);
        key6Button.setOnClickListener(this);
        key7Button.setOnClickListener(this);
        key8Button.setOnClickListener(this);
        key9Button.setOnClickListener(this);
        dotButton.setOnClickListener(this);

        sinButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        plusButton.setOnClickListener(this);
        timesButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        equalButton.setOnClickListener(this);


        backButton.setOnClickListener(this);

        bracketsButton.setOnClickListener(this);
    }

    /**
     * OK reports currentValue, the last successful evaluation, not a fresh parse of the text, and
     * the listener runs before the dialog closes. Cancel closes without calling the listener.
     */
    private void setDialogButtonListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCalculated(requestId, requestTag, currentValue);
                cancel();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    /**
     * The casts must match the widget types in dialog_calculator, where the operator, back and
     * bracket keys are ImageButtons.
     */
    private void bindViews() {
        inputField = (EditText) findViewById(R.id.edt_input);
        resultView = (TextView) findViewById(R.id.tv_result);

        key0Button = (Button) findViewById(R.id.key_0);
        key1Button = (Button) findViewById(R.id.key_1);
        key2Button = (Button) findViewById(R.id.key_2);
        key3Button = (Button) findViewById(R.id.key_3);
        key4Button = (Button) findViewById(R.id.key_4);
        key5Button = (Button) findViewById(R.id.key_5);
        key6Button = (Button) findViewById(R.id.key_6);
        key7Button = (Button) findViewById(R.id.key_7);
        key8Button = (Button) findViewById(R.id.key_8);
        key9Button = (Button) findViewById(R.id.key_9);
        plusButton = (ImageButton) findViewById(R.id.key_plus);
        minusButton = (ImageButton) findViewById(R.id.key_minus);
        timesButton = (ImageButton) findViewById(R.id.key_times);
        divideButton = (ImageButton) findViewById(R.id.key_div);
        backButton = (ImageButton) findViewById(R.id.key_back);
        bracketsButton = (ImageButton) findViewById(R.id.key_brackets);
        sinButton = (Button) findViewById(R.id.key_sin);
        clearButton = (Button) findViewById(R.id.key_clear);
        equalButton = (Button) findViewById(R.id.key_equal);
        dotButton = (Button) findViewById(R.id.key_dot);

        okButton = (Button) findViewById(R.id.btn_cal_ok);
        cancelButton = (Button) findViewById(R.id.btn_cal_cancel);
    }

    /**
     * Every branch first calls clearIfFirstInput. Digits, brackets, negate and clear pass true, so
     * the first such key wipes the preset value. Operators, back, equals and the point pass false,
     * so they continue from it; for example, pressing + on a preset "12.0" gives "12.0+".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_0:
                clearIfFirstInput(true);
                if (!isZero()) {
                    // After ')', a digit gets an implied multiplication, so "(2)" followed by 0
                    // becomes "(2)×0". When the text is just "0", this key is ignored so "00"
                    // cannot form.
                    String zero = endsWithCloseBracket() ? "×0" : "0";
                    appendText(zero);
                    firstInput = false;
                }

                break;
            case R.id.key_1:
                clearIfFirstInput(true);
                // A lone "0" is replaced rather than extended, so "0" followed by 1 gives "1".
                // Keys 2 to 9 repeat this pattern.
                if (isZero()) {
                    replaceLastChar("1");
                } else {
                    String one = endsWithCloseBracket() ? "×1" : "1";
                    appendText(one);
                }
                break;
            case R.id.key_2:
                clearIfFirstInput(true);
                if (isZero()) {
                    replaceLastChar("2");
                } else {
                    String two = endsWithCloseBracket() ? "×2" : "2";
                    appendText(two);
                }
                break;
            case R.id.key_3:
                clearIfFirstInput(true);
                if (isZero()) {
                    replaceLastChar("3");
                } else {
                    String three = endsWithCloseBracket() ? "×3" : "3";
                    appendText(three);
                }
                break;
            case R.id.key_4:
                clearIfFirstInput(true);
                if (isZero()) {
                    replaceLastChar("4");
                } else {
                    String four = endsWithCloseBracket() ? "×4" : "4";
                    appendText(four);
                }
                break;
            case R.id.key_5:
                clearIfFirstInput(true);
                if (isZero()) {
                    replaceLastChar("5");
                } else {
                    String five = endsWithCloseBracket() ? "×5" : "5";
                    appendText(five);
                }
                break;
            case R.id.key_6:
                clearIfFirstInput(true);
                if (isZero()) {
                    replaceLastChar("6");
                } else {
                    String six = endsWithCloseBracket() ? "×6" : "6";
                    appendText(six);
                }
                break;
            case R.id.key_7:
                clearIfFirstInput(true);
                if (isZero()) {
                    replaceLastChar("7");
                } else {
                    String seven = endsWithCloseBracket() ? "×7" : "7";
                    appendText(seven);
                }
                break;
            case R.id.key_8:
                clearIfFirstInput(true);
                if (isZero()) {
                    replaceLastChar("8");
                } else {
                    String eight = endsWithCloseBracket() ? "×8" : "8";
                    appendText(eight);
                }
                break;
            case R.id.key_9:
                clearIfFirstInput(true);
                if (isZero()) {
                    replaceLastChar("9");
                } else {
                    String nine = endsWithCloseBracket() ? "×9" : "9";
                    appendText(nine);
                }
                break;
            case R.id.key_plus:
                clearIfFirstInput(false);
                // Plus cannot start an expression. After another operator it swaps that operator,
                // so "5×" becomes "5+".
                if (!isInputEmpty()) {
                    if (!endsWithOperator()) {
                        appendText("+");
                    } else {
                        replaceLastChar("+");
                    }
                }
                break;
            case R.id.key_brackets:
                clearIfFirstInput(true);
                insertBracket();
                break;
            case R.id.key_times:
                clearIfFirstInput(false);
                if (!isInputEmpty()) {
                    // After a digit, × is appended. After an operator, it replaces that operator
                    // unless the operator is a starting sign. After '(' it is ignored, and after
                    // any other ending, such as ')', it is appended.
                    if (!endsWithDigit()) {
                        if (endsWithOperator()) {
                            if (!endsWithUnaryOperator()) {
                                replaceLastChar("×");
                            }
                        } else if (!endsWithOpenBracket()) {
                            appendText("×");
                        }
                    } else {
                        appendText("×");
                    }
                }
                break;
            case R.id.key_minus:
                clearIfFirstInput(false);
                // Unlike the other operators, minus is allowed on empty text, so a negative first
                // number can be typed. After an operator it replaces that operator, so "5×"
                // becomes "5−".
                if (endsWithOperator()) {
                    replaceLastChar("−");
                } else {
                    appendText("−");
                }
                break;
            case R.id.key_div:
                clearIfFirstInput(false);
                if (!isInputEmpty()) {
                    // Follows the same rules as the × key.
                    if (!endsWithDigit()) {
                        if (endsWithOperator()) {
                            if (!endsWithUnaryOperator()) {
                                replaceLastChar("÷");
                            }
                        } else if (!endsWithOpenBracket()){
                            appendText("÷");
                        }
                    } else {
                        appendText("÷");
                    }
                }
                break;
            case R.id.key_sin:
                clearIfFirstInput(true);
                insertSin();
                break;
            case R.id.key_clear:
                clearIfFirstInput(true);
                clearInput();
                break;
            case R.id.key_back:
                clearIfFirstInput(false);
                deleteLast();
                break;
            case R.id.key_equal:
                clearIfFirstInput(false);
                // Writes the result back into the field (see evaluate).
                evaluate(true);
                break;
            case R.id.key_dot:
                clearIfFirstInput(false);
                appendDecimalPoint();
                break;
        }
    }
}
