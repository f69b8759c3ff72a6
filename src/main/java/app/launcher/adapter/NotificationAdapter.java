/*
 * Fills each notification row from item_notification with the notification's title, content and
 * time; the rows have no click handling. Holders find their three TextViews once, at creation, so
 * a bind only sets text. A null list shows no rows.
 */
package app.launcher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.mod.ModNotification;

import java.util.ArrayList;

/**
 * 系统通知列表
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    private Context context;
    private ArrayList<ModNotification> notifications;

    public NotificationAdapter(Context context, ArrayList<ModNotification> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        // The position is always below getItemCount, so get stays within the list while the list
        // is not changed without notifying the adapter.
        ModNotification notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        holder.content.setText(notification.getContent());
        holder.time.setText(notification.getTime());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return notifications == null ? 0 : notifications.size();
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView time;

        NotificationHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notification_item_title);
            content = itemView.findViewById(R.id.notification_item_content);
            time = itemView.findViewById(R.id.notification_item_time);
        }
    }
}
