/*
 * Adapts leaderboard entries to top_item rows that show a position badge, nickname, score and time
 * used. getView recycles rows through a ViewHolder and picks the badge by position. The first
 * three rows each get their own medal drawable with no text and their own nickname color, while
 * later rows share a number badge that shows the position plus one. USE_TIME is parsed leniently
 * and formatted as minutes and seconds through scratch fields reused on each call. setData swaps
 * the list and asks the attached view to redraw.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.questions.bean.TopBean;

import java.util.List;

/**
 * @describe 本类描述 我的排名

 */
public class TopAdapter extends BaseAdapter {
    private Context context;
    private List<TopBean.DataBean.ResultBean> data;

    public TopAdapter(Context context, List<TopBean.DataBean.ResultBean> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.top_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_xuhao_top = (TextView) convertView.findViewById(R.id.tv_xuhao_top);
            viewHolder.tv_nick_top = (TextView) convertView.findViewById(R.id.tv_nick_top);
            viewHolder.tv_score_top = (TextView) convertView.findViewById(R.id.tv_score_top);
            viewHolder.tv_time_top = (TextView) convertView.findViewById(R.id.tv_time_top);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets background, text and nickname color, because a recycled row would
        // otherwise keep the medal or number of the row it showed before.
        if (position == 0) {
            Drawable background = convertView.getResources().getDrawable(R.drawable.icon_tiku_one);
            viewHolder.tv_xuhao_top.setBackgroundDrawable(background);
            viewHolder.tv_xuhao_top.setText("");
            viewHolder.tv_nick_top.setTextColor(Color.parseColor("#EB4F38"));
        } else if (position == 1) {
            Drawable background = convertView.getResources().getDrawable(R.drawable.icon_tiku_two);
            viewHolder.tv_xuhao_top.setBackgroundDrawable(background);
            viewHolder.tv_xuhao_top.setText("");
            viewHolder.tv_nick_top.setTextColor(Color.parseColor("#F4C600"));
        } else if (position == 2) {
            Drawable background = convertView.getResources().getDrawable(R.drawable.icon_tiku_three);
            viewHolder.tv_xuhao_top.setBackgroundDrawable(background);
            viewHolder.tv_xuhao_top.setText("");
            viewHolder.tv_nick_top.setTextColor(Color.parseColor("#11CD6E"));
        } else {
            Drawable background = convertView.getResources().getDrawable(R.drawable.icon_tiku_shuzi);
            viewHolder.tv_xuhao_top.setBackgroundDrawable(background);
            // Only rows from position 3 onward show a number, so the fourth row shows 4.
            viewHolder.tv_xuhao_top.setText((position + 1) + "");
            viewHolder.tv_nick_top.setTextColor(Color.parseColor("#666666"));
        }
        viewHolder.tv_nick_top.setText(data.get(position).getNICKNAME());
        viewHolder.tv_score_top.setText(data.get(position).getSCORE() + "分");
        // An empty, missing or non-numeric USE_TIME shows as "00分00秒".
        time = 0;
        try {
            time = Integer.parseInt(data.get(position).getUSE_TIME());
        } catch (NumberFormatException e) {
        }
        // 605 seconds gives m 10 and s 5, shown as 10分05秒; 59 gives 00分59秒.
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
        viewHolder.tv_time_top.setText(min + sec);


        return convertView;
    }

    /**
     * Keeps the passed list object and redraws, so the badges follow the new positions.
     */
    public void setData(List<TopBean.DataBean.ResultBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Holds the four views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_xuhao_top;
        private TextView tv_nick_top;
        private TextView tv_time_top;
        private TextView tv_score_top;
    }

    /**
     * Per-row scratch values overwritten on each getView call; time is reset before each parse so
     * that a failed parse yields zero rather than the previous row's value.
     */
    private int time;
    private int m;
    private int s;
    private String min;
    private String sec;
}
