/*
 * Shows a ranking of exam results for subject 1 or 4, filtered by range (all, area or school) and
 * by period (today, week, month or all time), with the user's own place in a list header. A
 * request builds its parameters from the selected range, period, subject and page, then calls the
 * ranking service and, through getPlace, a second service for the user's own row. Ranking pages
 * are cached in lesson1map or lesson4map under a mapkey entry, and mCurBeans points at the cached
 * list the adapter draws. Pull-down, onClick and onResume fetch page 1 and replace the cached
 * list, while pull-up fetches the next page and appends to it. findViews has to run before init,
 * and init before any fetch, because the fetch path uses the list and header views they set up.
 */
package com.wellano.carfriend.drivingexam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.bean.PaiHangBean;
import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.constant.Constants;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.ExamRecordDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.exercise.QuestionUtils;
import com.wellano.carfriend.drivingexam.exercise.SimulateTestSelectActivity;
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.AsyRequestData;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.HostUrlConfig;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;
import com.wellano.carfriend.drivingexam.util.TimeRender;
import com.wellano.carfriend.drivingexam.view.FocuseTextView;
import com.loopj.android.http.RequestParams;
import com.solo.pulldown.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaiHanBang extends BaseActivity
        implements PullDownView.OnPullDownListener, View.OnClickListener {
    /**
     * Reads mCurBeans on every call, so pointing that field at another list and then calling
     * notifyDataSetChanged is all it takes to switch what is shown.
     */
    private class ListAdaper extends BaseAdapter {

        public int getCount() {
            // mCurBeans becomes null when a first page or a refresh fails to parse; the list then
            // shows no rows instead of throwing.
            return mCurBeans == null ? 0 : mCurBeans.size();
        }

        /**
         * Rows expose no item or id; the item-click listener in setListener is empty and does not
         * read them.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled view is reused only if it is a RelativeLayout; otherwise a fresh row is
            // inflated and its child views are cached in a Holder tag, so later getView calls skip
            // findViewById.
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                convertView = View.inflate(mContext, R.layout.pai_han_bang_item, null);
                TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
                TextView score = (TextView) convertView.findViewById(R.id.score);
                TextView used_time = (TextView) convertView.findViewById(R.id.used_time);
                ImageView item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
                ImageView level_icon = (ImageView) convertView.findViewById(R.id.level_icon);
                ImageView gender_icon = (ImageView) convertView.findViewById(R.id.gender_icon);
                TextView level_tv = (TextView) convertView.findViewById(R.id.level_tv);
                RelativeLayout level_des_rl = (RelativeLayout) convertView.findViewById(R.id.level_des_rl);
                holder = new Holder();
                holder.nickname = nickname;
                holder.score = score;
                holder.used_time = used_time;
                holder.item_icon = item_icon;
                holder.level_icon = level_icon;
                holder.gender_icon = gender_icon;
                holder.level_tv = level_tv;
                holder.level_des_rl = level_des_rl;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A null bean leaves a recycled row untouched, so it keeps whatever the previous row
            // drew there.
            PaiHangBean bean = mCurBeans.get(position);
            if (bean != null) {
                holder.nickname.setText("" + bean.getNickname());
                holder.score.setText("\u5206\u6570:" + bean.getScore());
                holder.used_time.setText("\u7528\u65f6:" + bean.getTime());
                // Positions 0 to 2 show the score_icon1 to score_icon3 drawables and hide the rank
                // block. Every later row hides the icon and shows the rank text instead. Positions
                // start at 0 below the list header, because the ListView accounts for header views
                // itself.
                switch (position) {
                    case 0:
                        holder.level_icon.setImageResource(R.drawable.score_icon1);
                        holder.level_icon.setVisibility(View.VISIBLE);
                        holder.level_des_rl.setVisibility(View.GONE);
                        break;

                    case 1:
                        holder.level_icon.setImageResource(R.drawable.score_icon2);
                        holder.level_icon.setVisibility(View.VISIBLE);
                        holder.level_des_rl.setVisibility(View.GONE);
                        break;

                    case 2:
                        holder.level_icon.setImageResource(R.drawable.score_icon3);
                        holder.level_icon.setVisibility(View.VISIBLE);
                        holder.level_des_rl.setVisibility(View.GONE);
                        break;

                    default:
                        holder.level_icon.setVisibility(View.GONE);
                        holder.level_des_rl.setVisibility(View.VISIBLE);
                        break;
                }
                // The rank text is set on every row, including the top three where its block is
                // hidden.
                holder.level_tv.setText(bean.getRank());
                // Female is the default; only an xb value of exactly "1" switches to male, so null
                // or any other value shows female.
                holder.gender_icon.setImageResource(R.drawable.gender_femal);
                if ("1".equals(bean.getXb()))
                    holder.gender_icon.setImageResource(R.drawable.gender_man);
                // An img key that is missing from iconMap leaves item_icon as it was, which on a
                // recycled row is the previous row's avatar.
                Integer iconid = GlobalParams.iconMap.get(bean.getImg());
                if (iconid != null)
                    holder.item_icon.setImageResource(iconid.intValue());
            }
            return convertView;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Caches the row's child views so each bind is only field reads.
         */
        class Holder {

            TextView nickname;
            TextView score;
            TextView used_time;
            ImageView item_icon;
            ImageView level_icon;
            ImageView gender_icon;
            TextView level_tv;
            RelativeLayout level_des_rl;
        }
    }


    /**
     * Resets all four period labels to white before onClick highlights the chosen one.
     */
    private void setTimeBgDefault() {
        today.setTextColor(getResources().getColor(R.color.white));
        week.setTextColor(getResources().getColor(R.color.white));
        month.setTextColor(getResources().getColor(R.color.white));
        alltime.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Resets all three range labels and hides their indicators, so exactly one range is
     * highlighted after onClick.
     */
    private void setRangBgDefault() {
        all_sort.setTextColor(getResources().getColor(R.color.white));
        region_sort.setTextColor(getResources().getColor(R.color.white));
        school_sort.setTextColor(getResources().getColor(R.color.white));
        all_sort_indicate.setVisibility(View.GONE);
        region_sort_indicate.setVisibility(View.GONE);
        school_sort_indicate.setVisibility(View.GONE);
    }

    /**
     * Defaults are the area range (rangeIndex = 1), today (periodIndex = 0), REG_SORT, lesson 1 and page 1.
     */
    public PaiHanBang() {
        // mRegionBeans becomes the first mCurBeans in init, to match rangeIndex 1.
        mAllBeans = new ArrayList<PaiHangBean>();
        mRegionBeans = new ArrayList<PaiHangBean>();
        mSchoolBeans = new ArrayList<PaiHangBean>();
        rangeIndex = 1;
        periodIndex = 0;
        // Cache keys indexed by [range (rangeIndex)][period (periodIndex)]
        mapkey = (new String[][]{
                {
                        "all_today", "all_week", "all_month", "all_all"
                }, {
                "area_today", "area_week", "area_month", "area_all"
        }, {
                "school_today", "school_week", "school_month", "school_all"
        }
        }
        );
        // Recomputed from mapkey before each cache read or write.
        key = "";
        // One cache per subject; both use the same mapkey strings, so "area_today" exists
        // independently for subject 1 and subject 4.
        lesson1map = new HashMap<String, List<PaiHangBean>>();
        lesson4map = new HashMap<String, List<PaiHangBean>>();
        deviceId = "";
        mCurSort = REG_SORT;
        areancode = "";
        cityname = "";
        schoolname = "";
        schoolcode = "";
        acode = "";
        isLesson1 = true;
        // Sent as the subjected parameter; init and the subject toggles keep it equal to 1 or 4.
        whatLesson = 1;
        pageindex = 1;

    }

    /**
     * sp and dao are set here because init and refreshListHead query dao.
     */
    protected void setContentLayout() {
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.pai_hang_bang_layout);
        sp = getSharedPreferences("userconfig", MODE_PRIVATE);
        dao = new ExamRecordDao(mContext);
    }

    /**
     * listview is the ListView owned by the PullDownView, so headers, adapter and pull callbacks
     * all go through the same view.
     */
    protected void findViews() {
        enter_next_icon = (ImageView) findViewById(R.id.enter_next_icon);
        exercise_progress = (FocuseTextView) findViewById(R.id.exercise_progress);
        exercise_progress.setVisibility(View.VISIBLE);
        all_sort = (TextView) findViewById(R.id.all_sort);
        region_sort = (TextView) findViewById(R.id.region_sort);
        school_sort = (TextView) findViewById(R.id.school_sort);
        all_sort_indicate = (ImageView) findViewById(R.id.all_sort_indicate);
        region_sort_indicate = (ImageView) findViewById(R.id.region_sort_indicate);
        school_sort_indicate = (ImageView) findViewById(R.id.school_sort_indicate);
        today = (TextView) findViewById(R.id.today);
        week = (TextView) findViewById(R.id.week);
        month = (TextView) findViewById(R.id.month);
        alltime = (TextView) findViewById(R.id.alltime);
        pulldown_view = (PullDownView) findViewById(R.id.pulldown_view);
        listview = pulldown_view.getListView();
    }

    protected void init() {
        // Fills iconMap from the parallel arrays Constants.iconKeys and Constants.iconIds, pairing
        // entries by the same index i; this runs only when the map is empty.
        if (GlobalParams.iconMap == null || GlobalParams.iconMap.size() == 0) {
            for (int i = 0; i < Constants.iconIds.length; i++)
                GlobalParams.iconMap.put(Constants.iconKeys[i], Constants.iconIds[i]);

        }
        // refreshListHead runs the same query again for the header, using today's date and the
        // current subject.
        mExamecords = dao.getExamRecordByLesson(GlobalParams.what_lesson, TimeRender.getTodayDate());
        deviceId = DeviceUtils.getDeviceId(mContext);
        // Starts on the region list, matching rangeIndex = 1 from the constructor. The list is empty, so
        // nothing shows until the first response.
        mCurBeans = mRegionBeans;
        mAdaper = new ListAdaper();
        View listHead = View.inflate(mContext, R.layout.pai_hang_list_head, null);
        go_exam_btn = (RelativeLayout) listHead.findViewById(R.id.go_exam_btn);
        go_exam_tv = (TextView) listHead.findViewById(R.id.go_exam_tv);
        // The header is added before setAdapter; older Android versions reject addHeaderView once
        // an adapter is set.
        listview.addHeaderView(listHead);
        listview.setAdapter(mAdaper);
        listview.setDividerHeight(0);
        // The pull-down view calls back into onRefresh and onMore on this activity.
        pulldown_view.setOnPullDownListener(this);
        pulldown_view.enableAutoFetchMore(true, 1);
        pulldown_view.setHideFooter();
        pulldown_view.setShowFooter();
        pulldown_view.setHideHeader();
        pulldown_view.setShowHeader();
        // Must run before any getData call, since getPlace and refreshListHead use the header
        // views it assigns.
        initListHeadView(listHead);
        // Current date with enddate "0" is the request for today, matching periodIndex 0.
        begindate = TimeRender.getCurDate();
        enddate = "0";
        mCurSort = REG_SORT;
        // whatLesson mirrors GlobalParams.what_lesson: 1 stays 1, and any other value becomes 4.
        // isLesson1 follows it, so the rows are cached under the subject they were fetched for.
        if (GlobalParams.what_lesson == 1)
            whatLesson = 1;
        else
            whatLesson = 4;
        isLesson1 = whatLesson == 1;
        Logger.i("PaiHanBang", "acode:" + acode);
        Logger.i("PaiHanBang", "acode:" + acode);
    }

    /**
     * Called from onResume before onRefresh, so every fetch after a return to the screen uses the
     * current city, area and school from the user config.
     */
    public void initiView() {
        userConfg = SPUserInfoUtils.getUserConfg(mContext);
        cityname = userConfg.getCityExten();
        areancode = userConfg.getCityCodeSub();
        // The area and school ranges take the area code again on every resume; the all range
        // keeps its empty acode.
        if (rangeIndex != 0)
            acode = areancode;
        schoolname = userConfg.getSchool();
        schoolcode = userConfg.getSchoolCode();
        // Without a school code only mCurSort changes; rangeIndex and acode stay, so the request
        // still follows the selected range.
        if (TextUtils.isEmpty(schoolcode))
            mCurSort = ALL_SORT;
        // The region button's label is the user's city.
        region_sort.setText(cityname);
    }

    private void initListHeadView(View headview) {
        no_record_rl = (RelativeLayout) headview.findViewById(R.id.no_record_rl);
        no_user_icon = (ImageView) headview.findViewById(R.id.no_user_icon);
        // If iconKey has no entry in iconMap, get returns null and intValue throws; the catch
        // below swallows it and have_user_icon keeps its layout image.
        String iconKey = SPUserInfoUtils.getUserIconKey(mContext);
        no_user_icon.setImageResource(R.drawable.notext);
        have_record_rl = (RelativeLayout) headview.findViewById(R.id.have_record_rl);
        have_user_icon = (ImageView) headview.findViewById(R.id.have_user_icon);
        gender_icon = (ImageView) headview.findViewById(R.id.gender_icon);
        String userGender = SPUserInfoUtils.getUserGender(mContext);
        gender_icon.setImageResource(R.drawable.gender_femal);
        // The user's own gender is stored as "man", while server rows use xb "1".
        if ("man".equals(userGender))
            gender_icon.setImageResource(R.drawable.gender_man);
        try {
            have_user_icon.setImageResource(GlobalParams.iconMap.get(iconKey).intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        nickname = (TextView) headview.findViewById(R.id.nickname);
        score = (TextView) headview.findViewById(R.id.score);
        used_time = (TextView) headview.findViewById(R.id.used_time);
        level_tv = (TextView) headview.findViewById(R.id.level_tv);
        my_place_bar = (ProgressBar) headview.findViewById(R.id.my_place_bar);
        // Fills the header from local records at once; getPlace later writes its server row into
        // the same views, so whichever finishes last is what shows.
        refreshListHead();
    }

    /**
     * Shows the last of today's local records for the current subject, e.g. with three records it
     * reads index 2; with none or a null result it shows the no-record panel.
     */
    private void refreshListHead() {
        mExamecords = dao.getExamRecordByLesson(GlobalParams.what_lesson, TimeRender.getTodayDate());
        if (mExamecords != null && mExamecords.size() > 0) {
            Logger.i("refreshListHead", "refreshListHead \u6709\u6570\u636e");
            no_record_rl.setVisibility(View.GONE);
            have_record_rl.setVisibility(View.VISIBLE);
            nickname.setText(SPUserInfoUtils.getNickname(mContext));
            String lastScore = "" + mExamecords.get(mExamecords.size() - 1).getScore();
            score.setText("\u8003" + lastScore + "\u5206");
            String usertime = mExamecords.get(mExamecords.size() - 1).getUseTime();
            used_time.setText("\u7528\u65f6" + usertime);
        } else {
            Logger.i("refreshListHead", "refreshListHead \u6ca1\u6570\u636e");
            no_record_rl.setVisibility(View.VISIBLE);
            have_record_rl.setVisibility(View.GONE);
        }
    }

    protected void setListener() {
        exercise_progress.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Flips the subject and keeps isLesson1, whatLesson and GlobalParams.what_lesson
                // in step, so the cache map, request subject and local-record query all agree.
                // Unlike the arrow, this path does not call refreshListHead, so the header changes
                // only when getPlace answers.
                isLesson1 = !isLesson1;
                if (isLesson1) {
                    exercise_progress.setText(getString(R.string.main_title_lesson1));
                    GlobalParams.what_lesson = 1;
                    whatLesson = 1;
                } else {
                    exercise_progress.setText(getString(R.string.main_title_lesson4));
                    GlobalParams.what_lesson = 4;
                    whatLesson = 4;
                }
                onRefresh();
            }

        }
        );
        enter_next_icon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same toggle as the label above, plus an immediate header refresh from local
                // records of the newly chosen subject.
                isLesson1 = !isLesson1;
                if (isLesson1) {
                    exercise_progress.setText(getString(R.string.main_title_lesson1));
                    GlobalParams.what_lesson = 1;
                    whatLesson = 1;
                } else {
                    exercise_progress.setText(getString(R.string.main_title_lesson4));
                    GlobalParams.what_lesson = 4;
                    whatLesson = 4;
                }
                onRefresh();
                refreshListHead();
            }
        });
        go_exam_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Global mode and exercise way are set before the activity starts, because
                // SimulateTestSelectActivity runs under whatever they hold; the title uses the
                // subject 4 string only when what_lesson is 4.
                GlobalParams.mode = 0;
                GlobalParams.exercise_way = QuestionUtils.EXERCISE_WAY_SIMULATE;
                String title = getString(R.string.exe_title_simu_lesson1);
                if (GlobalParams.what_lesson == 4)
                    title = getString(R.string.exe_title_simu_lesson4);
                MobclickAgent.onEvent(mContext, "EXERCISE_WAY_SIMULATE");
                Intent intent = new Intent(mContext, SimulateTestSelectActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        all_sort.setOnClickListener(this);
        region_sort.setOnClickListener(this);
        school_sort.setOnClickListener(this);
        today.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        alltime.setOnClickListener(this);
        // Row clicks are accepted by the list (isEnabled is always true) but do nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        }
        );
    }

    public void onClick(View v) {
        // begindate is reset to today first, so the empty begindate set by the all-time button
        // lasts only until another button is clicked.
        begindate = TimeRender.getCurDate();
        switch (v.getId()) {
            default:
                break;

            // rangeIndex selects the mapkey row: 0 for all, 1 for area, 2 for school. mCurSort follows
            // ALL_SORT, REG_SORT and SCH_SORT. The all range sends an empty acode; the area and
            // school ranges send the area code from the user config.
            case R.id.all_sort:
                // The all range clears acode, so the all, area and school ranges differ only
                // through acode and the school code.
                rangeIndex = 0;
                acode = "";
                setRangBgDefault();
                all_sort.setTextColor(getResources().getColor(R.color.clickable_text_color));
                all_sort_indicate.setVisibility(View.VISIBLE);
                mCurSort = ALL_SORT;
                break;

            case R.id.region_sort:
                rangeIndex = 1;
                setRangBgDefault();
                mCurSort = REG_SORT;
                acode = areancode;
                region_sort.setTextColor(getResources().getColor(R.color.clickable_text_color));
                region_sort_indicate.setVisibility(View.VISIBLE);
                break;

            case R.id.school_sort:
                setRangBgDefault();
                rangeIndex = 2;
                acode = areancode;
                mCurSort = SCH_SORT;
                school_sort.setTextColor(getResources().getColor(R.color.clickable_text_color));
                school_sort_indicate.setVisibility(View.VISIBLE);
                break;

            // The period goes out as enddate: "0" for today, "7" for a week, "30" for a month, and
            // empty together with an empty begindate for all time. periodIndex must stay within 0..3 to
            // index mapkey.
            case R.id.today:
                setTimeBgDefault();
                periodIndex = 0;
                today.setTextColor(getResources().getColor(R.color.clickable_text_color));
                enddate = "0";
                break;

            case R.id.week:
                setTimeBgDefault();
                periodIndex = 1;
                enddate = "7";
                week.setTextColor(getResources().getColor(R.color.clickable_text_color));
                break;

            case R.id.month:
                setTimeBgDefault();
                periodIndex = 2;
                enddate = "30";
                month.setTextColor(getResources().getColor(R.color.clickable_text_color));
                break;

            case R.id.alltime:
                setTimeBgDefault();
                periodIndex = 3;
                enddate = "";
                begindate = "";
                alltime.setTextColor(getResources().getColor(R.color.clickable_text_color));
                break;
        }
        // Every selection refetches its first page, which replaces the cached list.
        pageindex = 1;
        // PULL_DOWN makes processData replace the cached list instead of appending to it.
        pullMode = PULL_DOWN;
        getData();


    }

    /**
     * Builds one parameter set from subject, period, range codes and page, starts getPlace with
     * it, shows a progress dialog, then posts the ranking request; both callbacks close the dialog
     * and the pull states.
     */
    public void getData() {
        Logger.i("PaiHanBang", "acode:" + acode);
        String url = HostUrlConfig.getBaseUrl(mContext) + "/Driving/ranking";
        Logger.i("PaiHanBang", "=========================");
        Logger.i("PaiHanBang", "url:" + url);
        Logger.i("PaiHanBang", "subjected:" + whatLesson);
        Logger.i("PaiHanBang", "      uid:" + GlobalParams.username);
        Logger.i("PaiHanBang", "      did:" + deviceId);
        Logger.i("PaiHanBang", "begindate:" + begindate);
        Logger.i("PaiHanBang", "  enddate:" + enddate);
        Logger.i("PaiHanBang", "    acode:" + acode);
        Logger.i("PaiHanBang", "    schoolcode:" + schoolcode);
        Logger.i("PaiHanBang", "    pageindex:" + pageindex);
        Logger.i("PaiHanBang", "=========================");
        RequestParams params = new RequestParams();
        params.put("subjected", "" + whatLesson);
        params.put("begindate", begindate);
        params.put("enddate", enddate);
        params.put("acode", acode);
        // The school code narrows the list on the school range only (the region range sends the same acode).
        params.put("schoolcode ", rangeIndex == 2 ? schoolcode : "");
        // getPlace adds "did" to this same params object before the ranking request is posted, so
        // the ranking request carries the device id too; pageindex is added afterwards.
        getPlace(params);
        params.put("pageindex", "" + pageindex);
        Logger.i("PaiHanBang", "----------getData----------------:");
        AdLoadDialogTools.showProDialog(this);
        AsyRequestData.postRequestData(url, params, mContext, new AsyRequestData.RequestCallback() {


            @Override
            public void processData(String json) {
                List<PaiHangBean> beans;
                AdLoadDialogTools.dismisProDialog();
                // Null on a non-"0" code or on any JSON error.
                beans = parseBean(json);
                // The cache key is read from rangeIndex and periodIndex when the response arrives. It therefore
                // follows the range and period selected at that moment, not the ones selected when
                // the request was sent.
                key = mapkey[rangeIndex][periodIndex];
                // A pull-down refresh replaces the cached page list, a pull-up appends to it
                List<PaiHangBean> list;
                // isLesson1 is also read at response time. Trace: area/today, subject 1, first
                // fetch gives no entry, so the 20 parsed rows are stored; a pull-up page of 20 is
                // added in place, giving 40; a later pull-down stores the new page alone. A null
                // pull-down result stores null, and a null pull-up result leaves the list as it
                // was.
                if (isLesson1) {
                    list = lesson1map.get(key);
                    if (list == null) {
                        list = beans;
                    } else if (pullMode == PULL_DOWN) {
                        list = beans;
                    } else if (beans != null) {
                        list.addAll(beans);

                    }
                    lesson1map.put(key, list);
                } else {
                    list = lesson4map.get(key);
                    if (list == null) {
                        list = beans;
                    } else if (pullMode == PULL_DOWN) {
                        list = beans;
                    } else if (beans != null) {
                        list.addAll(beans);
                    }
                    lesson4map.put(key, list);
                }
                // The adapter now draws the list just stored, which may be null.
                mCurBeans = list;

                // Both the refresh and load-more states are closed whichever one started the
                // request.
                pulldown_view.RefreshComplete();
                mAdaper.notifyDataSetChanged();
                pulldown_view.notifyDidMore();
            }


            @Override
            public void onFailure(String msg) {
                // On failure the caches and mCurBeans stay as they were, so the previous rows
                // remain on screen.
                pulldown_view.RefreshComplete();
                mAdaper.notifyDataSetChanged();
                pulldown_view.notifyDidMore();
                AdLoadDialogTools.dismisProDialog();
                PromptTools.showToast(mContext, msg);
            }

        }
        );
    }

    /**
     * Returns the parsed rows of one ranking page, or null when the response code is not "0" or
     * the JSON is malformed.
     */
    private List<PaiHangBean> parseBean(String str) {
        List<PaiHangBean> list;
        try {
            Logger.i("PaiHanBang", "json: " + str);
            JSONObject json = new JSONObject(str);
            // org.json's getString also converts a numeric code, so a code of 0 compares equal to
            // "0".
            if (!"0".equals(json.getString("code"))) {
                Logger.i("PaiHanBang", "\u8bf7\u6c42\u670d\u52a1\u51fa\u9519");
                list = null;
            } else {
                JSONArray dataArray = json.getJSONArray("data");
                ArrayList<PaiHangBean> beans = new ArrayList<PaiHangBean>();
                // A missing field in any item makes parserPaihangBean throw, so the whole page
                // becomes null instead of a partial list.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject beanInfo = dataArray.getJSONObject(i);
                    PaiHangBean bean = parserPaihangBean(beanInfo);
                    beans.add(bean);
                }

                Logger.i("PaiHanBang", "\u89e3\u91ca\u5b8c\u6210" + beans.size());
                list = beans;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Looks up the cached list for the current range, period and subject; returns null if that
     * combination was never fetched or its last refresh failed.
     */
    private List<PaiHangBean> getPaihanLocal() {
        Logger.i("PaiHanBang", "one:" + rangeIndex + " two:" + periodIndex);
        key = mapkey[rangeIndex][periodIndex];
        Logger.i("getPaihanLocal", "key :" + key);
        List<PaiHangBean> list;
        if (isLesson1) {
            Logger.i("PaiHanBang", "\u79d1\u76ee\u4e00");
            Logger.i("getPaihanLocal", "\u79d1\u76ee\u4e00:" + key + ":" + lesson1map.size());
            list = lesson1map.get(key);
        } else {
            Logger.i("PaiHanBang", "\u79d1\u76ee\u56db");
            list = lesson4map.get(key);
            Logger.i("getPaihanLocal", "\u79d1\u76ee\u56db:" + key + ":" + lesson4map.size());
        }
        return list;
    }

    /**
     * Runs on every return to the screen. The user config is reread before page 1 is fetched
     * again, so the request carries the current area and school codes.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The title is the same string in both branches; only the subject label differs.
        if (whatLesson == 1) {
            setTitle("\u8003\u8bd5\u6392\u884c\u699c");
            exercise_progress.setText("\u79d1\u76ee\u4e00");
        } else {
            exercise_progress.setText("\u79d1\u76ee\u56db");
            setTitle("\u8003\u8bd5\u6392\u884c\u699c");
        }
        // Config is reread first so the fetch in onRefresh sends current codes.
        initiView();
        onRefresh();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Requests the user's own ranking row with the caller's parameters plus the device id and
     * shows it in the list header.
     */
    public void getPlace(RequestParams params) {
        String url = HostUrlConfig.getBaseUrl(mContext) + "/Driving/getPlace";
        params.put("did", deviceId);
        Logger.i("PaiHanBang", "============================");
        Logger.i("PaiHanBang", "getPlace url:" + url);
        Logger.i("PaiHanBang", "getPlace did:" + deviceId);
        // The progress bar stands in for level_tv until either callback restores it.
        my_place_bar.setVisibility(View.VISIBLE);
        level_tv.setVisibility(View.GONE);
        AsyRequestData.postRequestData(url, params, mContext, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String str) {
                Logger.i("PaiHanBang", "getPlace :" + str);
                level_tv.setVisibility(View.VISIBLE);
                my_place_bar.setVisibility(View.GONE);
                try {
                    Logger.i("PaiHanBang", "getpalce:" + str);
                    JSONObject json = new JSONObject(str);
                    // A non-"0" code leaves the header as refreshListHead left it, with level_tv
                    // showing its previous text.
                    if (!"0".equals(json.getString("code"))) {
                        Logger.i("PaiHanBang", "\u8bf7\u6c42\u670d\u52a1\u51fa\u9519");
                    } else {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // An empty server result shows the no-record panel even if local records
                        // for today exist.
                        if (jsonArray.length() <= 0) {
                            no_record_rl.setVisibility(View.VISIBLE);
                            have_record_rl.setVisibility(View.GONE);
                        } else {
                            no_record_rl.setVisibility(View.GONE);
                            have_record_rl.setVisibility(View.VISIBLE);
                            // Only the first element is read, as the user's own row.
                            PaiHangBean bean = parserPaihangBean(jsonArray.getJSONObject(0));
                            level_tv.setText("" + bean.getRank());
                            nickname.setText(bean.getNickname());
                            gender_icon.setImageResource(R.drawable.gender_femal);
                            if ("1".equals(bean.getXb()))
                                gender_icon.setImageResource(R.drawable.gender_man);
                            used_time.setText("\u7528\u65f6:" + bean.getTime());
                            score.setText("\u6210\u7ee9:" + bean.getScore());
                            Integer iconid = GlobalParams.iconMap.get(bean.getImg());
                            if (iconid != null)
                                have_user_icon.setImageResource(iconid.intValue());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also closes the dialog opened by getData, since a parse error here skips the
                    // normal header update.
                    AdLoadDialogTools.dismisProDialog();
                    PromptTools.showToast(mContext, "\u89e3\u91ca\u6392\u540derror:");
                }
            }


            @Override
            public void onFailure(String msg) {
                level_tv.setVisibility(View.VISIBLE);
                my_place_bar.setVisibility(View.GONE);
                PromptTools.showToast(mContext, msg);
                Logger.i("PaiHanBang", "getPlace:" + msg);
                AdLoadDialogTools.dismisProDialog();
            }

        }
        );
    }

    /**
     * Builds one row from seven required keys; getString throws JSONException if any key is
     * missing, and converts numeric values to strings.
     */
    private PaiHangBean parserPaihangBean(JSONObject beanInfo) throws JSONException {
        String uid = beanInfo.getString("uid");
        String nickname = beanInfo.getString("nickname");
        String rank = beanInfo.getString("rank");
        String score = beanInfo.getString("score");
        String time = beanInfo.getString("time");
        String img = beanInfo.getString("img");
        String xb = beanInfo.getString("xb");
        PaiHangBean paiHangBean = new PaiHangBean();
        paiHangBean.setUid(uid);
        paiHangBean.setNickname(nickname);
        paiHangBean.setRank(rank);
        paiHangBean.setScore(score);
        paiHangBean.setTime(time);
        paiHangBean.setImg(img);
        paiHangBean.setXb(xb);
        return paiHangBean;
    }

    /**
     * Page 1 in PULL_DOWN mode, so the response replaces the cached list.
     */
    public void onRefresh() {
        pullMode = PULL_DOWN;
        pageindex = 1;
        getData();
    }

    /**
     * Advances the page before fetching, e.g. 1 to 2 on the first pull-up; onRefresh and onClick
     * set it back to 1.
     */
    public void onMore() {
        pullMode = PULL_UP;
        pageindex++;
        getData();
    }

    private static final String TAG = "PaiHanBang";
    private int mplace;
    private UserConfg userConfg;
    private RelativeLayout go_exam_btn;
    private TextView go_exam_tv;
    private PullDownView pulldown_view;
    private ListView listview;
    private SharedPreferences sp;
    private RelativeLayout no_record_rl;
    private RelativeLayout have_record_rl;
    private ImageView no_user_icon;
    private ImageView have_user_icon;
    private ImageView gender_icon;
    private TextView nickname;
    private TextView score;
    private TextView used_time;
    private List<PaiHangBean> mAllBeans;
    private List<PaiHangBean> mRegionBeans;
    private List<PaiHangBean> mSchoolBeans;
    private TextView all_sort;
    private TextView region_sort;
    private TextView school_sort;
    private ImageView all_sort_indicate;
    private ImageView region_sort_indicate;
    private ImageView school_sort_indicate;
    private TextView today;
    private TextView week;
    private TextView month;
    private TextView alltime;
    private FocuseTextView exercise_progress;
    private ListAdaper mAdaper;
    private List<PaiHangBean> mCurBeans;
    private List<ExamRecordBean> mExamecords;
    private TextView level_tv;
    private ProgressBar my_place_bar;
    /**
     * Row of mapkey: 0 all, 1 area, 2 school; set only by the range buttons.
     */
    int rangeIndex;
    /**
     * Column of mapkey: 0 today, 1 week, 2 month, 3 all time; set only by the period buttons.
     */
    int periodIndex;
    private ImageView enter_next_icon;
    /**
     * Cache keys; indexing with a value outside the ranges above would throw.
     */
    String mapkey[][];
    private String key;
    private Map<String, List<PaiHangBean>> lesson1map;
    private Map<String, List<PaiHangBean>> lesson4map;
    private ExamRecordDao dao;
    private String deviceId;
    /**
     * Follows the range choice (ALL_SORT, REG_SORT, SCH_SORT), and initiView sets ALL_SORT when no
     * school code is configured.
     */
    private int mCurSort;
    private static final int ALL_SORT = 1;
    private static final int REG_SORT = 2;
    private static final int SCH_SORT = 3;
    /**
     * The area code from the user config; acode is the copy actually sent, emptied for the all
     * range.
     */
    private String areancode;
    private String cityname;
    private String schoolname;
    private String schoolcode;
    private String acode;
    /**
     * Chooses between lesson1map and lesson4map, both when caching a response and when reading the
     * cache.
     */
    private boolean isLesson1;
    private int whatLesson;
    /**
     * begindate and enddate go out unchanged as the request's period; enddate is "0", "7", "30" or
     * empty.
     */
    private String begindate;
    private String enddate;
    private int pageindex;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 0;
    /**
     * Read when the response arrives, so it tells processData whether to replace or append.
     */
    private int pullMode;

}
