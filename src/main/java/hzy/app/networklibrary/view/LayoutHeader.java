/*
 * Inflates the header layout into itself and wires the back button to finish the hosting activity.
 * Every other control is exposed through getters for the page to set up. The title and back icon
 * share one colour, black from construction, switched by setBlackFont or setWhiteFont.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * Title bar: a back button that closes the hosting activity, a centred title, and on the right a
 * hidden image and two hidden texts for the page to show.
 */
public class LayoutHeader extends FrameLayout {

    private final ImageView backImg;
    private final TextView titleText;
    private final ImageView moreImg;
    private final TextView fabiaoText;
    private final TextView fabiaoText2;

    public LayoutHeader(Context context) {
        this(context, null);
    }

    public LayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_layout_header, this);
        backImg = findViewById(R.id.header_back_img);
        titleText = findViewById(R.id.header_title_text);
        moreImg = findViewById(R.id.header_more_img);
        fabiaoText = findViewById(R.id.header_fabiao_text);
        fabiaoText2 = findViewById(R.id.header_fabiao_text2);
        backImg.setOnClickListener(v -> {
            // Finishes only when the view's context is the activity itself; under any other
            // context the back tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        // Runs after the views are found, since setFontColor touches both the title and the back
        // icon.
        setBlackFont();
    }

    public String getTitle() {
        // Returns the text as currently shown.
        return titleText.getText().toString();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBlackFont() {
        setFontColor(Color.BLACK);
    }

    public void setWhiteFont() {
        setFontColor(Color.WHITE);
    }

    private void setFontColor(int color) {
        titleText.setTextColor(color);
        // Tints the back icon with a colour filter so it matches the title text.
        backImg.setColorFilter(color);
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public ImageView getMoreImg() {
        return moreImg;
    }

    public TextView getFabiaoText() {
        return fabiaoText;
    }

    public TextView getFabiaoText2() {
        return fabiaoText2;
    }
}
