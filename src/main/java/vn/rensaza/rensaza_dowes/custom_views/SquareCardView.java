package vn.rensaza.rensaza_dowes.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let's make the view a square:
        //--- just force using the same measure spec: for width and height
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
