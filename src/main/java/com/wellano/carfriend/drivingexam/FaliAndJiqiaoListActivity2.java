/*
 * Second-level list of titled entries backed by two string-array resources, started by
 * FaliAndJiqiaoListActivity with the title and array ids as extras. init reads the arrays under
 * the "itemsid" and "htmlsid" keys, falling back to the traffic-law arrays, and the adapter shows
 * one row per items entry. Tapping an entry opens its bundled HTML page in ShowHtmlActivity. If
 * the page path points into the law or practical-tips sections, this same activity is started
 * again with that section's arrays instead.
 */
package com.wellano.carfriend.drivingexam;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.umeng.analytics.MobclickAgent;

public class FaliAndJiqiaoListActivity2 extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private MyAdaper adaper;
    public static final String ASSET_PATH = "file:///android_asset/";

    private String[] items;
    private String[] htmls;

    @Override
    protected void setContentLayout() {
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.trafficsgin_list_layout);
    }

    @Override
    protected void init() {

        // These keys must match the itemsidKey and htmlsidKey values in FaliAndJiqiaoListActivity.
        int itemsId = getIntent().getIntExtra("itemsid", R.array.traffic_law_items);
        int htmlId = getIntent().getIntExtra("htmlsid", R.array.traffic_law_htmls);

        items = getResources().getStringArray(itemsId);
        htmls = getResources().getStringArray(htmlId);

        adaper = new MyAdaper();

        listview.setAdapter(adaper);
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        setTitle(title);
    }

    @Override
    protected void findViews() {
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FaliAndJiqiaoListActivity2.this, ShowHtmlActivity.class);
                String html = ASSET_PATH + htmls[position] + ".html";
                String titleStr = items[position];

                // 判断是都是路法法规页面
                if (html.contains("lingjiazhao/falvfagui")) {
                    // Starts a new instance of this class on top of the current one rather than
                    // reloading in place. If both substrings matched, the later check would win.
                    intent = new Intent(FaliAndJiqiaoListActivity2.this, FaliAndJiqiaoListActivity2.class);
                    intent.putExtra("itemsid", R.array.traffic_law_items);
                    intent.putExtra("htmlsid", R.array.traffic_law_htmls);
                    titleStr = getString(R.string.after_falvfagui);
                    intent.putExtra("title", titleStr);
                }
                // 判断是都是实用技巧页面
                if (html.contains("lingjiazhao/shiyongjiqiao")) {
                    intent = new Intent(FaliAndJiqiaoListActivity2.this, FaliAndJiqiaoListActivity2.class);
                    intent.putExtra("itemsid", R.array.shiyongjiqiao_items);
                    intent.putExtra("htmlsid", R.array.shiyongjiqiao_htmls);
                    titleStr = getString(R.string.shiyongjiqiao_title);
                    intent.putExtra("title", titleStr);
                }

                // The html extra is attached even when the target is this list screen, and the
                // title repeats the section title in that case.
                intent.putExtra("html", html);
                intent.putExtra("title", titleStr);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    private class MyAdaper extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows items, and each click also reads htmls at the same position,
            // so the two arrays are expected to have the same length.
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            // A recycled view is reused only if it is a RelativeLayout; otherwise a fresh
            // hide_question_item row is inflated.
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                view = View.inflate(mContext, R.layout.hide_question_item, null);
            } else {
                view = convertView;
            }

            TextView item_title = (TextView) view.findViewById(R.id.item_title);
            TextView question_count = (TextView) view.findViewById(R.id.question_count);
            // The count field is hidden because rows here show only a title.
            question_count.setVisibility(View.GONE);
            String title = items[position];

            item_title.setText(title);
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }
    
    protected void onResume() {
        // Umeng session timing; each MobclickAgent.onResume here is paired with
        // MobclickAgent.onPause in onPause.
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }
    
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
