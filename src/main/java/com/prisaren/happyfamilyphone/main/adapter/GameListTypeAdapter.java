/*
 * Lists game categories, each row showing the category name above a nested four-column grid of its
 * games. Every bind builds a fresh GameListAdapter with the current edit flag and fills it with
 * that category's games. It also wraps the nested adapter's click callbacks so the outer listener
 * receives the category code as well. setEdit rebinds all rows, which recreates every nested
 * adapter in the new mode.
 */
package com.prisaren.happyfamilyphone.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：游戏主页游戏分类
 */
public class GameListTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Reassigned on every bind, so it only refers to the manager of the last row bound. Each
     * nested RecyclerView gets its own instance.
     */
    GridLayoutManager gameGridLayoutManager;
    private boolean isEdit = false;
    
    private List<GameListBean.GamesBean> items;
    
    public GameListTypeAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * A null list keeps the current categories.
     */
    public void refresh(List<GameListBean.GamesBean> data){
        if (data != null){
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new GameTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_game_list_type_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        GameTypeViewHolder viewHolder = ((GameTypeViewHolder) holder);
        // A fresh manager is needed per bind because a LayoutManager can be attached to only one
        // RecyclerView at a time. isEdit goes into the nested adapter's constructor, so a mode
        // change only takes effect when rows are rebound.
        gameGridLayoutManager = new GridLayoutManager(context,4);
        GameListAdapter gameListAdapter = new GameListAdapter(context,isEdit);
        gameListAdapter.setOnItemClickListener(new GameListAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(GameListBean.GameBean gameBean, int index) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(gameBean,index,items.get(position).getCode());
                }
            }

            @Override
            public void onItemEditClick(GameListBean.GameBean gameBean, int index) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemEditClick(gameBean,index,items.get(position).getCode());
                }
            }
        });
        viewHolder.recycler.setLayoutManager(gameGridLayoutManager);
        viewHolder.recycler.setAdapter(gameListAdapter);
        gameListAdapter.refresh(items.get(position).getList());
        // A null or empty name clears the title.
        if (!TextUtils.isEmpty(items.get(position).getName())){
            viewHolder.title.setText(items.get(position).getName());
        } else {
            viewHolder.title.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // items is only assigned in the constructor, so this is always the number of categories.
        return items == null ? 0 : items.size();
    }

    public static class GameTypeViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView recycler;

        public GameTypeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_game_title);
            recycler = itemView.findViewById(R.id.rv_game);
        }

    }


    private IOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener listener){
        onItemClickListener = listener;
    }

    /**
     * Callbacks for taps on a game and on its edit control. Each carries the game, its index
     * within the category and the category code.
     */
    public interface IOnItemClickListener{
        void onItemClick(GameListBean.GameBean gameBean, int position, int code);
        void onItemEditClick(GameListBean.GameBean gameBean, int position,int code);
    }
    
}
