// Stand-in for BRVAH's BaseQuickAdapter 2.x (not served by any registry reached here): a RecyclerView.Adapter over the caller's own list.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 1;
    public static final int SCALEIN = 2;

    private final int layoutResId;
    private final List<T> data;
    private int animationType;
    private int lastAnimatedPosition = -1;
    private OnItemClickListener itemClickListener;
    OnItemChildClickListener itemChildClickListener;

    /** Keeps the caller's list instance: the caller's removeAt() changes the rows shown. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<>();
    }

    protected abstract void convert(K helper, T item);

    /** ALPHAIN fades each row in the first time it is bound; SCALEIN (or any other type) scales it in. */
    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    /**
     * Counts only the list items; BRVAH also adds header, footer, empty-view and load-more rows,
     * which this stub does not have.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Always builds a plain BaseViewHolder, where BRVAH creates the declared K subclass by
     * reflection.
     */
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Callers use BaseViewHolder itself as K.
        K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
        // Runs the load animation on bind, where BRVAH runs it when the holder is attached to the
        // window.
        if (animationType != 0 && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            View v = holder.itemView;
            if (animationType == ALPHAIN) {
                v.setAlpha(0f);
                v.animate().alpha(1f).setDuration(300).start();
            } else {
                v.setScaleX(0.5f);
                v.setScaleY(0.5f);
                v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
