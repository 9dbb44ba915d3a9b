/*
 * Shows practice and mock-exam statistics for the lesson in GlobalParams.what_lesson. init reads
 * the DAOs created in setContentLayout and the views bound in findViews, so both must have run
 * before it. It counts right and wrong answers in the lesson's question range, derives the done,
 * undo and percentage values, and fills a pie chart. initLineView then loads that lesson's exam
 * records and draws their scores as a line chart with max, min and average. The two tab labels
 * switch which panel is visible without reloading any data.
 */
package com.wellano.carfriend.drivingexam;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.ExamRecordDao;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CountExercise extends BaseActivity implements View.OnClickListener {

    /**
     * True shows the practice panel and false the mock-exam panel; init reads it once, and onClick
     * updates it on each tab press.
     */
    private boolean isDisExer = true;

    private ImageView left_indicate;
    private ImageView right_indicate;

    private TextView indicate_exer;
    private TextView indicate_simu;

    private RelativeLayout exer_rl;//练习布局
    private RelativeLayout simu_rl;//模拟布局

    /**
     * Holds three unnamed slices in the order correct, undo, error; each slice takes its colour
     * from the renderer added at the same position.
     */
    private CategorySeries mSeries = new CategorySeries("");

    private GraphicalView mChartView;

    private QuestionDao quetdao;

    private ExamRecordDao examDao;

    private TextView indicat_correct;//已做对的百分比
    private TextView indicat_error;//没做对的百分比
    private TextView indicat_undo;//未做的百分比

    private TextView exer_do_right;//已做对的题的数量
    private TextView exer_all_done;//已做的题的总数占总题数的百分比
    private TextView exer_do_error;//做错的题的数量
    private TextView right_percent;//正确率
    private TextView error_percent;//错误率

    private TextView simu_max_score;//历史最高分
    private TextView simu_min_score;//历史最低分
    private TextView simu_aver_score;//历史平均分
    private TextView simu_times_desc;//模拟考试的总次数

    private List<ExamRecordBean> examRecords;
    private LinearLayout simu_chart_ll;

    /**
     * init reassigns total only for lessons 1 and 4, so any other lesson keeps 973. correct,
     * error, done and undo are always recomputed before anything is drawn, so their starting
     * values never show.
     */
    private int total = 973;//题目总数
    private int done = 0;//已经做过的题的数量
    private int correct = 100;//已经做对的题的数量
    private int error = 56;//已经做错的题的数量
    private int undo = 11;//未做的题的数量

    /**
     * start and end bound the question range passed to getCountByArg. Both stay 0 unless the
     * lesson is 1 (0 to 974) or 4 (1536 to 2337).
     */
    private int start = 0;

    private int end = 0;

    private int donePercent = 0;//已经做过的题的数量的百分比
    private int correPercent = 0;//已经做对的题的数量的百分比
    private int errorPercent = 0;//已经做错的题的数量的百分比


    /**
     * Registers the activity with ExitApplication and creates both DAOs before the layout is set;
     * init and initLineView depend on these DAOs.
     */
    @Override
    protected void setContentLayout() {
        ExitApplication.getInstance().addActivity(this);

        quetdao = new QuestionDao(mContext);
        examDao = new ExamRecordDao(mContext);
        setContentView(R.layout.count_chart_layout);
    }

    @Override
    protected void init() {
        if (GlobalParams.what_lesson == 1) {
            start = 0;
            end = 974;
            total = 973;
        }
        if (GlobalParams.what_lesson == 4) {
            start = 1536;
            end = 2337;
            total = 800;
        }
        // isDisExer starts true, so a new screen opens on the practice panel.
        if (isDisExer) {
            exer_rl.setVisibility(View.VISIBLE);
            simu_rl.setVisibility(View.GONE);
        } else {
            simu_rl.setVisibility(View.VISIBLE);
            exer_rl.setVisibility(View.GONE);
        }

        setListener();//设置了点击事件监听
        correct = quetdao.getCountByArg(start, end, 2);//查询练习题库已经做对的题的数量
        error = quetdao.getCountByArg(start, end, 1);//查询练习题库已经做错的题的数量

        done = correct + error;//已经做对的题的数量加上已经做错的题的数量即为总的已经做过的题的数量
        undo = total - done;//未做的题的数量

        // With total 973, correct 100 and error 56: done is 156, tdonePercent is about 0.160 and
        // gives 16, and tcorrePercent is 0.641 and gives 64.
        double tdonePercent = (double) (correct + error) / total;//已经做过的题的数量的百分比
        // When nothing has been answered this is 0.0/0, which is NaN. The int casts below turn NaN
        // into 0, so both rates show 0%.
        double tcorrePercent = (double) correct / (correct + error);
        double terrorPercent = 1 - tcorrePercent;
        // The casts truncate, so the two rates can sum to 99. In the example, terrorPercent is
        // 0.359, which gives 35 next to 64.
        donePercent = (int) (tdonePercent * 100);
        correPercent = (int) (tcorrePercent * 100);
        errorPercent = (int) (terrorPercent * 100);

        initPieChart();
        initLineView();
    }

    @Override
    protected void findViews() {
        left_indicate = (ImageView) findViewById(R.id.left_indicate);
        right_indicate = (ImageView) findViewById(R.id.right_indicate);

        indicate_exer = (TextView) findViewById(R.id.indicate_exer);//练习按钮
        indicate_simu = (TextView) findViewById(R.id.indicate_simu);//模拟按钮

        exer_rl = (RelativeLayout) findViewById(R.id.exer_rl);//练习布局
        simu_rl = (RelativeLayout) findViewById(R.id.simu_rl);

        indicat_correct = (TextView) findViewById(R.id.indicat_correct);
        indicat_error = (TextView) findViewById(R.id.indicat_error);
        indicat_undo = (TextView) findViewById(R.id.indicat_undo);

        exer_do_right = (TextView) findViewById(R.id.exer_do_right);
        exer_all_done = (TextView) findViewById(R.id.exer_all_done);
        exer_do_error = (TextView) findViewById(R.id.exer_do_error);
        right_percent = (TextView) findViewById(R.id.right_percent);
        error_percent = (TextView) findViewById(R.id.error_percent);

        simu_chart_ll = (LinearLayout) findViewById(R.id.simu_chart_ll);
        simu_times_desc = (TextView) findViewById(R.id.simu_times_desc);
        simu_max_score = (TextView) findViewById(R.id.simu_max_score);

        simu_min_score = (TextView) findViewById(R.id.simu_min_score);
        simu_aver_score = (TextView) findViewById(R.id.simu_aver_score);
    }

    @Override
    protected void setListener() {
        indicate_exer.setOnClickListener(this);
        indicate_simu.setOnClickListener(this);
    }

    /**
     * The chart view is created while mSeries is still empty; repaint at the end draws the three
     * slices added afterwards.
     */
    private void initPieChart() {
        DefaultRenderer mRenderer = new DefaultRenderer();//用法同XYMultipleSeriesRenderer，用于控制饼图相关属性
        mRenderer.setZoomButtonsVisible(false);//设置是否启动放大贴图，默认为false
        mRenderer.setStartAngle(180);//设置饼图起始位置，参考值0，90，180，270
        mRenderer.setDisplayValues(false);//设置是否显示数值标签，默认为false
        mRenderer.setPanEnabled(false);//设置是否可滑动，默认为false
        mRenderer.setShowLabels(false);
        mRenderer.setShowLegend(false);//设置是否显示图例，默认为true
        LinearLayout layout = (LinearLayout) findViewById(R.id.pie_chart_ll);

        mChartView = ChartFactory.getPieChartView(CountExercise.this, mSeries, mRenderer);//创建饼图视图
        mRenderer.setClickEnabled(true);//设置是否监听点击事件，默认为false
        layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Slice order and renderer order must stay in step: green is correct, grey is undo and red
        // is error.
        mSeries.add(correct);
        SimpleSeriesRenderer correctRenderer = new SimpleSeriesRenderer();
        correctRenderer.setColor(getResources().getColor(R.color.count_green));
        mRenderer.addSeriesRenderer(correctRenderer);

        mSeries.add(undo);
        SimpleSeriesRenderer undoRenderer = new SimpleSeriesRenderer();
        undoRenderer.setColor(getResources().getColor(R.color.count_glay));
        mRenderer.addSeriesRenderer(undoRenderer);

        mSeries.add(error);
        SimpleSeriesRenderer errorRenderer = new SimpleSeriesRenderer();
        errorRenderer.setColor(getResources().getColor(R.color.count_red));
        mRenderer.addSeriesRenderer(errorRenderer);

        mChartView.repaint();

        // With the example figures this reads "你已经做过:156题,占总题数的16%".
        exer_all_done.setText("你已经做过:" + done + "题,占总题数的" + donePercent + "%");
        exer_do_right.setText(correct + "");
        right_percent.setText(correPercent + "%");

        exer_do_error.setText(error + "");
        error_percent.setText(errorPercent + "%");
    }


    /**
     * Only the flag, the tab colours, the panel visibility and the indicator arrows change; the
     * charts and numbers are those built once in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.indicate_exer:
                isDisExer = true;
                indicate_exer.setTextColor(getResources().getColor(R.color.clickable_text_color));
                indicate_simu.setTextColor(getResources().getColor(R.color.white));
                exer_rl.setVisibility(View.VISIBLE);
                simu_rl.setVisibility(View.GONE);

                right_indicate.setVisibility(View.GONE);
                left_indicate.setVisibility(View.VISIBLE);
                break;

            case R.id.indicate_simu:
                isDisExer = false;
                indicate_exer.setTextColor(getResources().getColor(R.color.white));
                indicate_simu.setTextColor(getResources().getColor(R.color.clickable_text_color));
                exer_rl.setVisibility(View.GONE);
                simu_rl.setVisibility(View.VISIBLE);
                left_indicate.setVisibility(View.GONE);
                right_indicate.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pause and resume calls are paired so the analytics agent can time the time spent on
        // this screen.
        MobclickAgent.onResume(this);
    }


    /**
     * Reads the records for the current lesson once. It builds a line of their scores on a 0 to
     * 100 y-axis, then fills the count, max, min and average fields.
     */
    public void initLineView() {
        examRecords = examDao.getExamRecordByLesson(GlobalParams.what_lesson);
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries("第一条线");

        fillLineData(series, examRecords);
        mDataset.addSeries(series);

        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);//设置x轴textlabel的显示位置
        mRenderer.setApplyBackgroundColor(true);//设置背景色是否应用，默认为false
        mRenderer.setBackgroundColor(Color.TRANSPARENT);//设置背景色
        mRenderer.setMarginsColor(Color.WHITE);//设置四周视图颜色

        mRenderer.setDisplayChartValues(true);//设置是否显示数值，默认为false
        mRenderer.setLabelsTextSize(20);//设置标签字体大小，这里x标签和y标签都起作用

        // Zero turns off the automatic x labels, so only the text labels added next appear. With 3
        // records these are 0, 1, 2 and 3, and the points sit at x 1 to 3.
        mRenderer.setXLabels(0);//设置x轴显示的刻度标签个数
        setXLabels(mRenderer, examRecords.size() + 1);//为每个点添加x轴文字标签

        mRenderer.setYLabels(5);//与Xlables同理
        // Only these five y values get text, which marks fixed score levels on the 0 to 100 axis.
        mRenderer.addYTextLabel(0, "0");//设置y轴某个值应该显示的文字标签
        mRenderer.addYTextLabel(50, "50");
        mRenderer.addYTextLabel(80, "80");
        mRenderer.addYTextLabel(90, "90");
        mRenderer.addYTextLabel(100, "100");


        mRenderer.setShowLegend(false);//显示图例，默认为true
        mRenderer.setShowGrid(true);//设置是否显示网格
        mRenderer.setShowGridY(false);//设置是否显示y方向网格
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);//x轴刻度标签对齐方式
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);//y轴刻度标签对齐方式

        mRenderer.setZoomButtonsVisible(false);//设置放大缩小按钮是否显示
        mRenderer.setXAxisMin(0);//X轴起始位置
        mRenderer.setYAxisMin(0);//Y轴起始位置
        mRenderer.setYAxisMax(100);
        mRenderer.setXRoundedLabels(true);//设置X轴刻度显示是否取整
        mRenderer.setPointSize(4f);//设置点的大小

        // The arrays give x limits of 0 to 100 and leave y at 0 to 0. Together with the two-axis
        // enables below, panning and zooming act on the x-axis only.
        mRenderer.setPanLimits(new double[]{0, 100, 0, 0});//移动范围限定
        mRenderer.setZoomLimits(new double[]{0, 100, 0, 0});//设置放大范围的限定

        mRenderer.setZoomEnabled(false);
        mRenderer.setMargins(new int[]{20, 30, 15, 0});//设置图形四周空白区间分别为top=20,left=30,bottom=15,right=0
        mRenderer.setZoomEnabled(true, false);
        mRenderer.setPanEnabled(true, false);

        mRenderer.setXLabelsPadding(0.5f);

        XYSeriesRenderer r = new XYSeriesRenderer();//设置点和线条的相关属性
        r.setColor(Color.GRAY);//设置颜色
        r.setPointStyle(PointStyle.CIRCLE);//设置点的样式
        r.setFillPoints(true);//填充（空心、实心也在这里设置）点
        r.setDisplayChartValues(true);//是否显示数值（即点下面对应的数值）
        r.setChartValuesSpacing(10);//数值与点的距离
        r.setChartValuesTextSize(25);//设置数值大小
        r.setLineWidth(1);//设置线段宽度
        mRenderer.addSeriesRenderer(r);//添加进XYMultipleSeriesRenderer

        GraphicalView view = ChartFactory.getLineChartView(CountExercise.this, mDataset, mRenderer);
        view.setBackgroundColor(Color.WHITE);
        simu_chart_ll.addView(view);

        int max = getMax(examRecords);
        int min = getMin(examRecords);
        double aver = getAver(examRecords);

        // The pattern ends in a literal space and rounds to two decimals, so an average of 87.5
        // shows as "87.50 ".
        DecimalFormat df = new DecimalFormat("0.00 ");
        String average = df.format(aver);

        simu_times_desc.setText(examRecords.size() + "");
        simu_max_score.setText(max + "");
        simu_min_score.setText(min + "");
        simu_aver_score.setText(average + "");

    }

    /**
     * x starts at 1 and follows list order, so scores 90 then 85 become points (1,90) and (2,85).
     */
    private void fillLineData(XYSeries series, List<ExamRecordBean> records) {
        // XYSeries中添加数据,设置XY点的显示
        int i = 0;
        for (ExamRecordBean bean : records) {
            i++;
            series.add(i, bean.getScore());//第一个参数是标号，第二个参数是值。
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Starts from the first score rather than 0, so any score range works; [70, 95, 88] gives 95.
     * An empty list gives 0, and a null list is caught as NullPointerException and also gives 0.
     */
    public int getMax(List<ExamRecordBean> examRecords) {
        try {
            int max = 0;
            if (examRecords.size() == 0) {
                max = 0;
            } else {
                max = examRecords.get(0).getScore();
                for (int i = 1; i < examRecords.size(); i++) {
                    int num = examRecords.get(i).getScore();
                    if (num > max) {
                        max = num;
                    }
                }
            }
            return max;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Mirrors getMax: [70, 95, 88] gives 70, and an empty or null list gives 0.
     */
    public int getMin(List<ExamRecordBean> examRecords) {
        try {
            int min = 0;
            if (examRecords.size() == 0) {
                min = 0;
            } else {
                min = examRecords.get(0).getScore();
                for (int i = 1; i < examRecords.size(); i++) {
                    int num = examRecords.get(i).getScore();
                    if (num < min) {
                        min = num;
                    }
                }
            }
            return min;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sums in double and divides by the record count: [70, 95, 88] gives 253 / 3 = 84.33. An empty
     * list returns 0 with no division. There is no null guard here, unlike getMax and getMin.
     */
    public double getAver(List<ExamRecordBean> examRecords) {
        double aver = 0;
        if (examRecords.size() == 0) {
            aver = 0;
        } else {
            double sum = 0;
            for (ExamRecordBean bean : examRecords) {
                sum += bean.getScore();
            }
            aver = sum / examRecords.size();
        }
        return aver;
    }

    /***
     * *第二个参数是控制x的显示的刻度数量,该函数循环那个参数值,对x轴display
     */
    public void setXLabels(XYMultipleSeriesRenderer renderer, int count) {
        // Label i carries the text of i, starting at 0, where no data point is placed.
        for (int i = 0; i < count; i++) {
            renderer.addXTextLabel(i, "" + i);
        }
    }
}
