/*
 * Shows a list of username strings, one row each. A new row inflates its layout and keeps its
 * username text and delete icon in an Item holder on the view tag, and every row, new or recycled,
 * shows list.get(position). The count comes from list.size(), while getItem always returns null
 * and getItemId 0, so callers index the list directly.
 */
package com.callevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callevo.config.AppConfig;
import com.callevo.utils.Seference;
import com.callevo.utils.UserInfo;

import java.util.List;

public class UserAdapter extends BaseAdapter {
    private Context context;
    private EditText mNameEt;
    private PopupWindow popupWindow;
    private Seference mSeference;
    private UserInfo mUserinfo;


    private List<String> list;

    public UserAdapter(Context context, List<String> list, EditText mNameEt, PopupWindow popupWindow, Seference mSeference, UserInfo mUserinfo) {
        this.context = context;
        this.list = list;
        this.mNameEt = mNameEt;
        this.mSeference = mSeference;
        this.mUserinfo = mUserinfo;
        this.popupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Item item = null;
        // Only a fresh row is inflated and looked up. A reused view already carries its Item in
        // the tag.
        if (convertView == null) {
           convertView= LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "callevo_itemcountlist", "layout"), null);
            item = new Item();
            item.tv_username = convertView.findViewById(AppConfig.resourceId(context, "tv_username", "id"));
            item.iv_delete = convertView.findViewById(AppConfig.resourceId(context, "iv_delete", "id"));
            item.iv_delete.setTag(position);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        // This runs for both new and recycled rows, so a reused view shows the name for the
        // current position and not the one it was built for.
        item.tv_username.setText(list.get(position));

        return convertView;
    }

    class Item {
        private TextView tv_username;
        private ImageView iv_delete;
    }

}
