/*
 * Flattens groups into one RecyclerView list for subclasses that supply the group count, child
 * counts, header and footer presence, layouts and binding. mStructures caches one {header,
 * children, footer} triple per group, and locate() walks it to turn a flat position into a type,
 * group and child. getItemCount() rebuilds the cache each time RecyclerView asks, and
 * onCreateViewHolder and onBindViewHolder use locate() to pick a layout and dispatch to the
 * matching subclass bind method. A child click is reported with its group and child index.
 */
package com.prisaren.happyfamilyphone.main.adapter.familyablum;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Flattens groups into one list: per group an optional header row, its children, then an optional
 * footer row. mStructures holds per group {header 0|1, child count, footer 0|1}, rebuilt on each count.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<GroupedRecyclerViewAdapter.BaseViewHolder> {

    /**
     * View types returned by getItemViewType; onCreateViewHolder picks the layout from them.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;
    /**
     * One int[3] per group: header 0 or 1, child count, footer 0 or 1.
     */
    protected ArrayList<int[]> mStructures = new ArrayList<>();
    protected OnChildClickListener mOnChildClickListener;
    protected OnCollectClickListener mOnCollectClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    /**
     * Receives the view type as its argument, TYPE_HEADER here and TYPE_FOOTER or TYPE_CHILD for
     * the other two.
     */
    public abstract int getHeaderLayout(int headerType);

    public abstract int getFooterLayout(int footerType);

    public abstract int getChildLayout(int childType);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public void setOnCollectClickListener(OnCollectClickListener listener) {
        mOnCollectClickListener = listener;
    }

    /** Rebuilds the group structure from the subclass's data and redraws everything. */
    public void notifyDataChanged() {
        // Emptying the cache makes the next lookup rebuild it from the subclass's current data.
        mStructures.clear();
        notifyDataSetChanged();
    }

    private void ensureStructures() {
        // A filled cache is reused; with no groups it stays empty and is rebuilt on each call at
        // no real cost.
        if (!mStructures.isEmpty()) {
            return;
        }
        for (int i = 0; i < getGroupCount(); i++) {
            mStructures.add(new int[]{hasHeader(i) ? 1 : 0, getChildrenCount(i), hasFooter(i) ? 1 : 0});
        }
    }

    /** Returns {type, group, child} for an adapter position, or null when out of range. */
    private int[] locate(int position) {
        ensureStructures();
        if (position < 0) {
            return null;
        }
        // Subtracts each section's size until the position falls inside one. With groups {1,2,1}
        // and {1,3,0}, position 4 skips the four rows of group 0 and lands on the header of group
        // 1, and position 5 is child 0 of group 1.
        for (int g = 0; g < mStructures.size(); g++) {
            int[] s = mStructures.get(g);
            if (position < s[0]) {
                return new int[]{TYPE_HEADER, g, -1};
            }
            position -= s[0];
            if (position < s[1]) {
                return new int[]{TYPE_CHILD, g, position};
            }
            position -= s[1];
            if (position < s[2]) {
                return new int[]{TYPE_FOOTER, g, -1};
            }
            position -= s[2];
        }
        return null;
    }

    public int judgeType(int position) {
        int[] l = locate(position);
        // Positions outside every group map to RecyclerView.INVALID_TYPE.
        return l == null ? RecyclerView.INVALID_TYPE : l[0];
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for the count after every notify, so the structure is rebuilt here.
        mStructures.clear();
        ensureStructures();
        int count = 0;
        for (int[] s : mStructures) {
            // For the groups {1,2,1} and {1,3,0} this sums to 8.
            count += s[0] + s[1] + s[2];
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than header or footer, INVALID_TYPE included, falls back to the child
        // layout.
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        final int[] l = locate(position);
        if (l == null) {
            return;
        }
        if (l[0] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, l[1]);
        } else if (l[0] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, l[1]);
        } else {
            // The listener is reset on each bind and captures the group and child of this binding,
            // so a recycled holder reports its current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChildClickListener != null) {
                        mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, l[1], l[2]);
                    }
                }
            });
            onBindChildViewHolder(holder, l[1], l[2]);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caches findViewById results by id so repeat lookups skip the view tree search.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View get(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setText(int id, String text) {
            ((TextView) get(id)).setText(text);
        }
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    public interface OnCollectClickListener {
        /**
         * Same arguments as the child click, for a collect action that subclasses can report
         * through mOnCollectClickListener.
         */
        void onCollectClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
