/*
 * Shows a search result with a main line, two optional sub lines and a check box, and highlights
 * the first occurrence of the query in the main line. The check mode is fixed per holder when it
 * is created. It decides both whether the box is visible and whether card clicks reach
 * onItemClick. Check box changes go to onCheckChanged with the row's adapter position.
 */
package app.adapters;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import models.SearchItem;

import vn.rensaza.rensaza_dowes.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    private SearchActions listener;
    private View cardView;
    private TextView mainView, subLeftView, subRightView;
    private CheckBox checkBox;

    /**
     * isChecked is captured by the click listener and applied once to the box, so switching mode
     * needs new holders.
     */
    public SearchViewHolder(View itemView, boolean isChecked, SearchActions listener) {
        super(itemView);
        this.listener = listener;
        cardView = itemView.findViewById(R.id.cv_search);
        mainView = itemView.findViewById(R.id.tv_search_main);
        subLeftView = itemView.findViewById(R.id.tv_search_sub_left);
        subRightView = itemView.findViewById(R.id.tv_search_sub_right);
        checkBox = itemView.findViewById(R.id.chb_search);

        // In check mode the card click is ignored and the check box is shown instead
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChecked)
                    listener.onItemClick(getAdapterPosition());
            }
        });

        if (isChecked) checkBox.setVisibility(View.VISIBLE);
        else checkBox.setVisibility(View.GONE);
    }

    /**
     * Only the displayed text is lowercased; the query is matched as given, and only its first
     * match is marked.
     */
    private void highlight(TextView textView, String query) {
        String string = textView.getText().toString();
        int index = string.toLowerCase().indexOf(query);

        // With no match the text keeps its plain form.
        if (index < 0) return;

        int size = query.length();
        Spannable spannable = new SpannableString(string);
        // The span covers query.length() characters from the match. For example, text "Cửa Sổ"
        // with query "sổ" matches at index 4, and characters 4 to 5 get a yellow background.
        spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), index, index + size, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    private void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        listener.onCheckChanged(getAdapterPosition(), isChecked);
    }

    public void bind(SearchItem searchItem, String query) {
        // A null item leaves the row as previously bound.
        if (searchItem == null) return;
        mainView.setText(searchItem.mainText);

        // Both sub lines are shown or hidden together. A null side is cleared.
        if (searchItem.subLeft != null || searchItem.subRight != null) {

            subLeftView.setVisibility(View.VISIBLE);
            subRightView.setVisibility(View.VISIBLE);

            subLeftView.setText(searchItem.subLeft);
            subRightView.setText(searchItem.subRight);
        } else {
            subLeftView.setVisibility(View.GONE);
            subRightView.setVisibility(View.GONE);
        }

        checkBox.setChecked(searchItem.checked);
        // Each bind attaches a new lambda, which replaces the listener from the previous bind.
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onCheckedChanged(compoundButton, isChecked));

        // Highlighting runs after the main text is set, since it reads the text back from the
        // view; a null query leaves it plain.
        if (query != null) highlight(mainView, query);
    }

    public interface SearchActions {
        void onItemClick(int pos);

        void onCheckChanged(int pos, boolean isChecked);
    }
}
