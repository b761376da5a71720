/*
 * Exposes the first, second and third view resource ids as public constants.
 */
package app.ids;

import vn.rensaza.rensaza_dowes.R;

public final class ViewIds {
    public static final int firstId = R.id.first;
    public static final int secondId = R.id.second;
    public static final int thirdId = R.id.third;
}
