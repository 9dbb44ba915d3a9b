/*
 * Lets the user choose one of four license groups and marks the choice with one of four check
 * images. It also shows how many subject 1 and subject 4 questions the local database holds for
 * that group, and today's date. init takes the starting group from the launching intent and runs
 * select(). Each group click changes chexing, moves the check and runs select() again. The confirm
 * button stores the group in the "CarType" preferences, opens MainActivity and closes this screen.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.MainActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.BaseFragmentActivity;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CarTypeActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView iv_xuanzhong1_chexing,iv_xuanzhong2_chexing,iv_xuanzhong3_chexing,iv_xuanzhong4_chexing;
    private ImageView bt_xuanze_chexing;
    private String[] kemu1Args,kemu4Args;
    /**
     * Holds one of the four group keys "C1/C2/C3", "A2/B2", "A1/A3/B1" or "D/E/F". init overwrites
     * the default with the intent extra.
     */
    private String chexing = "C1/C2/C3";
    private TextView tv_kemu1 ,tv_kemu4,tv_date;
    /**
     * Keep the result of the last count query. If a cursor returns no row, the previous value
     * stays on screen.
     */
    private int kemu1 = 0,kemu4 = 0;
    private String date;
    private SharedPreferences.Editor editor;
    /**
     * Read from preferences in init. It is 0 until the first confirm writes 1.
     */
    private int firstFlag;
    private SharedPreferences sp;
    private String sql;
    private PersonDAO3 dao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_type;
    }

    @Override
    protected void findViews() {
        iv_xuanzhong1_chexing = findViewById(R.id.iv_xuanzhong1_chexing);
        iv_xuanzhong2_chexing = findViewById(R.id.iv_xuanzhong2_chexing);
        iv_xuanzhong3_chexing = findViewById(R.id.iv_xuanzhong3_chexing);
        iv_xuanzhong4_chexing = findViewById(R.id.iv_xuanzhong4_chexing);

        bt_xuanze_chexing = findViewById(R.id.bt_xuanze_chexing);
        bt_xuanze_chexing.setOnClickListener(this);

        tv_kemu1 = findViewById(R.id.tv_kemu1);
        tv_kemu4 = findViewById(R.id.tv_kemu4);
        tv_date = findViewById(R.id.tv_date);
    }

    @Override
    protected void init() {
        sp = getSharedPreferences("CarType", MODE_APPEND);
        firstFlag = sp.getInt("firstFlag", 0);//判断是否是第一次

        setTitle("选择车型");
        // The "chexing" extra must be present, because a null here throws at the equals call
        // below. A value matching none of the four keys leaves every check image at its layout
        // default.
        chexing = getIntent().getStringExtra("chexing");

        if(chexing.equals("C1/C2/C3")){
            iv_xuanzhong1_chexing.setVisibility(View.VISIBLE);
        }else if(chexing.equals("A2/B2")){
            iv_xuanzhong2_chexing.setVisibility(View.VISIBLE);
        }else if(chexing.equals("A1/A3/B1")){
            iv_xuanzhong3_chexing.setVisibility(View.VISIBLE);
        }else if(chexing.equals("D/E/F")){
            iv_xuanzhong4_chexing.setVisibility(View.VISIBLE);
        }

        select();
    }
    //查询科目一、科目四的题目数量
    private void select() {
        if (dao == null) {
            dao = new PersonDAO3(this);
        }
        // The D/E/F group is stored as the exact license type "DEF". Every other group is matched
        // with LIKE on its first code. For example, "A2/B2" splits to ["A2","B2"], giving args
        // {"1","%A2%"}, so any LICENSETYPE containing A2 is counted.
        if(chexing.equals("D/E/F")){
            sql = "select count(1) from user where KEMU = ? and LICENSETYPE = ?";
            kemu1Args = new String[]{"1", "DEF"};
            kemu4Args = new String[]{"4", "DEF"};
        }else{
            String[] arr = chexing.split("/");
            sql = "select count(1) from user where KEMU = ? and LICENSETYPE like ?";
            kemu1Args = new String[]{"1", "%" + arr[0] + "%"};
            kemu4Args = new String[]{"4", "%" + arr[0] + "%"};
        }

        Cursor kemu1Cursor = dao.select(sql, kemu1Args);
        Cursor kemu4Cursor = dao.select(sql, kemu4Args);

        // count(1) yields a single row. The column is looked up by the expression text "count(1)",
        // so the name must match the SQL exactly.
        while (kemu1Cursor.moveToNext()) {
            kemu1 = kemu1Cursor.getInt(kemu1Cursor.getColumnIndex("count(1)"));
        }

        while (kemu4Cursor.moveToNext()) {
            kemu4 = kemu4Cursor.getInt(kemu4Cursor.getColumnIndex("count(1)"));
        }

        tv_kemu1.setText(kemu1+"");
        tv_kemu4.setText(kemu4+"");
        // The date uses the device's default locale and time zone, in year/month/day order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        date = simpleDateFormat.format(new Date());
        tv_date.setText(date);
    }

    @Override
    public void onClick(View v) {
        // Each group case sets chexing, shows only its own check image, and reruns select() so the
        // counts follow the selection.
        switch (v.getId()) {
            case R.id.rl_xiaoche_chexing:
                chexing = "C1/C2/C3";
                iv_xuanzhong1_chexing.setVisibility(View.VISIBLE);
                iv_xuanzhong2_chexing.setVisibility(View.GONE);
                iv_xuanzhong3_chexing.setVisibility(View.GONE);
                iv_xuanzhong4_chexing.setVisibility(View.GONE);

                select();
                break;
            case R.id.rl_huoche_chexing:
                chexing = "A2/B2";
                iv_xuanzhong1_chexing.setVisibility(View.GONE);
                iv_xuanzhong2_chexing.setVisibility(View.VISIBLE);
                iv_xuanzhong3_chexing.setVisibility(View.GONE);
                iv_xuanzhong4_chexing.setVisibility(View.GONE);
                select();
                break;
            case R.id.rl_keche_chexing:
                chexing = "A1/A3/B1";
                iv_xuanzhong1_chexing.setVisibility(View.GONE);
                iv_xuanzhong2_chexing.setVisibility(View.GONE);
                iv_xuanzhong3_chexing.setVisibility(View.VISIBLE);
                iv_xuanzhong4_chexing.setVisibility(View.GONE);
                select();
                break;
            case R.id.rl_motuoche_chexing:
                chexing = "D/E/F";
                iv_xuanzhong1_chexing.setVisibility(View.GONE);
                iv_xuanzhong2_chexing.setVisibility(View.GONE);
                iv_xuanzhong3_chexing.setVisibility(View.GONE);
                iv_xuanzhong4_chexing.setVisibility(View.VISIBLE);
                select();
                break;
            // Both branches save chexing. Only the first confirm also stores firstFlag as 1, so
            // later opens read a non-zero flag. commit writes synchronously, so the value is saved
            // before MainActivity starts.
            case R.id.bt_xuanze_chexing:
                if (firstFlag == 0) {
                    firstFlag = 1;
                    editor = sp.edit();
                    editor.putString("chexing", chexing);
                    editor.putInt("firstFlag", firstFlag);
                    editor.commit();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    editor = sp.edit();
                    editor.putString("chexing", chexing);
                    editor.commit();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                // Removes this screen from the back stack, so going back from MainActivity does
                // not return to the chooser.
                finish();
                break;
        }
    }
}
