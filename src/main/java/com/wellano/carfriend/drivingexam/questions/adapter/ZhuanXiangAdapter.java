/*
 * Lists topic categories, one row per ZhuangXiangBean. Each row shows a cycling icon, the first
 * character of the name, the full name and its question count followed by 题. setData replaces the
 * list and redraws it.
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
import com.wellano.carfriend.drivingexam.questions.bean.ZhuangXiangBean;

import java.util.List;

public class ZhuanXiangAdapter extends BaseAdapter {
    private Context context;
    private List<ZhuangXiangBean> data;
    /**
     * The eight icons are reused in order, row after row.
     */
    private int[] img = new int[]{R.drawable.icon_zhuanxiang_1, R.drawable.icon_zhuanxiang_2, R.drawable.icon_zhuanxiang_3, R.drawable.icon_zhuanxiang_4,
            R.drawable.icon_zhuanxiang_5, R.drawable.icon_zhuanxiang_6, R.drawable.icon_zhuanxiang_7, R.drawable.icon_zhuanxiang_8};

    public ZhuanXiangAdapter(Context context, List<ZhuangXiangBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();//返回listView条目的数量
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zhuanxiang_item, parent, false);
            holder = new ViewHolder();
            holder.iv_img = convertView.findViewById(R.id.iv_img);
            holder.tv_first_word = convertView.findViewById(R.id.tv_first_word);
            holder.tv_title_zhuanxiang = convertView.findViewById(R.id.tv_title_zhuanxiang);
            holder.tv_num_test = convertView.findViewById(R.id.tv_num_test);
            holder.view_item_zhuanxiang = convertView.findViewById(R.id.view_item_zhuanxiang);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position % 8 cycles through the icons, e.g. position 10 uses img[2]; below 8 the modulo
        // gives the same index as position.
        if (position < 8) {
            holder.iv_img.setImageResource(img[position]);
        } else if (position >= 8) {
            holder.iv_img.setImageResource(img[position % 8]);
        }
        // An empty name is shown as 其他 with the first character 其. getName must not return null,
        // since equals is called on its result.
        if (data.get(position).getName().equals("")) {
            holder.tv_first_word.setText("其");
            holder.tv_title_zhuanxiang.setText("其他");
            holder.tv_num_test.setText(data.get(position).getNum() + "题");
        } else {
            // substring(0, 1) takes the first char, and a non-empty name rules out an out-of-range
            // index.
            holder.tv_first_word.setText(data.get(position).getName().substring(0, 1));
            holder.tv_title_zhuanxiang.setText(data.get(position).getName());
            holder.tv_num_test.setText(data.get(position).getNum() + "题");
        }
        // The divider view shows on even positions except the last row; with 5 rows it shows on 0
        // and 2 but not on 4.
        if (position % 2 == 0 && position != data.size() - 1) {
            holder.view_item_zhuanxiang.setVisibility(View.VISIBLE);
        } else {
            holder.view_item_zhuanxiang.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so that getCount and getView read
     * the new data.
     */
    public void setData(List<ZhuangXiangBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_title_zhuanxiang, tv_num_test, tv_first_word;
        ImageView iv_img;
        View view_item_zhuanxiang;
    }
}
