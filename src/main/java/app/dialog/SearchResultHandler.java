/*
 * Passes a product chosen in ProductSearchDialog to the fragment to be added as a row.
 */
package app.dialog;

import models.SearchItem;

import java.util.List;

class SearchResultHandler implements ProductSearchDialog.SelectionCallback {

    private final EstimationFragment fragment;

    SearchResultHandler(EstimationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemsChosen(int groupPos, List<SearchItem> selected) {
        // Only the first chosen item is used; an empty selection is ignored.
        if (!selected.isEmpty()) {
            SearchItem item = selected.get(0);
            fragment.addPriceItem(item);
        }
    }
}
