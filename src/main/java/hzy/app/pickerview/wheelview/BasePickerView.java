/*
 * Base of the bottom-sheet picker dialogs. The constructor inflates a layout with a title, a
 * preview line, three NumberPicker columns and cancel and confirm buttons, and puts it in a
 * full-width dialog at the bottom of the screen. Subclasses fill the columns with setValues and
 * report the picked values in onConfirm, which the confirm button calls before closing.
 */
package hzy.app.pickerview.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

import melvator.hzy.app.R;

/**
 * 底部弹出的选择对话框：标题、取消、确定和三列 NumberPicker
 */
public abstract class BasePickerView {

    protected final Dialog dialog;
    protected final NumberPicker[] columns;
    protected final TextView preview;

    BasePickerView(Context context, String title, int titleColorRes) {
        View root = LayoutInflater.from(context).inflate(R.layout.pickerview_dialog, null);
        TextView titleView = root.findViewById(R.id.picker_title);
        titleView.setText(title);
        // 0 means no colour, so the layout's own title colour stays.
        if (titleColorRes != 0) {
            titleView.setTextColor(context.getResources().getColor(titleColorRes));
        }
        preview = root.findViewById(R.id.picker_preview);
        columns = new NumberPicker[]{root.findViewById(R.id.picker_column1),
                root.findViewById(R.id.picker_column2), root.findViewById(R.id.picker_column3)};
        for (NumberPicker column : columns) {
            // Stops the picker's inner text field from taking focus, so no keyboard pops up and
            // values are chosen only by scrolling.
            column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        dialog = new Dialog(context);
        // Must come before setContentView, since a window feature cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.findViewById(R.id.picker_cancel).setOnClickListener(v -> dialog.dismiss());
        root.findViewById(R.id.picker_confirm).setOnClickListener(v -> {
            // onConfirm runs before dismiss, while the columns still hold the picked values.
            onConfirm(v);
            dialog.dismiss();
        });
    }

    abstract void onConfirm(View v);

    public void show() {
        dialog.show();
    }

    /**
     * Shows labels in the column and selects value, kept inside the new range.
     */
    static void setValues(NumberPicker column, List<String> labels, int value) {
        // Clears the old labels first, so the old labels are never shown against the new range
        // while it changes.
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(Math.max(labels.size() - 1, 0));
        // An empty list still gets one blank label for its single value 0, so the column shows one
        // empty row.
        column.setDisplayedValues(labels.isEmpty() ? new String[]{""} : labels.toArray(new String[0]));
        // Clamps into 0..max. For example, 5 with three labels selects 2, and -1 selects 0.
        column.setValue(Math.min(Math.max(value, 0), column.getMaxValue()));
    }
}
