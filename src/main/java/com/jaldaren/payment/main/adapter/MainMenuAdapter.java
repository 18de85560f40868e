/*
 * Adapts a list of MenuModel to a ListView, one built-in single-text row per item showing getName.
 * The list is held by reference, so later changes show only after the adapter is notified.
 */
package com.jaldaren.payment.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaren.payment.main.model.MenuModel;

import java.util.List;

/**
 * 菜单列表：每行显示一个MenuModel的名字。
 */
public class MainMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<MenuModel> list;

    public MainMenuAdapter(Context context, List<MenuModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; the cast below holds because the root of this
            // built-in layout is a TextView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
