/*
 * Checks the calculator dialog's keypad and OK button: the typed expression is evaluated and
 * handed to the listener, which stores the value in result.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.rensaza.rensaza_dowes.R;

@RunWith(RobolectricTestRunner.class)
public class CalculatorDialogTest {

    /**
     * NaN until the listener fires, so every assertion fails if OK never reports a value.
     */
    private double result = Double.NaN;

    private CalculatorDialog open(double preset) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        CalculatorDialog dialog = new CalculatorDialog(activity, preset, 3, "tag",
                (id, tag, value) -> result = value);
        dialog.show();
        return dialog;
    }

    private void press(CalculatorDialog dialog, int... keys) {
        for (int key : keys) dialog.findViewById(key).performClick();
    }

    @Test
    public void keysBuildAnExpressionThatOkEvaluates() {
        CalculatorDialog dialog = open(1500);
        // 12 × (3 + 4) − 0.5 ÷ 2
        press(dialog, R.id.key_1, R.id.key_2, R.id.key_times, R.id.key_brackets, R.id.key_3,
                R.id.key_plus, R.id.key_4, R.id.key_brackets, R.id.key_minus, R.id.key_dot,
                R.id.key_5, R.id.key_div, R.id.key_2);
        // The bracket key opens and then closes the bracket: 12 × 7 = 84, 0.5 ÷ 2 = 0.25, and 84 −
        // 0.25 = 83.75.
        press(dialog, R.id.btn_cal_ok);
        assertEquals(83.75, result, 1e-9);
    }

    @Test
    public void unfinishedExpressionKeepsTheLastGoodValue() {
        CalculatorDialog dialog = open(1500);
        press(dialog, R.id.key_9, R.id.key_plus);
        press(dialog, R.id.btn_cal_ok);
        // "9 +" cannot be parsed, so OK reports 9, the last value that parsed, not the preset
        // 1500.
        assertEquals(9, result, 1e-9);

        // an open bracket does not parse: OK still gives the value shown, not the preset
        dialog = open(1500);
        // The second dialog writes to the same result field, so this passes only if its listener
        // replaces the earlier 9 with 8.
        press(dialog, R.id.key_8, R.id.key_plus, R.id.key_brackets);
        press(dialog, R.id.btn_cal_ok);
        assertEquals(8, result, 1e-9);
    }
}
