/*
 * Adapts leaderboard entries to paihang_item rows that show rank, nickname, the getJGMC value,
 * score, time used and an avatar. getView recycles rows through a ViewHolder and takes the rank
 * from the list position. It colors the first three rows differently and formats USE_TIME with
 * scratch fields shared across calls. Avatars load through Glide from a URL built on
 * GlobalParameter.httpBaseUrl and the entry's user id. setData replaces the list and triggers a
 * redraw, so the shown ranks follow whatever order the list has.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.constant.GlobalParameter;
import com.wellano.carfriend.drivingexam.questions.bean.TopBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * @describe 本类描述 我的排名

 */
public class PaiHangAdapter extends BaseAdapter {
    private Context context;
    private List<TopBean.DataBean.ResultBean> data;

    public PaiHangAdapter(Context context, List<TopBean.DataBean.ResultBean> data) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.paihang_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_head_paihang = (ImageView) convertView.findViewById(R.id.iv_head_paihang);
            viewHolder.num_paihang = (TextView) convertView.findViewById(R.id.num_paihang);
            viewHolder.tv_nick_paiming = (TextView) convertView.findViewById(R.id.tv_nick_paiming);
            viewHolder.tv_school_paiming = (TextView) convertView.findViewById(R.id.tv_school_paiming);
            viewHolder.tv_score_paihang = (TextView) convertView.findViewById(R.id.tv_score_paihang);
            viewHolder.tv_time_paihang = (TextView) convertView.findViewById(R.id.tv_time_paihang);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set all three colors because a recycled row still carries the colors of
        // the row it last showed; positions 0 to 2 get the highlight color.
        if (position < 3) {
            viewHolder.num_paihang.setTextColor(Color.parseColor("#EB4F38"));
            viewHolder.tv_nick_paiming.setTextColor(Color.parseColor("#EB4F38"));
            viewHolder.tv_score_paihang.setTextColor(Color.parseColor("#EB4F38"));

        } else {
            viewHolder.num_paihang.setTextColor(Color.parseColor("#474747"));
            viewHolder.tv_nick_paiming.setTextColor(Color.parseColor("#474747"));
            viewHolder.tv_score_paihang.setTextColor(Color.parseColor("#474747"));

        }
        // The rank is the position plus one, so the first row shows 1.
        viewHolder.num_paihang.setText((position + 1) + "");
        viewHolder.tv_nick_paiming.setText(data.get(position).getNICKNAME());
        viewHolder.tv_school_paiming.setText(data.get(position).getJGMC());
        viewHolder.tv_score_paihang.setText(data.get(position).getSCORE() + "分");
        // time is a field shared by all rows, so it is reset here. An empty USE_TIME shows as
        // zero, but any other value must parse as an int, because parseInt is not wrapped in this
        // adapter.
        time = 0;
        if (!data.get(position).getUSE_TIME().equals("")) {
            time = Integer.parseInt(data.get(position).getUSE_TIME());
        }
        // 605 seconds gives m 10 and s 5, shown as 10分05秒; 0 gives 00分00秒 through the explicit
        // zero branches.
        m = time / 60;
        s = time % 60;
        if (m == 0) {
            min = "00分";
        } else if (m > 0 && m < 10) {
            min = "0" + m + "分";
        } else if (m >= 10) {
            min = m + "分";
        }

        if (s == 0) {
            sec = "00秒";
        } else if (s > 0 && s < 10) {
            sec = "0" + s + "秒";
        } else if (s >= 10) {
            sec = s + "秒";
        }

        viewHolder.tv_time_paihang.setText(min + sec);
        // The avatar URL is httpBaseUrl followed by the getuserphotoimg path and the entry's user
        // id. DiskCacheStrategy.NONE keeps Glide from storing the image on disk, and the
        // img_head42 drawable is shown when loading fails.
        String url = GlobalParameter.httpBaseUrl;
        Glide
            .with(context)
            .load(url + "/User/getuserphotoimg?userid=" + data.get(position).getUSER_ID())
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.drawable.img_head42)
            .into(viewHolder.iv_head_paihang);
        return convertView;
    }

    /**
     * Keeps the given list object and redraws; ranks are recomputed from the new positions.
     */
    public void setData(List<TopBean.DataBean.ResultBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView num_paihang;
        TextView tv_nick_paiming;
        TextView tv_school_paiming;
        TextView tv_score_paihang;
        TextView tv_time_paihang;
        ImageView iv_head_paihang;

    }

    /**
     * Scratch values for a single getView call, kept as fields and overwritten for every row.
     */
    private int time=0;
    private int m;
    private int s;
    private String min;
    private String sec;
}
