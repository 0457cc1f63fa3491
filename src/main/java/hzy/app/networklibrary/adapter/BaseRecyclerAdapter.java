/*
 * Subclasses bind rows in one of two ways: they override initView(holder, position), or, with the
 * default ViewHolder, they fill in the item form of initView or onBindViewHolder. Both of those
 * forms receive the same item. Each bind rewires the click and long-click listeners, and the
 * listeners look up the live position when tapped rather than the one that was bound. The list is
 * held by reference, so a change to it shows only after the usual RecyclerView notify calls.
 */
package hzy.app.networklibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list: each row is inflated from layoutId (rows whose view type is not
 * 0 from otherLayoutId, when given), bound by initView, and reports taps to onItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for row taps. The long-press method has an empty default, so an implementer may
     * handle plain taps only.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, RecyclerView.ViewHolder holder);

        default void onItemLongClickListener(int position, RecyclerView.ViewHolder holder) {
        }
    }

    /** A holder that finds its row's child views by id. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Casts the found view to the caller's expected type. A wrong type fails with
         * ClassCastException at the call site, and an id that is not in the row returns null.
         */
        public <V extends View> V getViewById(int id) {
            return itemView.findViewById(id);
        }
    }

    private final int layoutId;
    /**
     * 0 means there is no second layout, and every view type then inflates layoutId.
     */
    private final int otherLayoutId;
    /**
     * Held by reference, not copied, so the caller's later changes appear on the next bind. A null
     * list gives zero rows.
     */
    private final List<T> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts empty; this class only stores and returns it.
     */
    private String keyWord = "";

    /**
     * Passes 0 as otherLayoutId, so every row uses layoutId.
     */
    public BaseRecyclerAdapter(int layoutId, List<T> list) {
        this(layoutId, list, 0);
    }

    public BaseRecyclerAdapter(int layoutId, List<T> list, int otherLayoutId) {
        this.layoutId = layoutId;
        this.list = list;
        this.otherLayoutId = otherLayoutId;
    }

    /**
     * Override to return a custom holder. If it is not this class's ViewHolder, the default
     * initView binds nothing, so initView(holder, position) must be overridden too.
     */
    protected RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /** Binds the row at position; the default hands the row's item to the two item forms below. */
    protected void initView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            initView((ViewHolder) holder, list.get(position), position);
            // Both hooks get the same item and position, with initView first, so a subclass that
            // overrides both binds the row twice.
            onBindViewHolder((ViewHolder) holder, list.get(position), position);
        }
    }

    protected void initView(ViewHolder holder, T item, int position) {
    }

    protected void onBindViewHolder(ViewHolder holder, T data, int position) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Example: with otherLayoutId set, view type 1 inflates otherLayoutId and view type 0
        // inflates layoutId. getItemViewType is not overridden here, so it returns 0 and the
        // second layout is used only if a subclass returns non-zero types.
        int id = viewType != 0 && otherLayoutId != 0 ? otherLayoutId : layoutId;
        // attachToRoot false lets RecyclerView add the view itself while the inflated view still
        // gets the parent's layout params.
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(id, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        initView(holder, position);
        // The listeners are set anew on every bind, replacing those left from the holder's
        // previous row.
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a row that moved after binding reports its
            // current index. A tap while the row is leaving, position -1, is dropped.
            if (onItemClickListener != null && getRealPosition(holder) >= 0) {
                onItemClickListener.onItemClickListener(getRealPosition(holder), holder);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed when no listener can take it.
            if (onItemClickListener == null || getRealPosition(holder) < 0) {
                return false;
            }
            onItemClickListener.onItemLongClickListener(getRealPosition(holder), holder);
            // True consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /** The holder's current index in the list, or -1 while it is being removed. */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getBindingAdapterPosition();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Can be set before or after rows are bound, because the listeners read this field only when
     * tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
