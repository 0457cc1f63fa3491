package hzy.app.networklibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * A form row: a title on the left and its value on the right. The value is plain text that the
 * page fills (for example from a picker), or an edit field when layoutIsEdit is set.
 */
public class LayoutTextWithContent extends FrameLayout {

    private final TextView titleText;
    private final TextView contentText;
    private final EditText contentEdit;
    private final boolean isEdit;

    public LayoutTextWithContent(Context context) {
        this(context, null);
    }

    public LayoutTextWithContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_layout_text_with_content, this);
        titleText = findViewById(R.id.text_with_content_title);
        contentText = findViewById(R.id.text_with_content_text);
        contentEdit = findViewById(R.id.text_with_content_edit);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutTextWithContent);
        titleText.setText(a.getString(R.styleable.LayoutTextWithContent_layoutTitle));
        isEdit = a.getBoolean(R.styleable.LayoutTextWithContent_layoutIsEdit, false);
        a.recycle();
        contentText.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        contentEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    /** The view that shows the value: the edit field in an edit row, else the text. */
    public TextView getContentText() {
        return isEdit ? contentEdit : contentText;
    }

    public EditText getContentEdit() {
        return contentEdit;
    }

    public String getContentTextStr() {
        return getContentText().getText().toString();
    }

    public void setContentStr(String content) {
        getContentText().setText(content);
    }

    public void setContentHint(String hint) {
        getContentText().setHint(hint);
    }

    public void setTitleStr(String title) {
        titleText.setText(title);
    }
}
