/*
 * Adapts a list of ScoreBean records to myscore_item rows, showing each record's score, its
 * USE_TIME seconds as minutes and seconds, a label chosen by score, and the record's date. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag. setData swaps the list and
 * asks the attached view to redraw.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.questions.bean.ScoreBean;

import java.util.List;

/**
 * @describe 本类描述 我的排行
 */
public class MyScoreRankingAdapter extends BaseAdapter {

    private Context context;
    private List<ScoreBean> data;

    public MyScoreRankingAdapter(Context context, List<ScoreBean> data) {
        this.context = context;
        this.data = data;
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
        return position;
    }

    /**
     * Recycled rows keep their holder in the tag, so the four findViewById lookups run only when a
     * row is first inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myscore_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_gride_item = (TextView) convertView.findViewById(R.id.tv_gride_item);
            viewHolder.tv_time_itemGride = (TextView) convertView.findViewById(R.id.tv_time_itemGride);
            viewHolder.tv_chenghao_item = (TextView) convertView.findViewById(R.id.tv_chenghao_item);
            viewHolder.tv_date_item = (TextView) convertView.findViewById(R.id.tv_date_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String time = "";
        // USE_TIME is split into whole minutes and leftover seconds, each padded to two digits
        // below 10: 125 gives 2 and 5, shown as 02分05秒, while 6000 gives 100分00秒 because minutes
        // are not capped.
        int m = data.get(position).getUSE_TIME() / 60;
        int s = data.get(position).getUSE_TIME() % 60;
        if (m < 10) {
            time = time + "0" + m + "分";
        } else {
            time = time + m + "分";
        }
        if (s < 10) {
            time = time + "0" + s + "秒";
        } else {
            time = time + s + "秒";
        }
        viewHolder.tv_gride_item.setText(data.get(position).getSCORE() + "分");
        viewHolder.tv_time_itemGride.setText(time);
        // Scores of 90 and above get one label and lower scores the other; both branches set the
        // text, so a recycled row never keeps a stale label.
        if (data.get(position).getSCORE() >= 90) {
            viewHolder.tv_chenghao_item.setText("考神驾到");
        } else {
            viewHolder.tv_chenghao_item.setText("马路杀手");
        }
        viewHolder.tv_date_item.setText(data.get(position).getDoTopicDate());
        return convertView;
    }

    /**
     * The adapter keeps the given list object itself, and notifyDataSetChanged makes the attached
     * view call getView again.
     */
    public void setData(List<ScoreBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_gride_item;
        TextView tv_time_itemGride;
        TextView tv_chenghao_item;
        TextView tv_date_item;

    }
}
