package widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.ggsdk.ad.ui.ImageSlideView;

import java.util.List;

/** A row of square slide shows, one for each image group, each in the style's frame. */
public class SquareAdView extends LinearLayout {
    public SquareAdView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setData(int style, List<List<String>> filePaths, View.OnClickListener clickListener) {
        removeAllViews();
        for (List<String> group : filePaths) {
            ImageSlideView slide = new ImageSlideView(getContext());
            slide.setup(style, group);
            slide.setOnClickListener(clickListener);
            addView(slide, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
