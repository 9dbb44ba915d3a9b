/*
 * Shows one lesson's material, read from "<folder>/desc.txt" in the app assets, where the folder
 * comes from the launching intent. parseConfig passes each line to spilt, which sorts the line
 * into htmlList (type 0, shown in the list) or videoList (any other type, shown in the grid with a
 * download button and progress bar). A tap on any row opens ShowVideoActivity with that row's
 * bean. The one-key button starts or pauses a sequential download of every video. That download
 * moves on from inside its own progress callback. downIndex and curDownBean are shared by the
 * all-videos and single-video downloads, and each progress update is written into a bean and
 * redrawn through gridAdapter.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.bean.VideoBean;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.DownloadFileUtils;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.view.MyGridView;
import com.wellano.carfriend.drivingexam.view.MyListView;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Lesson2AndLesson3Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Lesson2AndLesson3Activity";

    public static final String ASSET_PATH = "file:///android_asset/";

    /**
     * Intent extra key for the folder name; lanuch writes it and parseConfig reads it.
     */
    private static final String folderKey = "folder";

    private MyListView listview;

    private MyGridView gridview;

    /**
     * Entries with type 0, backing listview.
     */
    private List<VideoBean> htmlList = new ArrayList<VideoBean>();

    /**
     * Entries with any non-zero type, backing gridview; each bean also holds its own download
     * progress for the grid rows.
     */
    private List<VideoBean> videoList = new ArrayList<VideoBean>();

    private ListAdaper listAdaper;

    private GridAdapter gridAdapter;

    /**
     * Folder name from the intent, used both for the config path and for the asset URLs built in
     * spilt.
     */
    private String mFfolder;

    /**
     * desc.txt file name
     */
    private String confgFileName;

    /**
     * parseConfig sets this false before opening the asset, so spilt turns every html field into
     * an asset URL.
     */
    private boolean isOnlineConfig = true;

    private String fileRootPath;

    DownloadFileUtils downUtil;

    private TextView onekey_download;

    private RelativeLayout onekey_download_btn;

    /**
     * Static, so its value is shared by every instance of this activity; true while the one-key
     * download is meant to be running.
     */
    private static boolean isDowning = false;

    private static boolean isStopDown = false;

    /**
     * Bean currently downloading, set by downloadAllVideo and by a grid row's download click, and
     * read by the progress listeners for logging.
     */
    VideoBean curDownBean;

    /**
     * Index into videoList whose bean receives progress; both download paths write it and both
     * listeners read it.
     */
    int downIndex = 0;

    /**
     * Scale for progress bars and stored percentages, e.g. 100 * 3000000 / 12000000 = 25.
     */
    private int progressMax = 100;

    /**
     * Starts cls rather than this class directly, passing a title and the folder that parseConfig
     * later reads.
     */
    public static void lanuch(Activity startAct, Class<?> cls, String title, String folder) {
        Intent intent = new Intent(startAct.getApplicationContext(), cls);
        intent.putExtra("title", title);
        intent.putExtra(folderKey, folder);
        startAct.startActivity(intent);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.lesson2_and_lesson3_layout);
    }

    @Override
    protected void findViews() {
        listview = (MyListView) this.findViewById(R.id.listview);
        gridview = (MyGridView) this.findViewById(R.id.gridview);
        onekey_download = (TextView) this.findViewById(R.id.onekey_download);
        onekey_download_btn = (RelativeLayout) this.findViewById(R.id.onekey_download_btn);
    }

    @Override
    protected void init() {
        // Must run first: fillDownProgress reads videoList and the adapters report list sizes, so
        // both need the parsed entries.
        parseConfig();
        downUtil = new DownloadFileUtils(mContext);
        // Loads each video's earlier progress from downUtil so the bars start at saved values.
        fillDownProgress(downUtil);

        listAdaper = new ListAdaper();
        listview.setAdapter(listAdaper);

        gridAdapter = new GridAdapter();
        gridview.setAdapter(gridAdapter);

        listview.setSelector(R.drawable.list_item_selector);
        gridview.setSelector(R.drawable.list_item_selector);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes htmlList directly because ListAdaper's count is that list's
                // size.
                VideoBean videoBean = htmlList.get(position);
                ShowVideoActivity.lanuch(Lesson2AndLesson3Activity.this, ShowVideoActivity.class, videoBean);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean videoBean = videoList.get(position);
                ShowVideoActivity.lanuch(Lesson2AndLesson3Activity.this, ShowVideoActivity.class, videoBean);
            }
        });

        onekey_download_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计时长
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onekey_download_btn:
                // Reset in both branches, so each start walks the videos from the first one.
                downIndex = 0;
                // The flag toggles, so a tap while downloading pauses it through
                // downUtil.stopDownload and resets the label.
                if (isDowning) {
                    isDowning = false;
                    PromptTools.showDebugToast(mContext, "暂停下载");
                    onekey_download.setText("下载所有视频");
                    downUtil.stopDownload();
                    Logger.d(TAG, "暂停下载");
                } else {
                    isDowning = true;
                    PromptTools.showDebugToast(mContext, "开始下载");
                    onekey_download.setText("暂停所有下载");
                    downloadAllVideo();
                    Logger.d(TAG, "开始下载");
                }
                break;
        }
    }

    /**
     * Grid rows for videoList; getItem returns null and getItemId returns 0, so click handling
     * relies on position alone.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class Holder {
            SmartImageView thumb_img = null;
            TextView title = null;
            TextView down_btn = null;
            ProgressBar pro_bar = null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View v = null;
            // A recycled view is reused only if it is a RelativeLayout, and its tag is then taken
            // to be the Holder set when it was inflated.
            if (convertView != null && (convertView instanceof RelativeLayout)) {
                v = convertView;
                holder = (Holder) v.getTag();
            } else {
                v = View.inflate(mContext, R.layout.lesson2_and_lesson3_thumb_item, null);
                holder = new Holder();
                holder.thumb_img = (SmartImageView) v.findViewById(R.id.thumb_img);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.down_btn = (TextView) v.findViewById(R.id.down_btn);
                holder.pro_bar = (ProgressBar) v.findViewById(R.id.pro_bar);
                v.setTag(holder);
            }
            holder.pro_bar.setMax(progressMax);
            final int rowPosition = position;
            final VideoBean videoBean = videoList.get(rowPosition);
            // Progress is re-read from the bean on every bind so a recycled row never keeps
            // another video's bar.
            holder.pro_bar.setProgress(videoBean.getDownProgress());
            // Rebound on every call because rows are recycled. rowPosition pins the position this
            // row shows now.
            holder.down_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = videoBean.getVideoUrl();
                    // Pointing downIndex and curDownBean at this row makes downSingleVideo's
                    // listener write progress into this row's bean.
                    downIndex = rowPosition;
                    curDownBean = videoList.get(downIndex);
                    downSingleVideo(url);
                }
            });
            holder.title.setText(videoBean.getTitle());
            return v;
        }

    }

    /**
     * List rows for htmlList, reusing the hide_question_item layout with its count field hidden;
     * no holder is kept, so child views are looked up on every bind.
     */
    private class ListAdaper extends BaseAdapter {

        ListAdaper() {
        }

        @Override
        public int getCount() {
            return htmlList.size();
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
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView != null && (convertView instanceof RelativeLayout)) {
                view = convertView;
            } else {
                view = View.inflate(mContext, R.layout.hide_question_item, null);
            }

            TextView item_title = (TextView) view.findViewById(R.id.item_title);
            TextView question_count = (TextView) view.findViewById(R.id.question_count);
            question_count.setVisibility(View.GONE);

            VideoBean videoBean = htmlList.get(position);
            item_title.setText(videoBean.getTitle());

            return view;
        }
    }

    /**
     * Builds "<folder>/desc.txt", opens it from the assets and passes every line to spilt. Returns
     * true only if the whole file was read. Any exception is logged and gives false, which can
     * leave the lists with only part of the entries.
     */
    private boolean parseConfig() {
        boolean isReturn = false;
        InputStream is = null;
        mFfolder = getIntent().getStringExtra(folderKey);
        fileRootPath = mFfolder + "/";
        confgFileName = fileRootPath + "desc.txt";
        Logger.e(TAG, "parseConfig confgFileName:" + confgFileName);

        boolean isGetLocalConf = false;

        try {
            if (!isGetLocalConf) {
                isOnlineConfig = false;
                is = getAssets().open(confgFileName);
            }

            BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = bReader.readLine()) != null) {
                // Lines that start with "title" are skipped as headers.
                if (!line.startsWith("title")) {
                    spilt(line);
                }
            }
            bReader.close();
            is.close();
            isReturn = true;
        } catch (Exception e) {
            Logger.i(TAG, "解释异常:" + e.toString());
        }

        return isReturn;
    }

    /**
     * Picks "lesson3OnlineConf" when GlobalParams.what_lesson is 3, or "lesson2OnlineConf"
     * otherwise, from the internal directory. Returns a stream only if the file exists and is at
     * least 10 bytes long, and null otherwise.
     */
    private InputStream getNet2LocalConfig() {
        InputStream is = null;
        String dir = DeviceUtils.getInternalDirectory(mContext);
        String filePath = dir + "lesson2OnlineConf";
        if (GlobalParams.what_lesson == 3) {
            filePath = dir + "lesson3OnlineConf";
        }
        Logger.d(TAG, "getNet2LocalConfig filePath:" + filePath);
        File file = new File(filePath);
        if (file.exists() && file.length() >= 10) {
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.i(TAG, "getNet2LocalConfig Ex:" + e.toString());
            }
            Logger.i(TAG, "getNet2LocalConfig OK");
        }
        return is;
    }

    private void spilt(String str) {
        try {
            String[] fields = str.split("=");
            if (fields.length > 3) {
                // A non-numeric type throws here; the catch below logs it and the line is skipped.
                Integer type = Integer.parseInt(fields[2]);
                String title = fields[0];
                String html = fields[1];
                if (!isOnlineConfig) {
                    html = ASSET_PATH + mFfolder + "/" + fields[1];
                }
                // Trimmed so trailing spaces or a carriage return do not end up in the URL.
                String videoUrl = fields[3].trim();

                VideoBean bean = new VideoBean();
                bean.setHtml(html);
                bean.setTitle(title);
                bean.setType(type);
                bean.setVideoUrl(videoUrl);
                if (bean.getType() == 0) {
                    htmlList.add(bean);
                } else {
                    videoList.add(bean);
                }
                Logger.i(TAG, "title:" + title + "----html:" + html + " type:" + type);
            }

        } catch (Exception e) {
            Logger.i(TAG, "spilt异常:" + e.toString());
        }
    }

    /**
     * Downloads videoList[downIndex]. The next video starts only from this listener, after the
     * current one reports a local length equal to its network length.
     */
    private void downloadAllVideo() {
        // nothing to download when the video list is empty
        if (downIndex >= videoList.size()) {
            return;
        }
        curDownBean = videoList.get(downIndex);
        String netPath = curDownBean.getVideoUrl();
        Logger.i(TAG, "正在 下载:" + curDownBean.getTitle() + netPath);
        downUtil.startDownload(netPath, new com.wellano.carfriend.drivingexam.util.DownloadFileUtils.ProgressListener() {

            @Override
            public void updateProgress(long localLenth, long netLenth) {
                Logger.i(TAG, curDownBean.getTitle() + "下载进度:" + downIndex + ":" + localLenth + ":" + netLenth);
                // Multiplies before dividing, in long arithmetic, so whole percentages survive:
                // 100 * 3000000 / 12000000 = 25.
                long downPrgrs = (progressMax * localLenth / netLenth);
                Logger.i(TAG, "progress:" + downPrgrs);
                videoList.get(downIndex).setDownProgress((int) downPrgrs);
                gridAdapter.notifyDataSetChanged();

                // Completion is detected only by equal lengths; the index then advances and the
                // next download starts from within this callback.
                if (localLenth == netLenth) {
                    Logger.i(TAG, "down 下载完:" + curDownBean.getTitle());
                    downIndex += 1;
                    if (downIndex < videoList.size()) {
                        downloadAllVideo();
                    }
                }
            }
        });
    }

    /**
     * Asks downUtil for each URL's progress, already scaled to progressMax, and stores it on the
     * bean.
     */
    private void fillDownProgress(DownloadFileUtils downUtil) {
        for (VideoBean bean : videoList) {
            String netPath = bean.getVideoUrl();
            int downProgress = downUtil.getDownProgress(netPath, progressMax);
            bean.setDownProgress(downProgress);
        }
    }

    /**
     * Uses the same progress arithmetic as downloadAllVideo but never moves on to another video;
     * progress goes to the bean at downIndex, which the row click set.
     */
    private void downSingleVideo(String netPath) {
        downUtil.startDownload(netPath, new com.wellano.carfriend.drivingexam.util.DownloadFileUtils.ProgressListener() {

            @Override
            public void updateProgress(long localLenth, long netLenth) {
                Logger.i(TAG, "下载进度:" + downIndex + ":" + localLenth + ":" + netLenth);
                long downPrgrs = (progressMax * localLenth / netLenth);
                Logger.i(TAG, "progress:" + downPrgrs);
                videoList.get(downIndex).setDownProgress((int) downPrgrs);
                gridAdapter.notifyDataSetChanged();

                if (localLenth == netLenth) {
                    Logger.i(TAG, "down 下载完:" + curDownBean.getTitle());
                }
            }
        });
    }
}
