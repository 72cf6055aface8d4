/*
 * Shows the game header as a three-column grid backed by GameListHeaderAdapter instead of fixed
 * slots. The constructor inflates the layout and wires the grid once. After that, data, edit mode
 * and the click listener are passed straight to the adapter, which does all binding.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.GameListHeaderAdapter;

import java.util.List;

public class GameNewHeaderView extends RelativeLayout {
    private GameListHeaderAdapter adapter;
    public interface IOnItemClickListener {
        void onItemClick(GameListBean.GameBean data, int position, int subPosition);

        void onItemEditClick(GameListBean.GameBean data, int position, int subPosition);
    }

    public GameNewHeaderView(Context context) {
        this(context, null);
    }

    public GameNewHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameNewHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_game_list_new_header, this);
        RecyclerView rvHeader = view.findViewById(R.id.rv_game_heard);
        // Vertical scrolling is turned off for the grid, so it does not scroll on its own.
        rvHeader.setLayoutManager(new GridLayoutManager(getContext(), 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new GameListHeaderAdapter(getContext());
        rvHeader.setAdapter(adapter);
    }

    public void refreshData(List<GameListBean.GameBean> data){
        // The adapter is created during construction, so it is non-null by the time any public
        // method runs.
        if (adapter != null) {
            adapter.refreshData(data);
        }
    }


    public void setEdit(boolean edit) {
        if (adapter != null) {
            adapter.setEdit(edit);
        }
    }

    /**
     * The listener uses this class's own interface type and is handed to the adapter unchanged.
     */
    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {

        if (adapter != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }
}
