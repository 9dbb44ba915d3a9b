/*
 * Lists titled entries from a pair of string-array resources and opens the matching bundled HTML
 * page when one is tapped. lanuch passes the title and the two array resource ids as extras, and
 * init reads the arrays. The entry at each index in items names the page at the same index in
 * htmls. Tapping an entry whose page path points into the law or practical-tips sections opens
 * FaliAndJiqiaoListActivity2 with that section's arrays instead of ShowHtmlActivity.
 */
package com.wellano.carfriend.drivingexam;

import android.app.Activity;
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

public class FaliAndJiqiaoListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private MyAdaper adaper;
    /**
     * Prefix that turns an asset-relative path into a URL for files bundled in the app's assets
     * folder.
     */
    public static final String ASSET_PATH = "file:///android_asset/";

    /**
     * Extra keys shared by lanuch and init. FaliAndJiqiaoListActivity2 reads the same keys as
     * literal strings, so a rename must change both classes.
     */
    private static String itemsidKey = "itemsid";
    private static String htmlsidKey = "htmlsid";

    private String[] items;
    private String[] htmls;

    public static void lanuch(Activity startAct, Class<?> cls, String title, int itemsid, int htmlsid) {
        Intent intent = new Intent(startAct.getApplicationContext(), cls);
        intent.putExtra("title", title);
        intent.putExtra(itemsidKey, itemsid);
        intent.putExtra(htmlsidKey, htmlsid);
        startAct.startActivity(intent);
    }

    @Override
    protected void setContentLayout() {
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.trafficsgin_list_layout);
    }

    @Override
    protected void init() {

        // If the extras are missing, the traffic-law arrays are used.
        int itemsId = getIntent().getIntExtra(itemsidKey, R.array.traffic_law_items);
        int htmlId = getIntent().getIntExtra(htmlsidKey, R.array.traffic_law_htmls);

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
                Intent intent = new Intent(FaliAndJiqiaoListActivity.this, ShowHtmlActivity.class);
                String html = ASSET_PATH + htmls[position] + ".html";
                String titleStr = items[position];

                // 判断是都是路法法规页面
                if (html.contains("lingjiazhao/falvfagui")) {
                    // A path match swaps the target for the sub-list screen with the law arrays.
                    // The two checks are independent, so if both matched, the later one would win.
                    intent = new Intent(FaliAndJiqiaoListActivity.this, FaliAndJiqiaoListActivity2.class);
                    intent.putExtra(itemsidKey, R.array.traffic_law_items);
                    intent.putExtra(htmlsidKey, R.array.traffic_law_htmls);
                    titleStr = getString(R.string.after_falvfagui);
                    intent.putExtra("title", titleStr);
                }
                // 判断是都是实用技巧页面
                if (html.contains("lingjiazhao/shiyongjiqiao")) {
                    intent = new Intent(FaliAndJiqiaoListActivity.this, FaliAndJiqiaoListActivity2.class);
                    intent.putExtra(itemsidKey, R.array.shiyongjiqiao_items);
                    intent.putExtra(htmlsidKey, R.array.shiyongjiqiao_htmls);
                    titleStr = getString(R.string.shiyongjiqiao_title);
                    intent.putExtra("title", titleStr);
                }

                // The html extra is attached whichever screen is chosen. In the sub-list cases,
                // the title set here repeats the section title already put in the intent.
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

            // Rows use hide_question_item, and a recycled view is reused only if it is a
            // RelativeLayout.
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
