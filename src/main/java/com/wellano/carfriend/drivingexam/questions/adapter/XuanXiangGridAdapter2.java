/*
 * Shows a grid of numbered question cells backed by two parallel Integer lists that hold the
 * picked option and the correct option for each question. The cell count comes from dataAnswer, so
 * dataChoose must be at least as long. A cell is gray when its pick is 0, blue when the pick
 * equals the answer and red otherwise, and the highlighted cell uses the drawable ending in 2.
 * setData swaps the picks and the highlight, then redraws.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;

import java.util.List;

public class XuanXiangGridAdapter2 extends BaseAdapter {
    private Context context;
    private List<Integer> dataChoose;
    private List<Integer> dataAnswer;
    private int id;
    /**
     * -1 means no current question has been set; getView maps it to a highlighted cell.
     */
    private int currentIndex = -1;

    public XuanXiangGridAdapter2(Context context, List<Integer> dataChoose, List<Integer> dataAnswer) {
        this.context = context;
        this.dataChoose = dataChoose;
        this.dataAnswer = dataAnswer;
    }

    @Override
    public int getCount() {
        return dataAnswer.size();
    }

    @Override
    public Object getItem(int position) {
        return dataAnswer.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xuanxiang_grid, parent, false);
            holder = new ViewHolder();
            holder.tv_tihao_grid = convertView.findViewById(R.id.tv_tihao_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Labels are 1-based, so position 0 shows "1".
        holder.tv_tihao_grid.setText(1 + position + "");
        int id;
        // Unlike the RecyclerView grid, this highlights currentIndex + 1. For example,
        // setData(list, 4) highlights index 5, labelled "6". With -1 it highlights index 0.
        if (currentIndex == -1) {
            id = 0;
        } else {
            id = currentIndex + 1;
        }
        // The Integer is unboxed for the == 0 test, so a null element throws NullPointerException.
        if (dataChoose.get(position) == 0) {
            if (id == position) {
                Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray2);//浅灰
                holder.tv_tihao_grid.setBackgroundDrawable(drawable);
            } else {
                Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray);//浅灰
                holder.tv_tihao_grid.setBackgroundDrawable(drawable);
            }
        } else {
            // equals compares the boxed values; == would compare Integer objects and can fail for
            // values outside the small cached range.
            if (dataChoose.get(position).equals(dataAnswer.get(position))) {
                if (id == position) {
                    Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_zuoti_blue2);//蓝色
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_zuoti_tihaoblue);//蓝色
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                }
            } else {
                if (id == position) {
                    Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_zuoti_red2);//红色
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_zuoti_tihaored);//红色
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_tihao_grid;
    }

    /**
     * Only the picks are replaced and dataAnswer from the constructor stays, so the new list must
     * follow the same question order, because the two lists are compared position by position.
     */
    public void setData(List<Integer> dataChoose, int id) {
        this.dataChoose = dataChoose;
        currentIndex = id;
        notifyDataSetChanged();
    }
}
