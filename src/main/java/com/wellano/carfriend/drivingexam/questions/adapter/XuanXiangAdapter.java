/*
 * Renders the option rows of one exam question, each row pairing an option letter icon with its
 * option text from data. The choose and answer strings hold 1-based option numbers as digits, and
 * a choose of "0" means nothing has been picked yet, so every row just shows its letter. Once a
 * pick exists, getView overlays right, wrong or multi-select letter icons according to type.
 * setFlag swaps in new choose and answer values and redraws every row.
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

import java.util.List;

public class XuanXiangAdapter extends BaseAdapter {
    private Context context;
    private List<String> data;
    /**
     * Digits of the picked options, e.g. "13" for the first and third; "0" means not answered, and
     * a "0" digit inside a multi-select pick is skipped.
     */
    private String choose;
    private String answer;
    /**
     * Value 3 selects multi-select handling; every other value is treated as a single pick
     * compared as a whole number.
     */
    private int type;

    public XuanXiangAdapter(Context context, List<String> data, String choose, String answer, int type) {
        this.context = context;
        this.data = data;
        this.choose = choose;
        this.answer = answer;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xuanxiang_item, parent, false);
            holder = new ViewHolder();
            holder.iv_xuanxiang_item = convertView.findViewById(R.id.iv_xuanxiang_item);
            holder.tv_xuanxiang_item = convertView.findViewById(R.id.tv_xuanxiang_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The plain letter icon is set first because rows are recycled, and a right or wrong icon
        // from an earlier bind would otherwise stay; only positions 0 to 6 get a letter.
        if (position == 0) {
            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_aaa);
        } else if (position == 1) {
            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_bbb);
        } else if (position == 2) {
            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_ccc);
        } else if (position == 3) {
            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_ddd);
        } else if (position == 4) {
            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_eee);
        } else if (position == 5) {
            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_fff);
        } else if (position == 6) {
            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_ggg);
        }
        if (!choose.equals("0")) {
            if (type == 3) {//多选题
                // Every correct option gets its multi-select letter icon whether or not it was
                // picked; for answer "134" that is positions 0, 2 and 3. A non-digit character
                // makes parseInt throw NumberFormatException.
                char chars[] = answer.toCharArray();//答案数组
                for (int i = 0; i < chars.length; i++) {//该题正确答案
                    int j = Integer.parseInt(chars[i] + "") - 1;
                    if (position == j) {
                        if (j == 0) {
                            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_duoxuan_a);
                        } else if (j == 1) {
                            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_duoxuan_b);
                        } else if (j == 2) {
                            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_duoxuan_c);
                        } else if (j == 3) {
                            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_duoxuan_d);
                        } else if (j == 4) {
                            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_duoxuan_e);
                        } else if (position == 5) {
                            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_duoxuan_f);
                        } else if (position == 6) {
                            holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_duoxuan_g);
                        }
                    }
                }
                // Each picked digit that lands on this row then replaces the icon: right if the
                // digit occurs in answer, wrong once the whole answer has been scanned with no
                // match. With answer "134" and choose "12", row 0 shows right and row 1 shows
                // wrong, while rows 2 and 3 keep their multi-select icons.
                char cc[] = choose.toCharArray();//选择数组
                for (int i = 0; i < cc.length; i++) {
                    if (!(cc[i] + "").equals("0")) {
                        int p = Integer.parseInt(cc[i] + "") - 1;//移位
                        if (p == position) {
                            int count = 0;
                            for (int j = 0; j < chars.length; j++) {
                                if ((cc[i] + "").equals(chars[j] + "")) {
                                    count++;
                                    holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_right);
                                    break;
                                } else {//点中的错误
                                    if (j == (chars.length - 1)) {
                                        holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_wrong);
                                    }
                                }
                            }
                            // Stops after the first picked digit that belongs to this row, so a
                            // repeated digit is judged only once.
                            break;
                        }
                    }
                }
            } else {//判断题、单选题
                // Both strings are parsed as integers, so "2" and "02" count as a match. On a
                // wrong pick, e.g. choose "2" and answer "3", row 1 shows wrong and row 2 shows
                // right; on a right pick only the picked row changes.
                if (Integer.parseInt(choose) == Integer.parseInt(answer)) {
                    if (position == (Integer.parseInt(choose) - 1)) {
                        holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_right);
                    }
                } else {
                    if (position == (Integer.parseInt(choose) - 1)) {
                        holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_wrong);
                    }
                    if (position == (Integer.parseInt(answer) - 1)) {
                        holder.iv_xuanxiang_item.setImageResource(R.drawable.icon_zuoti_right);
                    }
                }
            }
        }
        holder.tv_xuanxiang_item.setText(data.get(position));
        return convertView;
    }

    /**
     * Call after a pick is recorded; notifyDataSetChanged makes the list run getView again for the
     * visible rows so the new marks appear.
     */
    public void setFlag(String choose, String answer) {
        this.choose = choose;
        this.answer = answer;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv_xuanxiang_item;
        TextView tv_xuanxiang_item;
    }
}
