/*
 * Picker with up to three linked columns. The second column's labels depend on the first column's
 * choice, and the third column's on both. The constructor fills the first column, then fills the
 * lower ones from the starting options. Change listeners on the first two columns refill the
 * levels below them. Confirm reports the three column indexes to the listener.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 一到三级联动的选项选择框
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    private final List<List<String>> items2;
    private final List<List<List<String>>> items3;
    private OnOptionsSelectListener listener;

    /**
     * items2 and items3 hold the next level for each choice above them; null hides that column.
     */
    public OptionsPickerView(Context context, String title, int titleColorRes, List<String> items1,
                             List<List<String>> items2, List<List<List<String>>> items3,
                             int option1, int option2, int option3) {
        super(context, title, titleColorRes);
        this.items2 = items2;
        this.items3 = items3;
        setValues(columns[0], items1, option1);
        // A null level hides its column. Its picker still exists, so onConfirm reads whatever
        // value it holds.
        columns[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        columns[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fillNextLevels(option2, option3);
        // A new first-level choice resets both lower columns to their first entry.
        columns[0].setOnValueChangedListener((picker, oldVal, newVal) -> fillNextLevels(0, 0));
        // Keeps the new second-level index and refills only the third column, starting it at 0.
        columns[1].setOnValueChangedListener((picker, oldVal, newVal) -> fillNextLevels(newVal, 0));
    }

    private void fillNextLevels(int option2, int option3) {
        int option1 = columns[0].getValue();
        // When items2 has no entry for the chosen first index, column two keeps the labels it had.
        if (items2 != null && option1 < items2.size()) {
            setValues(columns[1], items2.get(option1), option2);
        }
        // Column two's value is read after any refill above, so the third level follows the second
        // level as it now stands.
        if (items3 != null && option1 < items3.size() && columns[1].getValue() < items3.get(option1).size()) {
            setValues(columns[2], items3.get(option1).get(columns[1].getValue()), option3);
        }
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onConfirm(View v) {
        if (listener != null) {
            // The fourth option is always passed as 0.
            listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), 0, v);
        }
    }
}
