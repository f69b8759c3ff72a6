/*
 * Shows one row per menu item with its icon and title, and reports a tap on the row's item layout.
 * The report carries the row view, its current adapter position, the title view and the row's
 * child RecyclerView. The adapter gives each child list a LinearLayoutManager once, when the
 * holder is created, but never fills or shows it, so the listener can do both without setting up a
 * layout manager.
 */
package app.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.mod.ModPersonItem;

import java.util.ArrayList;

/**
 * 个人中心的菜单列表，每项带一个默认隐藏的子列表
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    private Context context;
    private ArrayList<ModPersonItem> menuItems;
    private OnItemClickListener onItemClickListener;

    public MenuAdapter(Context context, ArrayList<ModPersonItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuHolder holder, int position) {
        ModPersonItem item = menuItems.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        // Each bind sets a new listener, replacing the one left from this holder's previous row.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so it follows inserts and removals; it is
                    // RecyclerView.NO_POSITION (-1) for a row already removed but still on screen.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition(), holder.title, holder.childList);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty menu instead of failing.
        return menuItems == null ? 0 : menuItems.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView icon;
        TextView title;
        RecyclerView childList;

        MenuHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.mf_layout_item);
            icon = itemView.findViewById(R.id.mf_img_icon);
            title = itemView.findViewById(R.id.mf_tv_title);
            childList = itemView.findViewById(R.id.mf_rcv_child);
            // Done once per holder, so recycled rows keep their layout manager.
            childList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TextView textView, RecyclerView recyclerView);
    }
}
