/*
 * Adapts a list of chapter results into rows of icon, name and count, reusing rows through a
 * ViewHolder kept in each view's tag. The icon depends only on the type fixed at construction, and
 * setData swaps the list and redraws.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.questions.bean.ZhangJieBean;

import java.util.List;

/**
 * Chapter list: each row shows the chapter name (STR) and its question count (COUNTS). The icon
 * follows the list type: 5 wrong answers, 6 favourites, otherwise chapter practice.
 */
public class CollectionAdapter extends BaseAdapter {
    private Context context;
    private List<ZhangJieBean.DataBean.ResultBean> data;
    private int type;

    public CollectionAdapter(Context context, List<ZhangJieBean.DataBean.ResultBean> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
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
        // Item ids are positions, so they are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated against the parent but not attached; attachToRoot must stay false
        // because the list adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_item, parent, false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_collection_item);
            holder.tv_str = (TextView) convertView.findViewById(R.id.tv_str_collection_item);
            holder.tv_counts = (TextView) convertView.findViewById(R.id.tv_counts_collection_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is set on every bind, reused rows included, so a recycled view never keeps a
        // leftover icon.
        if (type == 5) {
            holder.iv_icon.setImageResource(R.drawable.icon_tiku_cuoti);
        } else if (type == 6) {
            holder.iv_icon.setImageResource(R.drawable.icon_tiku_shoucang);
        } else {
            holder.iv_icon.setImageResource(R.drawable.icon_zhuanxiang_1);
        }
        holder.tv_str.setText(data.get(position).getSTR());
        // The count is followed by 题; for example, 35 becomes "35题".
        holder.tv_counts.setText(data.get(position).getCOUNTS() + "题");
        return convertView;
    }

    public void setData(List<ZhangJieBean.DataBean.ResultBean> data) {
        // The list is kept by reference, not copied, so later changes made by the caller show up
        // after the next notifyDataSetChanged.
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_str, tv_counts;
    }
}
