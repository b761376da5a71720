/*
 * Exposes the dialog_triggered layout resource id as one public constant.
 */
package app.ids;

import vn.rensaza.rensaza_dowes.R;

public final class LayoutIds {
    public static final int layoutId = R.layout.dialog_triggered;
}
