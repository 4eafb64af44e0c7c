/*
 * Lists repair posts. Each row shows a type label before the title, plus status, date, author,
 * content and the first image named in the excerpt, with the text grayed once the post is read.
 * The logged-in user id stored in SPUtils under "login_uid" decides two per-row actions: a delete
 * button when that user created the post, and a handle button when that user is among the post's
 * action owners. Both buttons pass the post to a JBaseAdapterCallbackListener set through
 * setListener, so the screen that owns the adapter does the actual delete or handling.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RepairAdapter extends JBaseAdapter<PostEntry> {

    /**
     * Receives delete and handle clicks. setListener needs to run before an own-post row's delete
     * button is tapped, because that click calls it directly.
     */
    private JBaseAdapterCallbackListener mListener;

    public JBaseAdapterCallbackListener getListener() {
        return mListener;
    }

    public void setListener(JBaseAdapterCallbackListener mListener) {
        this.mListener = mListener;
    }

    public RepairAdapter(Context context, List<PostEntry> data) {
        this(context, data, R.layout.adapter_repair);
    }

    public RepairAdapter(Context context, List<PostEntry> data, int resource) {
        super(context, data, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflating against parent without attaching lets the row take its layout parameters
            // from the list.
            convertView = layoutInflater.inflate(itemViewResource, parent, false);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.owner = (TextView) convertView.findViewById(R.id.owner);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.actionRepair = (TextView) convertView.findViewById(R.id.action_repair);
            holder.delete = (TextView) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final PostEntry item = listData.get(position);
        // Only the post's creator, matched against the stored login id, sees the delete button,
        // and its click forwards the post to the listener's delete.
        if (item.getCreator().equals(SPUtils.getInstance().getString("login_uid"))) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.delete(item);
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        // Null fields show as the text getNotNullString gives, and the label and title are joined
        // by three spaces.
        holder.title.setText(StringUtils.getNotNullString(item.getTextExt()) + "   "
                + StringUtils.getNotNullString(item.getTitle()));
        holder.status.setText(StringUtils.getNotNullString(item.getStatus()));
        holder.date.setText(StringUtils.getNotNullString(item.getCreateTime()));
        holder.owner.setText(StringUtils.getNotNullString(item.getAuthor()));
        holder.content.setText(StringUtils.getNotNullString(item.getContent()));
        // A read post grays four text views, not only the title; status keeps its own color.
        if (item.isRead()) {
            holder.title.setTextColor(Color.parseColor("#808080"));
            holder.date.setTextColor(Color.parseColor("#808080"));
            holder.owner.setTextColor(Color.parseColor("#808080"));
            holder.content.setTextColor(Color.parseColor("#808080"));
        } else {
            holder.title.setTextColor(Color.parseColor("#000000"));
            holder.date.setTextColor(Color.parseColor("#000000"));
            holder.owner.setTextColor(Color.parseColor("#000000"));
            holder.content.setTextColor(Color.parseColor("#000000"));
        }
        // Only the first comma-separated name in the excerpt is shown, always under the fixed
        // file-server base. An excerpt like ",b.jpg" gives an empty first name and so the default
        // image.
        if (StringUtils.notEmpty(item.getExcerpt())) {
            holder.image.setVisibility(View.VISIBLE);
            String[] pic = item.getExcerpt().split(",");
            if (StringUtils.notEmpty(pic[0])) {
                ImageLoader.getInstance().displayImage(
                        "http://campus.example:88/files/" + pic[0],
                        holder.image);
            } else {
                holder.image.setImageResource(R.drawable.bg_default_image);
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // actionOwners is a comma-separated list of user ids. The handle button shows as soon as
        // the login id matches one of them, and the loop then breaks; if nothing matches, the
        // check at the last index hides it. With "u1,u2", login u2 shows the button at i = 1,
        // while login u3 hides it at i = 1.
        if (StringUtils.notEmpty(item.getActionOwners())) {
            String[] owners = item.getActionOwners().split(",");
            for (int i = 0; i < owners.length; i++) {
                if (!StringUtils.isEmpty(owners[i])) {
                    String identity = SPUtils.getInstance().getString("login_uid");
                    if (identity.equals(owners[i])) {
                        holder.actionRepair.setVisibility(View.VISIBLE);
                        holder.actionRepair.setText(R.string.action_handle);
                        holder.actionRepair.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null)
                                    mListener.onHandelClick(item);
                            }
                        });
                        break;
                    } else if (i == owners.length - 1) {
                        holder.actionRepair.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            holder.actionRepair.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder {
        TextView title;
        TextView status;
        TextView date;
        TextView owner;
        TextView content;
        ImageView image;
        TextView actionRepair;
        TextView delete;
    }

}
