/*
 * Fills a RecyclerView with numbered question cells whose backgrounds show each question's state:
 * gray when unanswered, blue when the stored reply equals getANSWERTRUE, red otherwise. The
 * current question uses the drawables whose names end in 2, and every other cell uses the plain
 * ones. The type value picks which Questions field holds the reply, and setData replaces the list,
 * the current index and the type together before redrawing. The adapter itself is the click
 * listener of every cell; it turns the tapped view into a position through the attached
 * RecyclerView and forwards it to OnItemClickListener.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;

import java.util.List;

public class XuanXiangGridAdapter extends RecyclerView.Adapter<XuanXiangGridAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = XuanXiangGridAdapter.class.getSimpleName();
    private Context context;
    private List<Questions> dataQuestions;
    private LayoutInflater inflater;
    /**
     * Index of the current question; -1 means none has been set yet, and onBindViewHolder treats
     * that as index 0.
     */
    private int currentIndex = -1;
    /**
     * Selects the reply field: 0, 5 and 6 use getChoose, 1 uses getSHUNXU, 2 uses getSUIJI, 3 uses
     * getZHUANXIANG and 4 uses getWEIZUO. Any other value leaves the background untouched.
     */
    private int type;
    private int id;
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; onClick needs it to map a view to an
     * adapter position.
     */
    private RecyclerView mRecyclerView;//设置成员变量
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes an adapter position, not a question id. It removes that element from the shared list
     * and lets RecyclerView animate it out, and the items after it shift down by one.
     */
    public void remove(int id) {
        dataQuestions.remove(id);
        notifyItemRemoved(id);
    }

    /**
     * Only notifies. The caller must already have inserted the element at position into the same
     * list object this adapter holds, or the item count and the notification disagree.
     */
    public void add(int position) {
        notifyItemInserted(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public XuanXiangGridAdapter(Context context, List<Questions> dataQuestions, int type) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataQuestions = dataQuestions;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid instead of failing.
        return dataQuestions != null ? dataQuestions.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.xuanxiang_grid, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // setHeight takes pixels, so the cell is 20 px tall regardless of screen density.
        holder.tv_tihao_grid.setHeight(20);
        // The expression is evaluated left to right, first as an int sum and then as a string, so
        // position 4 is labelled "5".
        holder.tv_tihao_grid.setText(1 + position + "");
        // Every cell shares this adapter as its listener, and onClick works out which cell was
        // tapped.
        holder.itemView.setOnClickListener(this);
        int id;
        // An unset index highlights the first cell.
        if (currentIndex == -1) {
            id = 0;
        } else {
            id = currentIndex;
        }
        // These types keep the reply in getChoose, where the string "0" means unanswered. The
        // comparison with getANSWERTRUE is a plain string equals, so "1" and "01" differ.
        if (type == 0 || type == 5 || type == 6) {
            if (!dataQuestions.get(position).getChoose().equals("0")) {//此题有选择
                if (dataQuestions.get(position).getChoose().equals(dataQuestions.get(position).getANSWERTRUE())) {
                    // The current cell uses the drawable ending in 2 and every other cell the
                    // plain one; the same split repeats in every branch below.
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_blue2);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaoblue);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                } else {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_red2);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaored);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                }
            } else {
                if (id == position) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray2);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                }
            }
        } else if (type == 1) {//顺序
            // Here null, not "0", marks an unanswered question; an answered one turns blue or red
            // by string equality with getANSWERTRUE.
            if (dataQuestions.get(position).getSHUNXU() == null) {
                if (id == position) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray2);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                }
            } else {
                if (dataQuestions.get(position).getSHUNXU().equals(dataQuestions.get(position).getANSWERTRUE())) {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_blue2);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaoblue);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                } else {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_red2);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaored);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                }
            }
        } else if (type == 2) {//随机
            // Same scheme, with the reply held in getSUIJI.
            if (dataQuestions.get(position).getSUIJI() == null) {
                if (id == position) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray2);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                }
            } else {
                if (dataQuestions.get(position).getSUIJI().equals(dataQuestions.get(position).getANSWERTRUE())) {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_blue2);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaoblue);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                } else {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_red2);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaored);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                }
            }
        } else if (type == 3) {//专项
            // Same scheme, with the reply held in getZHUANXIANG; type 3 here picks a field and has
            // nothing to do with multi-select.
            if (dataQuestions.get(position).getZHUANXIANG() == null) {
                if (id == position) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray2);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                }
            } else {
                if (dataQuestions.get(position).getZHUANXIANG().equals(dataQuestions.get(position).getANSWERTRUE())) {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_blue2);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaoblue);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                } else {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_red2);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaored);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                }
            }
        } else if (type == 4) {//未做
            // Same scheme, with the reply held in getWEIZUO.
            if (dataQuestions.get(position).getWEIZUO() == null) {
                if (id == position) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray2);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaogray);//浅灰
                    holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                }
            } else {
                if (dataQuestions.get(position).getWEIZUO().equals(dataQuestions.get(position).getANSWERTRUE())) {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_blue2);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaoblue);//蓝色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                } else {
                    if (id == position) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_red2);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zuoti_tihaored);//红色
                        holder.tv_tihao_grid.setBackgroundDrawable(drawable);
                    }
                }

            }
        }
    }

    /**
     * Replaces the list, the current index and the type at once, then redraws every cell, and id
     * becomes the highlighted position. For type 5, each question's choose and ANSWERTRUE pair is
     * also written to the error log.
     */
    public void setData(List<Questions> dataQuestions, int id, int type) {
        currentIndex = id;
        this.dataQuestions = dataQuestions;
        this.type = type;
        notifyDataSetChanged();
        if (type == 5) {
            for (int i = 0; i < dataQuestions.size(); i++) {
                Log.e("TAG", "onItemClick: " + "---------" + "dataCuoTi" + dataQuestions.get(i).getChoose() + "----" + dataQuestions.get(i).getANSWERTRUE());
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that onClick can map a tapped view back to its adapter position.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick: ");
        Log.e(TAG, "onClick: " + v);
        // The position is resolved at tap time, not captured in onBindViewHolder, so it stays
        // correct after remove or add has shifted items.
        int position = mRecyclerView.getChildAdapterPosition(v);
        Log.e(TAG, "onClick: " + position);
        // Taps are dropped while an item animation, such as the one started by remove, is running,
        // and also when no listener is set.
        if (listener != null && !mRecyclerView.getItemAnimator().isRunning()) {
            listener.onItemClick(position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tihao_grid;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_tihao_grid = itemView.findViewById(R.id.tv_tihao_grid);
        }
    }
}
