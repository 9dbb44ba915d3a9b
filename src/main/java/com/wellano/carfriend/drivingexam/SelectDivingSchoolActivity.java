/*
 * Lets the user pick a province, a city and a driving school from three linked wheel pickers
 * filled by AreaSchoolDao, or type in a school of their own, and saves the choice as a UserConfg
 * through SPUserInfoUtils. The lists mProvinces, mCities and mSchools are shared state: the wheel
 * adapters read them live, so each time a list is replaced a new adapter has to be installed. When
 * a scroll finishes it cascades downward: a province change reloads the cities and then the
 * schools, and a city change reloads only the schools. init writes to select_school, so findViews
 * must have run before it.
 */
package com.wellano.carfriend.drivingexam;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.AreaBean;
import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.AreaSchoolDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.AdUtils;
import com.wellano.carfriend.drivingexam.util.AsyRequestData;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.HostUrlConfig;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectDivingSchoolActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "SelectDivingSchoolActivity";
    /**
     * The three lists are read directly by the adapters, so replacing a list only shows on screen
     * once a new adapter is set on the matching wheel.
     */
    private List<AreaBean> mProvinces = new ArrayList<AreaBean>();
    private List<AreaBean> mCities = new ArrayList<AreaBean>();
    private List<AreaBean> mSchools = new ArrayList<AreaBean>();
    private TextView done_btn;
    private TextView select_school;
    /**
     * Full code of the current city; updateSchools takes its first six characters, so it must be
     * at least six characters long.
     */
    private String curCityCode;
    private AreaSchoolDao dao;
    private String curProvnCode;
    private String curSchooCode;
    private TextView add_school;
    private WheelView province_wheel;
    private WheelView city_wheel;
    private WheelView school_wheel;
    /**
     * Wheel positions loaded from the saved config and written back on done; they index straight
     * into the lists, so a saved position past a list's end throws in init or initWheels.
     */
    private int cityItem;
    private int schoolItem;
    private int provinItem;
    protected TextView bt_ok;
    protected TextView bt_no;
    protected EditText input_tv;
    protected Dialog mSubmitDialog;
    private String provinceName;
    private String cityName;
    private String schoolName;
    /**
     * Each entry is tested with startsWith against the first six characters of the city code; a
     * match shortens the school query key to four characters.
     */
    private String[] cityStrings = {"11", "12", "50", "31"};//如果包含直辖市代码,需要在getSchool时用
    private SharedPreferences sp;
    /**
     * Loaded in getUserConfgInfo and changed by the scroll listeners, but only written to storage
     * by the done button or the add-school dialog.
     */
    UserConfg userConfg;

    @Override
    protected void setContentLayout() {
        // Registers the activity with ExitApplication so it can be closed along with the other
        // registered screens.
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.select_diving_school_layout);
        dao = new AreaSchoolDao(mContext);
        sp = getSharedPreferences("userconfig",
                Context.MODE_PRIVATE);
    }

    @Override
    protected void init() {
        // Must come first, because the lines below index the lists with the restored provinItem
        // and cityItem.
        getUserConfgInfo();
        mProvinces = dao.getAllProvinces();
        // A null province list ends the activity after a toast, so initWheels never runs.
        if (mProvinces == null) {
            PromptTools.showToast(mContext, "正在恢复数据");
            finish();
        } else {
            // 得到默认 mSchools
            curProvnCode = mProvinces.get(provinItem).getCode();
            Logger.i(TAG, "init curProvnCode:" + curProvnCode);
            // Cities are looked up by the first two characters of the province code.
            mCities = dao.getCitesByCode(curProvnCode.substring(0, 2));
            curCityCode = mCities.get(cityItem).getCode();
            // The city code is stored first so that getCityCodeSub can derive the school query key
            // from it.
            userConfg.setCityCode(curCityCode);
            mSchools = dao.getSchoolsByCode(userConfg.getCityCodeSub());
            // An empty result is replaced by a single name-only placeholder with no code, so the
            // school wheel is never empty and index 0 is always valid.
            if (mSchools.size() == 0) {
                AreaBean bean = new AreaBean();
                bean.setName("暂没信息");
                mSchools.add(bean);
            }
            setTitle("请选择驾校");
            initWheels();
        }
    }

    private void getUserConfgInfo() {
        userConfg = SPUserInfoUtils.getUserConfg(mContext);
        provinItem = userConfg.getProvinItem();
        cityItem = userConfg.getCityItem();
        schoolItem = userConfg.getSchoolItem();
        String curReg = userConfg.toStringShort();
        // Fallback label used when the saved config gives an empty short description.
        if (TextUtils.isEmpty(curReg)) {
            curReg = "北京辖区";
        }
        // select_school comes from findViews, which must already have run.
        select_school.setText("当前考区:" + curReg);
    }


    @Override
    protected void findViews() {
        select_school = (TextView) findViewById(R.id.select_school);
        done_btn = (TextView) findViewById(R.id.done_btn);
        add_school = (TextView) findViewById(R.id.add_school);
        province_wheel = (WheelView) findViewById(R.id.province_wheel);
        city_wheel = (WheelView) findViewById(R.id.city_wheel);
        school_wheel = (WheelView) findViewById(R.id.school_wheel);
    }


    /**
     * Puts the adapters on the lists already loaded by init, restores the saved wheel positions
     * and caches the selected names.
     */
    private void initWheels() {
        province_wheel.setViewAdapter(new ProvinecAdapter(
                getApplicationContext()));
        city_wheel.setViewAdapter(new CityAdapter(getApplicationContext()));
        school_wheel.setViewAdapter(new SchoolAdapter(getApplicationContext()));
        province_wheel.setCurrentItem(provinItem);
        city_wheel.setCurrentItem(cityItem);
        school_wheel.setCurrentItem(schoolItem);
        provinceName = mProvinces.get(provinItem).getName();
        cityName = mCities.get(cityItem).getName();
        schoolName = mSchools.get(schoolItem).getName();
        Logger.i(TAG, "cityItem" + cityItem);
        Logger.i(TAG, "schoolItem" + schoolItem);
    }

    /**
     * Rebuilds the city adapter over mCities, which the caller must already have reloaded, and
     * moves the city wheel back to its first entry.
     */
    private void updateCities(WheelView city, int index) {
        city.setViewAdapter(new CityAdapter(getApplicationContext()));
        Logger.i(TAG, "updateCities index:" + index);
        city.setCurrentItem(0);
    }

    private void updateSchools(WheelView school, int index) {
        // The city position is read from city_wheel itself, so the result depends only on the
        // wheel's current state.
        index = city_wheel.getCurrentItem();
        // Marks the selected city's label in red; destiny_name is the text view that every adapter
        // fills.
        TextView textview = (TextView) city_wheel.getItem(index).findViewById(
                R.id.destiny_name);
        textview.setTextColor(Color.RED);
        curCityCode = mCities.get(index).getCode();
        cityName = mCities.get(index).getName();
        userConfg.setCity(cityName);
        userConfg.setCityCode(curCityCode);
        // Example: a city code whose first six characters are "310115" begins with "31", so the
        // query key becomes "3101"; a code beginning "440300" matches no entry and stays six
        // characters.
        String code = curCityCode.substring(0, 6);
        for (String stringcode : cityStrings) {//判断是否是直辖市
            if (code.startsWith(stringcode)) {
                code = code.substring(0, 4);
                Logger.i("shoolcode:", "直辖市:" + code);
                break;
            }
        }
        Logger.i("shoolcode:", "shool code:" + code);
        mSchools = dao.getSchoolsByCode(code);
        // Same name-only placeholder as in init, so index 0 exists for the name lookup below.
        if (mSchools.size() == 0) {
            AreaBean bean = new AreaBean();
            bean.setName("没有驾校信息");
            mSchools.add(bean);
        }
        // Takes the first school because the school wheel is reset to position 0 further down; the
        // label is updated before the adapter is replaced.
        schoolName = mSchools.get(0).getName();
        Logger.i(TAG, "city_wheel schools:" + mSchools.size());
        select_school.setText("当前考区:" + cityName + "-" + schoolName);
        school.setViewAdapter(new SchoolAdapter(getApplicationContext()));
        Logger.i(TAG, "updateSchools index:" + index);
        school.setCurrentItem(0);
    }


    @Override
    protected void setListener() {
        done_btn.setOnClickListener(this);
        add_school.setOnClickListener(this);
        province_wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {

                }
            }

        });
        // Scroll-finish handlers do the reloading, so results load once a fling stops rather than
        // on every intermediate step.
        province_wheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                // scrolling is a single flag shared by all three wheels.
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int provnceIndex = province_wheel.getCurrentItem();
                // Order matters: mCities is reloaded before updateCities builds its adapter, and
                // updateCities resets the city wheel to 0 before updateSchools reads it, so the
                // schools follow the new province's first city.
                curProvnCode = mProvinces.get(provnceIndex).getCode();
                mCities = dao.getCitesByCode(curProvnCode.substring(0, 2));
                provinceName = mProvinces.get(provnceIndex).getName();
                userConfg.setProvince(provinceName);
                // The province code is stored in userConfg only here; the done button does not set
                // it.
                userConfg.setProvinceCode(curProvnCode);

                updateCities(city_wheel, province_wheel.getCurrentItem());
                updateSchools(school_wheel, city_wheel.getCurrentItem());
                Logger.i("province_wheel", "province_wheel" + provnceIndex);
            }
        });

        city_wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {

                }
            }

        });
        city_wheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A city change reloads only the schools; the province is left as it is.
                scrolling = false;
                Logger.i("province_wheel", "province_wheel" + city_wheel.getCurrentItem());
                updateSchools(school_wheel, city_wheel.getCurrentItem());
            }
        });

        school_wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    Logger.i("shool", "onChanged");
                }
            }

        });
        school_wheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Copies the selected school's code and name into userConfg and refreshes the
                // label; any exception is printed and the selection is left as it was.
                scrolling = false;
                try {
                    Logger.i("shool", "onScrollingFinished");
                    int schoolIndex = school_wheel.getCurrentItem();
                    if (mSchools.size() < 0) {
                        userConfg.setSchool("还未有驾校信息");
                        select_school.setText("当前考区:" + userConfg.toStringShort());
                    } else {
                        curSchooCode = mSchools.get(schoolIndex).getCode();
                        schoolName = mSchools.get(schoolIndex).getName();
                        userConfg.setSchoolCode(curSchooCode);
                        userConfg.setSchool(schoolName);
                        Logger.i("province_wheel", "province_wheel" + schoolIndex);
                        select_school.setText("当前考区:" + userConfg.toStringShort());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // Scrolling flag
    private boolean scrolling = false;

    /**
     * Done reads every position from the wheels rather than from the cached name fields, then
     * saves names, positions and codes in one call and closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done_btn) {
            provinItem = province_wheel.getCurrentItem();
            cityItem = city_wheel.getCurrentItem();
            schoolItem = school_wheel.getCurrentItem();
            String cityCode = mCities.get(cityItem).getCode();
            String schoolCode = mSchools.get(schoolItem).getCode();
            userConfg.setProvince(mProvinces.get(provinItem).getName());
            userConfg.setProvinItem(provinItem);
            userConfg.setCity(mCities.get(cityItem).getName());
            userConfg.setCityItem(cityItem);
            userConfg.setCityCode(cityCode);
            userConfg.setSchool(mSchools.get(schoolItem).getName());
            userConfg.setSchoolItem(schoolItem);
            userConfg.setSchoolCode(schoolCode);

            SPUserInfoUtils.saveUserConfg(mContext, userConfg);
            // Also publishes the chosen school name through GlobalParams for other screens to
            // read.
            GlobalParams.jxmc = mSchools.get(schoolItem).getName();
            finish();
        }
        // Opens the dialog for entering a school that is not in the list.
        if (v.getId() == R.id.add_school) {
            showSubmitDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Wheel adapter over mProvinces; a null list counts as zero items, and the item text is read
     * from the list at the time each view is built.
     */
    private class ProvinecAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] = new String[]{"USA", "Canada",
                "Ukraine", "France"};

        protected ProvinecAdapter(Context context) {
            super(context, R.layout.province_layout, NO_RESOURCE);

            // Item labels go into destiny_name, the view that updateSchools later looks up to
            // colour.
            setItemTextResource(R.id.destiny_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return mProvinces != null ? mProvinces.size() : 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mProvinces.get(index).getName();
        }
    }

    /**
     * Same pattern as the province adapter, reading mCities.
     */
    private class CityAdapter extends AbstractWheelTextAdapter {
        protected CityAdapter(Context context) {
            super(context, R.layout.province_layout, NO_RESOURCE);
            setItemTextResource(R.id.destiny_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return mCities != null ? mCities.size() : 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mCities.get(index).getName();
        }
    }

    /**
     * Same pattern again, reading mSchools, which may hold only the placeholder entry.
     */
    private class SchoolAdapter extends AbstractWheelTextAdapter {
        protected SchoolAdapter(Context context) {
            super(context, R.layout.province_layout, NO_RESOURCE);
            setItemTextResource(R.id.destiny_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return mSchools != null ? mSchools.size() : 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mSchools.get(index).getName();
        }
    }


    @SuppressWarnings("deprecation")
    private void showSubmitDialog() {

        mSubmitDialog = new Dialog(this, R.style.dialog);
        View suView = View.inflate(this, R.layout.dialog_add_school, null);
        mSubmitDialog.setContentView(suView);
        mSubmitDialog.setCanceledOnTouchOutside(false);
        bt_ok = (TextView) suView.findViewById(R.id.bt_ok);
        bt_no = (TextView) suView.findViewById(R.id.bt_no);
        input_tv = (EditText) suView.findViewById(R.id.input_tv);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The text is trimmed, so input made only of spaces counts as empty and the
                    // dialog stays open with a prompt.
                    String school = input_tv.getText().toString().trim();
                    if (TextUtils.isEmpty(school)) {
                        PromptTools.showToast(mContext, "请输入学校名称");
                    } else if (school.length() < 1) {
                        PromptTools.showToast(mContext, "请确认学校名称");
                    } else {
                        mSubmitDialog.dismiss();
                        provinItem = province_wheel.getCurrentItem();
                        cityItem = city_wheel.getCurrentItem();
                        // Position 0 with an empty school code marks a school the user typed in
                        // rather than one picked from the list.
                        schoolItem = 0;
                        String schoolCode = "";
                        String cityCode = mCities.get(cityItem).getCode();
                        userConfg.setProvince(mProvinces.get(provinItem).getName());
                        userConfg.setProvinItem(provinItem);
                        userConfg.setCity(mCities.get(cityItem).getName());
                        userConfg.setCityItem(cityItem);
                        userConfg.setCityCode(cityCode);
                        userConfg.setSchool(school);
                        userConfg.setSchoolItem(schoolItem);
                        userConfg.setSchoolCode(schoolCode);

                        // The config is saved before uploadInfo runs, and uploadInfo reads the
                        // school name and city code back from userConfg.
                        SPUserInfoUtils.saveUserConfg(mContext, userConfg);
                        // The activity finishes straight after the request is started; both
                        // callbacks are empty, so the outcome has no effect on the screen.
                        uploadInfo();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        bt_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the wheels and userConfg unchanged.
                mSubmitDialog.dismiss();
            }
        });
        mSubmitDialog.show();

    }


    /**
     * Posts the typed school name, the current city code and the device's latitude and longitude
     * from AdUtils to the base URL plus /driving/pushschool; userConfg has to be filled in before
     * this is called.
     */
    private void uploadInfo() {
        String url = HostUrlConfig.getBaseUrl(mContext) + "/driving/pushschool";
        AdUtils.Location location = AdUtils.getLocation(mContext);
        RequestParams params = new RequestParams();
        String schoolname = userConfg.getSchool();
        String citycode = userConfg.getCityCode();
        String latitude = location.latitude;
        String longitude = location.longitude;
        Logger.i(TAG, "uploadInfo url:" + url);
        Logger.i(TAG, "uploadInfo school:" + schoolname);
        Logger.i(TAG, "uploadInfo   city:" + citycode);
        Logger.i(TAG, "uploadInfo  latitude:" + latitude);
        Logger.i(TAG, "uploadInfo longitude:" + longitude);
        params.put("schoolname", schoolname);
        params.put("citycode", citycode);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        AsyRequestData.postRequestData(url, params, mContext,
                new AsyRequestData.RequestCallback() {

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void processData(String json) {
                    }
                });
    }
}
