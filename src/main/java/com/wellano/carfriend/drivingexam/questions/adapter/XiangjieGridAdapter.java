/*
 * Feeds a GridView one text cell per string. getCount and getItem read the list given to the
 * constructor, and getView inflates xiangjie_grid_item only when no recycled cell is offered, then
 * writes the string into its tag TextView.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;

import java.util.List;

/**
 * The tags (MORETYPES) of a question in the explanation grid, one text per cell.
 */
public class XiangjieGridAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so the caller's later edits show once
     * notifyDataSetChanged runs.
     */
    private List<String> data;
    private Context context;

    public XiangjieGridAdapter(List<String> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a row only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot false lets the grid add the cell itself while the parent
            // still supplies the layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.xiangjie_grid_item, parent, false);
        }
        TextView tv_tag = (TextView) convertView.findViewById(R.id.tv_xiangjie_tag);
        tv_tag.setText(data.get(position));
        return convertView;
    }
}
