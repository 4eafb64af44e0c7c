/*
 * Shows classes as rows with a name and a checkbox whose state mirrors each ClassItem's check
 * flag. A tap flips the flag on the item and redraws the list, so the item holds the selection and
 * the checkbox only reflects it.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.ClassItem;

import java.util.List;

public class SelectClassAdapter extends JBaseAdapter<ClassItem> {

    private boolean changeStatusBusy = false;

    public SelectClassAdapter(Context context, List<ClassItem> data) {
        super(context, data, R.layout.adapter_group_check);
    }

    public SelectClassAdapter(Context context, List<ClassItem> data, int resource) {
        super(context, data, resource);
        this.changeStatusBusy = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = layoutInflater.inflate(itemViewResource, null);
            itemView.title = (TextView) convertView.findViewById(R.id.tvGroup);
            itemView.checkbox = (CheckBox) convertView.findViewById(R.id.chbGroup);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        final ClassItem item = listData.get(position);
        itemView.title.setText(item.getName());
        // The checkbox is set from the model on every bind because a recycled row carries the
        // state of whichever class it showed before.
        itemView.checkbox.setChecked(item.isCheck());
        itemView.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when onClick fires. Flipping the model
                // and calling notifyDataSetChanged rebinds every row from its item, so view and
                // model end up agreeing.
                item.setCheck(!item.isCheck());
                notifyDataSetChanged();
            }
        });
        itemView.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        return convertView;
    }

    class ItemView {
        TextView title;
        CheckBox checkbox;
    }
}
