/*
 * Shows one question of a question set as a pager page and grades the user's answer. The
 * constructor receives shared lists, row IDs, a DAO, the grid adapter and counter views.
 * onCreateView runs initView then initData, which fill the text, explanation, image or looping
 * video, options and tags for the index in the "id" argument. A tap grades true/false and
 * single-choice questions at once, while multiple-choice marks wait in optionMarks for the commit
 * button. Grading writes the mistake flag and, for types 1 to 4, the choice column, then recounts
 * totals, refreshes shared views and may turn the page after a delay.
 */
package com.wellano.carfriend.drivingexam.questions.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.StatedFragment;
import com.wellano.carfriend.drivingexam.bean.EventBusMsg;
import com.wellano.carfriend.drivingexam.questions.ExamResultActivity;
import com.wellano.carfriend.drivingexam.questions.adapter.XiangjieGridAdapter;
import com.wellano.carfriend.drivingexam.questions.adapter.XuanXiangAdapter;
import com.wellano.carfriend.drivingexam.questions.adapter.XuanXiangGridAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;
import com.wellano.carfriend.drivingexam.questions.utils.StreamUtil;
import com.wellano.carfriend.drivingexam.questions.utils.UrlUtils;
import com.wellano.carfriend.drivingexam.questions.view.MyDialog;
import com.wellano.carfriend.drivingexam.view.MyGridView;
import com.wellano.carfriend.drivingexam.view.ReaderViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation silences the lint check on fragments with argument constructors. Only that
 * constructor fills the shared lists, views and DAO. An instance built through the no-argument
 * constructor keeps dataQuestions as its empty initial list, so initData fills nothing.
 */
@SuppressLint("ValidFragment")
public class DetailFragment extends StatedFragment implements View.OnClickListener  {
    /**
     * Host activity captured in onCreate. It is the context for Glide, the adapters and the
     * dialog, and the worker thread in initData posts its image result through it.
     */
    private Activity mActivity;
    /**
     * The fields from optionMarks onward hold per-page state. optionMarks and uncommitted govern the
     * multiple-choice marking, and listType 1 or 2 selects answering or display-only.
     */
    private LinearLayout itemLayout;
    /**
     * Holds getArguments() after initData. The submit branch of onClick clears and refills this
     * same object as the result extras, so the fragment's own arguments are emptied too.
     */
    private Bundle bundle;
    private MyGridView mGridView;
    private XiangjieGridAdapter mGridAdapter;
    private ListView mListView;
    private XuanXiangAdapter mXuanXiangAdapter;
    private TextView tv_title_dati;
    private ImageView btn_commit_xuanxiang;
    private TextView tv_explain_dati;
    private ImageView iv_mocktest_detail;
    private ScrollView mScrollView;
    private boolean flag = false;
    private int answer = -1;
    private int choose = -1;
    private LinearLayout xiangjie_dati;
    private List<Questions> dataQuestions = new ArrayList<>();
    private MyDialog dialog;
    /**
     * Written only when type is 5: true after a correct answer and false after a wrong one, in
     * both the tap path and the commit path.
     */
    private boolean cuotiFlag = false;
    private TextView tv_detail_type;
    /**
     * The host activity, cast in onAttach. It receives a 1 or 0 after each graded answer when type
     * is not 0, and the wrong-answer ID list from select.
     */
    private CallBackValue callBackValue;
    /**
     * Texts of the non-empty options A to G in letter order. It is the list the option adapter is
     * built with.
     */
    private List<String> data;
    private List<String> optionMarks;
    /**
     * Tag strings taken from the question's MORETYPES and shown in the tag grid.
     */
    private List<String> dataBiaoqian;
    /**
     * Quoted, comma-terminated IDs of wrongly answered questions. select rebuilds it for mode 0
     * and passes it to the host.
     */
    private String IDs = "";
    private boolean isScrolling = false;
    private int lastValue = -1;
    /**
     * Index of this page's question, read from the "id" argument in initData. Until then it is 0.
     */
    private int pageIndex;
    /**
     * Runs the delayed steps that worker threads post. The no-argument Handler binds to the looper
     * of the thread that constructs the fragment, so these steps run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 turns the pager to the next question, e.g. from index 4 to index 5.
            if (msg.what == 1) {
                mvViewPager.setCurrentItem(pageIndex + 1);
            } else if (msg.what == 2) {
                // Message 2 broadcasts the current totals as "right,wrong,moshi", so 12 right and
                // 3 wrong give a text starting "12,3,". The counts are read when the message runs,
                // not when it was sent.
                EventBusMsg busMsg = new EventBusMsg();
                busMsg.setMsg(rightNums + "," + wrongNums+","+moshi);
                EventBus.getDefault().post(busMsg);
            }
        }
    };
    /**
     * Totals over the whole set, not over this page. select or selectWrite resets and recounts
     * them before every display. They are never incremented per tap.
     */
    private int rightNums = 0;
    private int wrongNums = 0;
    /**
     * 1 while at least two options are marked on a multiple-choice question, else 0. onClick
     * commits only when it is 1.
     */
    private int isClick = 0;
    private ReaderViewPager mvViewPager;
    private PersonDAO3 dao;
    private XuanXiangGridAdapter xuanXiangGridAdapter;
    private TextView right_nums;
    private TextView wrong_nums;
    private TextView alltest_nums;
    private ImageView iv_jiaojuan;
    private LinearLayout ll_jiaojuan;
    /**
     * Mode value that picks the bookkeeping. 0 uses select, always advances and enables the submit
     * branch. 1 to 4 also write the choice to the moshi column and a matching Questions field. 5
     * and 6 count from dataChoose. Every value below 5 also broadcasts the totals.
     */
    private int type;
    /**
     * Total shown after the slash in the progress text.
     */
    private int KeMuNums;
    /**
     * Per-question choice records aligned with dataQuestions. A choice of "0" means unanswered,
     * and only that state lets taps grade the page. For types 5 and 6, selectWrite also takes the
     * correct answer from here.
     */
    private List<Questions> dataChoose;
    /**
     * Name of the table column that types 1 to 4 write the choice into. It is also the third field
     * of the broadcast totals.
     */
    private String moshi;
    /**
     * Scoring factor on submit. A value of 1 gives one point per right answer, and any other value
     * gives two.
     */
    private int KeMu;
    /**
     * It also gates toggling in the tap listener, so after a commit further taps leave optionMarks
     * unchanged.
     */
    private boolean uncommitted = true;
    /**
     * Database row ID for each question. Every update on table uses the entry at pageIndex in its
     * ID=? clause.
     */
    private List<Integer> dataID;
    /**
     * Table that every update in this class targets.
     */
    private String table;
    /**
     * Starts at 1, so a fresh page accepts taps until a review event or setListType sets 2.
     */
    private int listType = 1;
    private int viewPagePosition;


    /**
     * The framework re-creates fragments through a public no-argument constructor. Such an
     * instance gets none of the shared state the other constructor sets.
     */
    public DetailFragment( ){

    }
    /**
     * Only references are stored, so the lists and views are shared with the host and other pages.
     * A choice written here is seen by the grid adapter and by later recounts on any page.
     */
    public DetailFragment(ReaderViewPager vp,PersonDAO3 dao,int KeMu,int KeMuNums,List<Questions> dataChoose, List<Questions> dataQuestions, XuanXiangGridAdapter xuanXiangGridAdapter,TextView right_nums, TextView wrong_nums, TextView alltest_nums, ImageView iv_jiaojuan, LinearLayout ll_jiaojuan, int type, String moshi, List<Integer> dataID, String table) {
        this.mvViewPager=vp;
        this.dao=dao;
        this.xuanXiangGridAdapter = xuanXiangGridAdapter;
        this.right_nums = right_nums;
        this.wrong_nums = wrong_nums;
        this.alltest_nums = alltest_nums;
        this.iv_jiaojuan = iv_jiaojuan;
        this.ll_jiaojuan = ll_jiaojuan;
        this.type = type;
        this.KeMuNums = KeMuNums;
        this.dataQuestions = dataQuestions;
        this.dataChoose = dataChoose;
        this.moshi = moshi;
        this.KeMu = KeMu;
        this.dataID=dataID;
        this.table=table;
    }

    /**
     * Inflated once and kept across view re-creation, so every later call returns the same
     * widgets.
     */
    private View rootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs after onAttach.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.detail_fragment, null);
        }
        // A reused view may still be attached to the container it was added to last time. A View
        // can have only one parent, so it is removed first. Otherwise adding it again throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // initView must run first, since initData writes into the widgets it looks up. Both run on
        // every call, so texts, listeners and the option list are set again from current data.
        initView();
        initData();
        return rootView;
    }

    /**
     * 通过assets文件夹的文件路径来获取图片
     * @param fileName
     * @return
     */
    private Bitmap getImageFromAssetsFile(String fileName)
    {
        // Returns null when the asset cannot be opened, because the IOException is only printed,
        // or when BitmapFactory cannot decode it. initData takes null as the signal to try the
        // cached copy.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);

            is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Fills the page for the question at pageIndex. It needs initView done first and pageIndex
     * inside dataChoose as well as dataQuestions, since the option adapter and the tap listener
     * read both.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initData() {
        bundle = getArguments();
        // pageIndex indexes dataQuestions, dataChoose and dataID alike. A missing "id" argument
        // reads as 0. A null arguments bundle throws here.
        pageIndex = bundle.getInt("id");
        // With no questions the whole fill is skipped. The layout's default texts stay, and the
        // list gets no adapter or listener.
        if (dataQuestions != null && dataQuestions.size() >= 1) {
            tv_title_dati.setText("              " + dataQuestions.get(pageIndex).getQUESTION());
            // Explanations store line breaks as the two characters backslash and n. They become
            // real newlines here, so two sentences joined by that pair show on two lines.
            String explain = dataQuestions.get(pageIndex).getEXPLAIN().replace("\\n", "\n");
            tv_explain_dati.setText(explain);
            // TYPE 1 and 2 hide the commit button, since one tap grades them. TYPE 3 shows it for
            // multiple choice. Any other TYPE leaves the label and button as the layout has them.
            if (dataQuestions.get(pageIndex).getTYPE() == 1) {
                tv_detail_type.setText("判断题");
                btn_commit_xuanxiang.setVisibility(View.GONE);
            } else if (dataQuestions.get(pageIndex).getTYPE() == 2) {
                tv_detail_type.setText("单选题");
                btn_commit_xuanxiang.setVisibility(View.GONE);
            } else if (dataQuestions.get(pageIndex).getTYPE() == 3) {
                tv_detail_type.setText("多选题");
                btn_commit_xuanxiang.setVisibility(View.VISIBLE);
            }
            // This sets the memory category of the single Glide instance, so it affects every
            // Glide load in the app, not only this page.
            Glide.get(mActivity).setMemoryCategory(MemoryCategory.NORMAL);
            // A non-empty image URL wins. The video URL is read only when the image URL is null or
            // empty, so one fill never shows both.
            if (dataQuestions.get(pageIndex).getSINAIMG() != null && !dataQuestions.get(pageIndex).getSINAIMG().equals("")) {
                videocontroller.setVisibility(View.GONE);
                iv_mocktest_detail.setVisibility(View.VISIBLE);
                try {
                    Bitmap bitMap = getImageFromAssetsFile(UrlUtils.getImgNameFromUrl(dataQuestions.get(pageIndex).getSINAIMG()));
                    if (bitMap != null) {
                        iv_mocktest_detail.setImageBitmap(bitMap);
                    } else {
                        // If the asset is missing or decodes to null, the cached copy is shown
                        // next. Only when that is also null is a download started off the main
                        // thread. The result is set back on the UI thread, because views may only
                        // be touched there. mActivity stays set when the page leaves meanwhile.
                        Bitmap bitmapCache = StreamUtil.getBitmapFromUrl(dataQuestions.get(pageIndex).getSINAIMG(), getActivity());
                        // A null bitmap clears the view, so no image from an earlier fill stays
                        // while the download runs.
                        iv_mocktest_detail.setImageBitmap(bitmapCache);
                        if (bitmapCache == null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isSuccess = StreamUtil.downloadBitmap(dataQuestions.get(pageIndex).getSINAIMG(), mActivity);
                                    if (isSuccess) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap downloaded = StreamUtil.getBitmapFromUrl(dataQuestions.get(pageIndex).getSINAIMG(), mActivity);
                                                iv_mocktest_detail.setImageBitmap(downloaded);
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (dataQuestions.get(pageIndex).getVIDEO_URL() != null && !dataQuestions.get(pageIndex).getVIDEO_URL().equals("")) {
                iv_mocktest_detail.setVisibility(View.GONE);

                // After getVideoName, the extension is cut at the last dot, so "_12.mp4" becomes
                // "_12", the name looked up in res/raw. Without a dot, lastIndexOf gives -1 and
                // substring throws.
                String videoUrl = getVideoName(dataQuestions.get(pageIndex).getVIDEO_URL());
                int index = videoUrl.lastIndexOf('.');
                videoUrl = videoUrl.substring(0, index);
                String uri = "android.resource://" + getActivity().getPackageName() + "/" + getIdByR(videoUrl);
                videocontroller.setVideoURI(Uri.parse(uri));

                // Restarting on completion makes the video loop for as long as the page lives.
                videocontroller.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        videocontroller.start();
                    }
                });
                videocontroller.start();
                videocontroller.setVisibility(View.VISIBLE);
                mvViewPager.requestFocus();
            }


            // The lists are reused across calls and cleared below, so rebuilding the view does not
            // duplicate options.
            if (data == null) {
                data = new ArrayList<>();
            }
            if (optionMarks == null) {
                optionMarks = new ArrayList<>();
            }
            data.clear();
            optionMarks.clear();
            // Empty options are skipped, and data and optionMarks always grow together, so they
            // keep equal length and order. The 1-based numbers stored on tap follow list position,
            // not letter, once an earlier option is empty. A null option text throws here.
            if (!dataQuestions.get(pageIndex).getANSWER_A().equals("")) {
                data.add(dataQuestions.get(pageIndex).getANSWER_A());
                optionMarks.add("0");
            }
            if (!dataQuestions.get(pageIndex).getANSWER_B().equals("")) {
                data.add(dataQuestions.get(pageIndex).getANSWER_B());
                optionMarks.add("0");
            }
            if (!dataQuestions.get(pageIndex).getANSWER_C().equals("")) {
                data.add(dataQuestions.get(pageIndex).getANSWER_C());
                optionMarks.add("0");
            }
            if (!dataQuestions.get(pageIndex).getANSWER_D().equals("")) {
                data.add(dataQuestions.get(pageIndex).getANSWER_D());
                optionMarks.add("0");
            }
            if (!dataQuestions.get(pageIndex).getANSWER_E().equals("")) {
                data.add(dataQuestions.get(pageIndex).getANSWER_E());
                optionMarks.add("0");
            }
            if (!dataQuestions.get(pageIndex).getANSWER_F().equals("")) {
                data.add(dataQuestions.get(pageIndex).getANSWER_F());
                optionMarks.add("0");
            }
            if (!dataQuestions.get(pageIndex).getANSWER_G().equals("")) {
                data.add(dataQuestions.get(pageIndex).getANSWER_G());
                optionMarks.add("0");
            }
            //选项列表
            if (mXuanXiangAdapter == null) {
                // The adapter is made once per fragment and later fills reuse it. The choice and
                // answer given here are those of the first fill, and later state reaches the
                // adapter only through setFlag.
                mXuanXiangAdapter = new XuanXiangAdapter(mActivity, data, dataChoose.get(pageIndex).getChoose(), dataQuestions.get(pageIndex).getANSWERTRUE(),dataQuestions.get(pageIndex).getTYPE());
            }
            mListView.setAdapter(mXuanXiangAdapter);
            //选项listView点击监听
            mListView.setOnItemClickListener
                    (new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps count only in answering mode and only while this question's
                            // choice is still "0". Once graded, the page ignores further taps.
                            if (listType == 1) {
                                if (dataChoose.get(pageIndex).getChoose().equals("0")) {
                                    // The icon of the tapped row is changed in place to show marks
                                    // and right or wrong.
                                    ImageView iv = (ImageView) view.findViewById(R.id.iv_xuanxiang_item);
                                    if (dataQuestions.get(pageIndex).getTYPE() == 3) {
                                        if (uncommitted) {
                                            if (position == 0) {
                                                // optionMarks runs parallel to the visible options.
                                                // "0" means unmarked. Otherwise it holds the option's
                                                // 1-based number as text, so position 0 stores "1"
                                                // and position 6 stores "7". Tapping a marked option
                                                // sets it back to "0" and restores the plain letter
                                                // icon.
                                                if (!optionMarks.get(position).equals("0")) {
                                                    iv.setImageResource(R.drawable.icon_zuoti_aaa);
                                                    optionMarks.set(position, "0");
                                                } else {
                                                    iv.setImageResource(R.drawable.icon_duoxuan_a_gray);
                                                    optionMarks.set(position, "1");
                                                }
                                            } else if (position == 1) {
                                                if (!optionMarks.get(position).equals("0")) {
                                                    iv.setImageResource(R.drawable.icon_zuoti_bbb);
                                                    optionMarks.set(position, "0");
                                                } else {
                                                    iv.setImageResource(R.drawable.icon_duoxuan_b_gray);
                                                    optionMarks.set(position, "2");
                                                }
                                            } else if (position == 2) {
                                                if (!optionMarks.get(position).equals("0")) {
                                                    iv.setImageResource(R.drawable.icon_zuoti_ccc);
                                                    optionMarks.set(position, "0");
                                                } else {
                                                    iv.setImageResource(R.drawable.icon_duoxuan_c_gray);
                                                    optionMarks.set(position, "3");
                                                }
                                            } else if (position == 3) {
                                                if (!optionMarks.get(position).equals("0")) {
                                                    iv.setImageResource(R.drawable.icon_zuoti_ddd);
                                                    optionMarks.set(position, "0");
                                                } else {
                                                    iv.setImageResource(R.drawable.icon_duoxuan_d_gray);
                                                    optionMarks.set(position, "4");
                                                }
                                            } else if (position == 4) {
                                                if (!optionMarks.get(position).equals("0")) {
                                                    iv.setImageResource(R.drawable.icon_zuoti_eee);
                                                    optionMarks.set(position, "0");
                                                } else {
                                                    iv.setImageResource(R.drawable.icon_duoxuan_e_gray);
                                                    optionMarks.set(position, "5");
                                                }
                                            } else if (position == 5) {
                                                if (!optionMarks.get(position).equals("0")) {
                                                    iv.setImageResource(R.drawable.icon_zuoti_fff);
                                                    optionMarks.set(position, "0");
                                                } else {
                                                    iv.setImageResource(R.drawable.icon_duoxuan_f_gray);
                                                    optionMarks.set(position, "6");
                                                }
                                            } else if (position == 6) {
                                                if (!optionMarks.get(position).equals("0")) {
                                                    iv.setImageResource(R.drawable.icon_zuoti_ggg);
                                                    optionMarks.set(position, "0");
                                                } else {
                                                    iv.setImageResource(R.drawable.icon_duoxuan_g_gray);
                                                    optionMarks.set(position, "7");
                                                }
                                            }
                                            // Marks are recounted after every toggle. The commit
                                            // icon and isClick follow whether at least two are
                                            // marked: one mark gives 0 and two give 1.
                                            int num = 0;
                                            for (int i = 0; i < optionMarks.size(); i++) {
                                                if (!optionMarks.get(i).equals("0")) {
                                                    num++;
                                                }
                                            }
                                            if (num >= 2) {
                                                isClick = 1;
                                                btn_commit_xuanxiang.setImageResource(R.drawable.icon_chexing_xuanze);
                                            } else {
                                                isClick = 0;
                                                btn_commit_xuanxiang.setImageResource(R.drawable.icon_chexing_weixuanze);
                                            }
                                        }
                                    } else {
                                        // ANSWERTRUE holds a 1-based option number as text, so "3"
                                        // is right only for position 2. A non-numeric answer makes
                                        // parseInt throw.
                                        if (position == Integer.parseInt(dataQuestions.get(pageIndex).getANSWERTRUE()) - 1) {
                                            iv.setImageResource(R.drawable.icon_zuoti_right);
                                            // A right answer clears the mistake flag both in
                                            // memory and in the row. A wrong one sets it to 1 in
                                            // both places.
                                            dataQuestions.get(pageIndex).setCUOTI(0);
                                            if (type != 0) {
                                                callBackValue.SendMessageValue(1);
                                            }
                                            ContentValues values = new ContentValues();
                                            values.put("CUOTI", "0");
                                            // dataID must be index-aligned with dataQuestions and
                                            // dataChoose, because pageIndex picks the row in all
                                            // three.
                                            // update returns the number of rows changed. 0 means
                                            // no row had that ID, and that case is only logged.
                                            long m = dao.update(table, values, "ID=?", new String[]{""+dataID.get(pageIndex)});
                                            if (m > 0) {
                                                Log.e("TAG", "dao.insert: -----错题移除成功" + m + "---Id=" + pageIndex + "----" + dataChoose.get(pageIndex));
                                            } else {
                                                Log.e("TAG", "onItemClick: -----错题移除失败" + m + "---Id=" + pageIndex);
                                            }
                                            if (type == 5) {
                                                cuotiFlag = true;
                                            }
                                        } else {
                                            dataQuestions.get(pageIndex).setCUOTI(1);
                                            iv.setImageResource(R.drawable.icon_zuoti_wrong);
                                            if (type != 0) {
                                                callBackValue.SendMessageValue(0);
                                            }
                                            ContentValues values = new ContentValues();
                                            values.put("CUOTI", "1");
                                            long m = dao.update(table, values, "ID=?", new String[]{""+dataID.get(pageIndex)});
                                            if (m > 0) {
                                                Log.e("TAG", "dao.insert: -----错题添加成功" + m + "---Id=" + pageIndex + "---" + dataChoose.get(pageIndex));
                                            } else {
                                                Log.e("TAG", "onItemClick: -----错题添加失败" + m + "---Id=" + pageIndex);
                                            }
                                            if (type == 5) {
                                                cuotiFlag = false;
                                            }
                                        }
                                        // The 1-based choice goes into both lists. Since it is no
                                        // longer "0", this locks the page against more taps and
                                        // makes recounts include it.
                                        dataChoose.get(pageIndex).setChoose((position + 1) + "");
                                        dataQuestions.get(pageIndex).setChoose((position + 1) + "");
                                        mXuanXiangAdapter.setFlag(dataQuestions.get(pageIndex).getChoose(), dataQuestions.get(pageIndex).getANSWERTRUE());
                                        xiangjie_dati.setVisibility(View.VISIBLE);
                                        // Types 1–4 store the choice in the database column named
                                        // by moshi. They also copy it into the Questions field for
                                        // that type, which selectWrite reads back. Types 5 and up
                                        // update only the grid, and it is fed from dataChoose.
                                        if (type != 0) {
                                            if (type > 0 && type < 5) {
                                                ContentValues values = new ContentValues();
                                                values.put(moshi, (position + 1) + "");
                                                long m = dao.update(table, values, "ID=?", new String[]{""+dataID.get(pageIndex)});
                                                if (m > 0) {
                                                    Log.e("TAG", "dao.insert: -----choose更新成功" + m + "---Id=" + pageIndex + "---" + dataChoose.get(pageIndex));
                                                } else {
                                                    Log.e("TAG", "onItemClick: -----choose更新失败" + m + "---Id=" + pageIndex);
                                                }
                                                if (type == 1) {
                                                    dataQuestions.get(pageIndex).setSHUNXU((position + 1) + "");
                                                } else if (type == 2) {
                                                    dataQuestions.get(pageIndex).setSUIJI((position + 1) + "");
                                                } else if (type == 3) {
                                                    dataQuestions.get(pageIndex).setZHUANXIANG((position + 1) + "");
                                                } else if (type == 4) {
                                                    dataQuestions.get(pageIndex).setWEIZUO((position + 1) + "");
                                                }
                                                xuanXiangGridAdapter.setData(dataQuestions, pageIndex, type);
                                            } else if (type >= 5) {
                                                xuanXiangGridAdapter.setData(dataChoose, pageIndex, type);
                                            }
                                            // Choice and answer are compared as integers here.
                                            // Since the choice was just set from position, this
                                            // gives the same result as the earlier check.
                                            if (Integer.parseInt(dataChoose.get(pageIndex).getChoose()) == Integer.parseInt(dataQuestions.get(pageIndex).getANSWERTRUE())) {
                                                selectWrite();
                                                // The counters show totals over the whole set. The
                                                // progress text is 1-based, so index 4 of 100 shows
                                                // "5/100".
                                                right_nums.setText(rightNums + "");
                                                wrong_nums.setText(wrongNums + "");
                                                alltest_nums.setText(pageIndex + 1 + "/" + KeMuNums);
                                                // Only a right answer turns the page, 500 ms later
                                                // through handler message 1. After a wrong answer
                                                // the pager stays on this question.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(500);
                                                            Message msg = new Message();
                                                            msg.what = 1;
                                                            handler.sendMessage(msg);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }).start();
                                            } else {
                                                selectWrite();
                                                right_nums.setText(rightNums + "");
                                                wrong_nums.setText(wrongNums + "");
                                                alltest_nums.setText(pageIndex + 1 + "/" + KeMuNums);
                                            }

                                        } else {
                                            // Mode 0 feeds the grid from dataQuestions with type
                                            // 0. It recounts with select, which also sends the
                                            // wrong-answer IDs to the host, and turns the page 500
                                            // ms later whether the answer was right or wrong.
                                            xuanXiangGridAdapter.setData(dataQuestions, pageIndex, 0);
                                            select();
                                            right_nums.setText(rightNums + "");
                                            wrong_nums.setText(wrongNums + "");
                                            alltest_nums.setText(pageIndex + 1 + "/" + KeMuNums);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(500);
                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        handler.sendMessage(msg);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }).start();
                                        }
                                        // For every type below 5, mode 0 included, the totals are
                                        // broadcast 100 ms later through handler message 2.
                                        if (type < 5) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(100);
                                                        Message msg = new Message();
                                                        msg.what = 2;
                                                        handler.sendMessage(msg);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }).start();
                                        }
                                    }
                                }
                            }
                        }
                    });
            if (dataBiaoqian == null) {
                dataBiaoqian = new ArrayList<>();
            }
            dataBiaoqian.clear();
            // MORETYPES is a comma-separated list and empty pieces are dropped, so ",a,,b" gives
            // the two tags a and b. A null value throws here.
            String[] tags = dataQuestions.get(pageIndex).getMORETYPES().split(",");
            for (int i = 0; i < tags.length; i++) {
                if (!tags[i].equals("")) {
                    dataBiaoqian.add(tags[i]);
                }
            }
            // A new tag adapter is made on each fill, unlike the option adapter.
            mGridAdapter = new XiangjieGridAdapter(dataBiaoqian, mActivity);
            mGridView.setAdapter(mGridAdapter);
        }


    }

    /**
     * Counts answers for mode 0 from the choice stored on each Questions object. The comparison is
     * an exact string match, so a multiple-choice choice such as "13" is right only when
     * ANSWERTRUE is exactly "13".
     */
    private void select() {
        rightNums = 0;
        wrongNums = 0;
        IDs = "";
        // Counts and IDs are rebuilt from scratch over every question, skipping choices of "0".
        // Wrong IDs are appended quoted and comma-terminated, e.g. IDs 7 and 9 add "'7','9',".
        for (int i = 0; i < dataQuestions.size(); i++) {
            if (!dataQuestions.get(i).getChoose().equals("0")) {
                if (dataQuestions.get(i).getChoose().equals(dataQuestions.get(i).getANSWERTRUE())) {
                    rightNums += 1;
                } else {
                    wrongNums += 1;
                    IDs += "'" + dataQuestions.get(i).getID() + "',";
                }
            }
        }
        // The host receives the full list each time, and an empty string when nothing is wrong.
        callBackValue.SendIDsValue(IDs);
    }

    /**
     * 得到视频名
     *
     * @param url
     * @return
     */
    private String getVideoName(String url) {
        // indexOf returns -1 when there is no underscore, and substring then throws. Otherwise the
        // result keeps the underscore, so "a_b.mp4" gives "_b.mp4".
        int index = url.indexOf('_');
        return url.substring(index, url.length());
    }

    /**
     * 反射得到res文件夹下raw文件夹下资源文件id
     *
     * @param path
     * @return
     */
    private int getIdByR(String path) {
        // getIdentifier looks the name up in the raw folder of this app's package and returns 0
        // when no resource has that name.
        return getActivity().getResources().getIdentifier(path, "raw", getActivity().getPackageName());
    }

    private VideoView videocontroller;

    /**
     * Looks up every widget in rootView, and initData depends on these fields. Only the commit
     * button gets this fragment as its click listener here.
     */
    private void initView() {
        tv_detail_type = (TextView) rootView.findViewById(R.id.tv_detail_type);
        btn_commit_xuanxiang = (ImageView) rootView.findViewById(R.id.btn_commit_xuanxiang);
        xiangjie_dati = (LinearLayout) rootView.findViewById(R.id.xiangjie_dati);
        iv_mocktest_detail = (ImageView) rootView.findViewById(R.id.iv_mocktest_detail);
        mListView = (ListView) rootView.findViewById(R.id.lv_xuanxiang);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_detail_fragment);
        tv_title_dati = (TextView) rootView.findViewById(R.id.tv_title_dati);
        tv_explain_dati = (TextView) rootView.findViewById(R.id.tv_explain_dati);
        itemLayout = (LinearLayout) rootView.findViewById(R.id.rl_fragment_item);
        videocontroller = (VideoView) rootView.findViewById(R.id.videocontroller);
        // Each fill starts scrolled to the top, also when the view is reused.
        mScrollView.smoothScrollTo(0, 0);
        mListView.setFocusable(false);
        mGridView = (MyGridView) rootView.findViewById(R.id.search_lv_tips);
        // A transparent selector means tapping a tag shows no highlight.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setFocusable(false);
        btn_commit_xuanxiang.setOnClickListener(this);

    }


    /**
     * Recounts for modes 1 to 6 from the field that matches the mode. The tap and commit paths set
     * that field together with the database write. A question counts as right only when the field
     * equals ANSWERTRUE exactly.
     */
    public void selectWrite() {
        rightNums = 0;
        wrongNums = 0;
        if (type == 1) {
            // For types 1–4 a null field means unanswered. For types 5 and 6, "0" in dataChoose
            // means unanswered. Any other type leaves both counts at zero.
            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getSHUNXU() != null) {
                    if (dataQuestions.get(i).getSHUNXU().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums += 1;
                    } else {
                        wrongNums += 1;
                    }
                }
            }
        } else if (type == 2) {
            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getSUIJI() != null) {
                    if (dataQuestions.get(i).getSUIJI().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums += 1;
                    } else {
                        wrongNums += 1;
                    }
                }
            }
        } else if (type == 3) {
            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getZHUANXIANG() != null) {
                    if (dataQuestions.get(i).getZHUANXIANG().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums += 1;
                    } else {
                        wrongNums += 1;
                    }
                }
            }
        } else if (type == 4) {
            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getWEIZUO() != null) {
                    if (dataQuestions.get(i).getWEIZUO().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums += 1;
                    } else {
                        wrongNums += 1;
                    }
                }
            }
        } else if (type == 5 || type == 6) {
            // Types 5 and 6 compare against the ANSWERTRUE held in dataChoose, not the one in
            // dataQuestions.
            for (int i = 0; i < dataChoose.size(); i++) {
                if (!dataChoose.get(i).getChoose().equals("0")) {
                    if (dataChoose.get(i).getChoose().equals(dataChoose.get(i).getANSWERTRUE())) {
                        rightNums += 1;
                    } else {
                        wrongNums += 1;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Two ids are handled: the commit button for multiple choice, and the submit control,
        // which acts only in mode 0.
        switch (view.getId()) {
            case R.id.btn_commit_xuanxiang:
                // uncommitted is cleared and the button hidden before anything else. This makes a
                // second tap a no-op, so one multiple-choice answer is committed at most once per
                // fragment instance.
                if (uncommitted) {
                    // isClick is 1 only with two or more marks, so a tap with fewer marks does
                    // nothing and the button stays visible.
                    if (isClick == 1) {
                        btn_commit_xuanxiang.setVisibility(View.GONE);
                        uncommitted = false;
                        btn_commit_xuanxiang.setImageResource(R.drawable.icon_chexing_weixuanze);
                        int num = 0;
                        for (int i = 0; i < optionMarks.size(); i++) {
                            if (!optionMarks.get(i).equals("0")) {
                                num++;
                            }
                        }
                        if (num < 2) {
                        } else {
                            // Marked numbers are joined in list order without separators, so marks
                            // on the first and third options give "13". The result is compared to
                            // ANSWERTRUE as a string, so the answer must be stored in the same
                            // ascending form.
                            String choose = "";
                            for (int i = 0; i < optionMarks.size(); i++) {
                                if (!optionMarks.get(i).equals("0")) {
                                    choose += optionMarks.get(i);
                                }
                            }
                            dataChoose.get(pageIndex).setChoose(choose);
                            dataQuestions.get(pageIndex).setChoose(choose);
                            mXuanXiangAdapter.setFlag(choose, dataQuestions.get(pageIndex).getANSWERTRUE());
                            xiangjie_dati.setVisibility(View.VISIBLE);
                            if (type != 0) {
                                if (type > 0 && type < 5) {
                                    ContentValues values = new ContentValues();
                                    values.put(moshi, choose);
                                    long m = dao.update(table, values, "ID=?", new String[]{""+dataID.get(pageIndex)});
                                    if (m > 0) {
                                        Log.e("TAG", "dao.insert: -----choose更新成功" + m + "---Id=" + pageIndex + "---" + dataChoose.get(pageIndex));
                                    } else {
                                        Log.e("TAG", "onItemClick: -----choose更新失败" + m + "---Id=" + pageIndex);
                                    }
                                    if (type == 1) {
                                        dataQuestions.get(pageIndex).setSHUNXU(choose);
                                    } else if (type == 2) {
                                        dataQuestions.get(pageIndex).setSUIJI(choose);
                                    } else if (type == 3) {
                                        dataQuestions.get(pageIndex).setZHUANXIANG(choose);
                                    } else if (type == 4) {
                                        dataQuestions.get(pageIndex).setWEIZUO(choose);
                                    }
                                    xuanXiangGridAdapter.setData(dataQuestions, pageIndex, type);
                                } else if (type >= 5) {
                                    xuanXiangGridAdapter.setData(dataQuestions, pageIndex, type);
                                }
                                // A right multiple-choice answer clears the mistake flag, recounts
                                // and turns the page after 500 ms. A wrong one sets the flag and
                                // stays on the page.
                                if (dataQuestions.get(pageIndex).getChoose().equals(dataQuestions.get(pageIndex).getANSWERTRUE())) {
                                    if (type != 0) {
                                        callBackValue.SendMessageValue(1);
                                    }
                                    selectWrite();
                                    right_nums.setText(rightNums + "");
                                    wrong_nums.setText(wrongNums + "");
                                    alltest_nums.setText(pageIndex + 1 + "/" + KeMuNums);
                                    dataQuestions.get(pageIndex).setCUOTI(0);
                                    ContentValues values = new ContentValues();
                                    values.put("CUOTI", "0");
                                    long m = dao.update(table, values, "ID=?", new String[]{""+dataID.get(pageIndex)});
                                    if (m > 0) {
                                        Log.e("TAG", "dao.insert: -----错题移除成功" + m + "---Id=" + pageIndex + "---" + dataChoose.get(pageIndex));
                                    } else {
                                        Log.e("TAG", "onItemClick: -----错题移除失败" + m + "---Id=" + pageIndex);
                                    }
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(500);
                                                Message msg = new Message();
                                                msg.what = 1;
                                                handler.sendMessage(msg);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).start();
                                    if (type == 5) {
                                        cuotiFlag = true;
                                    }

                                } else {
                                    if (type != 0) {
                                        callBackValue.SendMessageValue(0);
                                    }
                                    dataQuestions.get(pageIndex).setCUOTI(1);
                                    selectWrite();
                                    right_nums.setText(rightNums + "");
                                    wrong_nums.setText(wrongNums + "");
                                    alltest_nums.setText(pageIndex + 1 + "/" + KeMuNums);
                                    ContentValues values = new ContentValues();
                                    values.put("CUOTI", "1");
                                    long m = dao.update(table, values, "ID=?", new String[]{""+dataID.get(pageIndex)});
                                    if (m > 0) {
                                        Log.e("TAG", "dao.insert: -----错题添加成功" + m + "---Id=" + pageIndex + "---" + dataChoose.get(pageIndex));
                                    } else {
                                        Log.e("TAG", "onItemClick: -----错题添加失败" + m + "---Id=" + pageIndex);
                                    }
                                    if (type == 5) {
                                        cuotiFlag = false;
                                    }
                                }

                            } else {
                                // In mode 0 the grid and counts come from dataQuestions through
                                // select. The row's mistake flag follows the result, and the page
                                // turns 500 ms later either way.
                                xuanXiangGridAdapter.setData(dataQuestions, pageIndex, 0);
                                select();
                                right_nums.setText(rightNums + "");
                                wrong_nums.setText(wrongNums + "");
                                alltest_nums.setText(pageIndex + 1 + "/" + KeMuNums);
                                if (dataQuestions.get(pageIndex).getChoose().equals(dataQuestions.get(pageIndex).getANSWERTRUE())) {
                                    ContentValues values = new ContentValues();
                                    values.put("CUOTI", "0");
                                    long m = dao.update(table, values, "ID=?", new String[]{""+dataID.get(pageIndex)});
                                    if (m > 0) {
                                        Log.e("TAG", "dao.insert: -----错题移除成功" + m + "---Id=" + pageIndex + "---" + dataChoose.get(pageIndex));
                                    } else {
                                        Log.e("TAG", "onItemClick: -----错题移除失败" + m + "---Id=" + pageIndex);
                                    }
                                } else {
                                    ContentValues values = new ContentValues();
                                    values.put("CUOTI", "1");
                                    long m = dao.update(table, values, "ID=?", new String[]{""+dataID.get(pageIndex)});
                                    if (m > 0) {
                                        Log.e("TAG", "dao.insert: -----错题添加成功" + m + "---Id=" + pageIndex + "---" + dataChoose.get(pageIndex));
                                    } else {
                                        Log.e("TAG", "onItemClick: -----错题添加失败" + m + "---Id=" + pageIndex);
                                    }
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(500);
                                            Message msg = new Message();
                                            msg.what = 1;
                                            handler.sendMessage(msg);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                            }
                            // Unlike the tap path, which waits 100 ms, the totals are broadcast at
                            // once here.
                            if (this.type < 5) {
                                EventBusMsg busMsg = new EventBusMsg();
                                busMsg.setMsg(rightNums + "," + wrongNums + "," + moshi);
                                EventBus.getDefault().post(busMsg);
                            }
                        }
                    }
                }
                break;
            case R.id.ll_jiaojuan2:
                // Submitting is handled only in mode 0.
                if (this.type == 0) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    } else {
                        bundle.clear();
                    }
                    // What the result screen reads besides the counts; this page keeps no time.
                    bundle.putInt("KeMu", KeMu);
                    bundle.putString("table", table);
                    bundle.putString("time", "");
                    // With KeMu 1 each right answer is one point, otherwise two, so 45 right gives
                    // 45 or 90.
                    bundle.putInt("score", KeMu == 1 ? rightNums : rightNums * 2);
                    // Anything but exactly 100 answered questions asks for confirmation first. The
                    // answered count is right plus wrong, so 98 answered opens the dialog.
                    if (rightNums + wrongNums != 100) {
                        dialog = new MyDialog(mActivity, R.style.AlertDialogStyle, "时间未到，确认交卷吗？", "确定", "取消");
                        dialog.show();
                        dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                dialog.cancel();
                            }
                        });
                        // Confirming opens the result screen but does not finish this activity,
                        // unlike the direct path. The counts are read when the button is tapped.
                        dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                            @Override
                            public void onRightClick() {
                                dialog.cancel();
                                Intent intent = new Intent(mActivity, ExamResultActivity.class);
                                bundle.putInt("rightNums", rightNums);
                                bundle.putInt("wrongNums", wrongNums);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(mActivity, ExamResultActivity.class);
                        bundle.putInt("rightNums", rightNums);
                        bundle.putInt("wrongNums", wrongNums);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // With all 100 answered, the result screen opens and this activity is
                        // finished.
                        mActivity.finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusMsg event) {
        // The message text is a mode name and a question position joined by "#", e.g. "背题模式#5".
        // Any other mode name is ignored. A known mode without "#" or without a number after it
        // throws.
        String[] parts = event.getMsg().split("#");
        if (parts[0].equals("答题模式")) {
            // The position from the message picks the choice and answer to show. The option count
            // and TYPE come from this page's own pageIndex.
            int position = Integer.parseInt(parts[1]);
            // optionMarks is rebuilt with one "0" per non-empty option only while the question is
            // unanswered. This drops any marks left from an earlier multiple-choice attempt.
            if (dataChoose.get(position).getChoose().equals("0")) {
                optionMarks.clear();
                if (!dataQuestions.get(pageIndex).getANSWER_A().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_B().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_C().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_D().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_E().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_F().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_G().equals("")) {
                    optionMarks.add("0");
                }
            }
            Log.e("TAG", "onItemClick: ***********************" + dataQuestions.get(pageIndex).getChoose() + dataQuestions);
            // The adapter exists only after initData has filled the page, so a page without
            // questions ignores this mode.
            if (mXuanXiangAdapter != null) {
                mXuanXiangAdapter.setFlag(dataChoose.get(position).getChoose(), dataQuestions.get(position).getANSWERTRUE());
                // Back in answering mode, taps grade again as long as the question is unanswered.
                listType = 1;
                if (dataChoose.get(position).getChoose().equals("0")) {
                    xiangjie_dati.setVisibility(View.GONE);
                    if (dataQuestions.get(pageIndex).getTYPE() == 3) {
                        btn_commit_xuanxiang.setImageResource(R.drawable.icon_chexing_weixuanze);
                        btn_commit_xuanxiang.setVisibility(View.VISIBLE);
                    }
                } else {
                    xiangjie_dati.setVisibility(View.VISIBLE);
                    if (dataQuestions.get(pageIndex).getTYPE() == 3) {
                        btn_commit_xuanxiang.setVisibility(View.GONE);
                    }
                }
            }
        } else if (parts[0].equals("背题模式")) {
            // Review mode shows the explanation and, through listType 2, stops taps from grading.
            int position = Integer.parseInt(parts[1]);
            if (dataQuestions.get(pageIndex).getTYPE() == 3) {
                btn_commit_xuanxiang.setVisibility(View.GONE);
            }
            if (!dataChoose.get(position).getChoose().equals("0")) {
                mXuanXiangAdapter.setFlag(dataChoose.get(position).getChoose(), dataQuestions.get(position).getANSWERTRUE());
            } else {
                // For an unanswered question this mode passes the correct answer as both the
                // choice and the answer, so the adapter shows it as chosen. dataChoose stays "0",
                // so the question still counts as unanswered.
                mXuanXiangAdapter.setFlag(dataQuestions.get(position).getANSWERTRUE(), dataQuestions.get(position).getANSWERTRUE());
            }
            listType = 2;
            xiangjie_dati.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the host switch the mode directly. It does the same display work as the bus handler,
     * with position picking the choice and answer to show.
     */
    public void setListType(int listType, int position) {
        this.listType = listType;
        if (mXuanXiangAdapter != null) {
            if (listType == 1) {
                mXuanXiangAdapter.setFlag(dataChoose.get(position).getChoose(), dataQuestions.get(position).getANSWERTRUE());
                if (!dataChoose.get(position).getChoose().equals("0")) {
                    xiangjie_dati.setVisibility(View.VISIBLE);
                    if (dataQuestions.get(pageIndex).getTYPE() == 3) {
                        btn_commit_xuanxiang.setVisibility(View.GONE);
                    }
                } else {
                    xiangjie_dati.setVisibility(View.GONE);
                    if (dataQuestions.get(pageIndex).getTYPE() == 3) {
                        btn_commit_xuanxiang.setImageResource(R.drawable.icon_chexing_weixuanze);
                        btn_commit_xuanxiang.setVisibility(View.VISIBLE);
                        // With the button shown again, isClick is reset, so a commit needs marks
                        // to be toggled again.
                        isClick = 0;
                    }
                }
            } else {
                if (dataQuestions.get(pageIndex).getTYPE() == 3) {
                    btn_commit_xuanxiang.setVisibility(View.GONE);
                }
                xiangjie_dati.setVisibility(View.VISIBLE);
                if (!dataChoose.get(position).getChoose().equals("0")) {
                    mXuanXiangAdapter.setFlag(dataChoose.get(position).getChoose(), dataQuestions.get(position).getANSWERTRUE());
                } else {
                    mXuanXiangAdapter.setFlag(dataQuestions.get(position).getANSWERTRUE(), dataQuestions.get(position).getANSWERTRUE());
                }
            }
        }
    }

    /**
     * The host activity must implement this, because onAttach casts to it.
     */
    public interface CallBackValue {
        /**
         * Called with 1 after a right answer and 0 after a wrong one, and only when type is not 0.
         */
        public void SendMessageValue(int rightOrWrong);

        /**
         * Receives the wrong-answer ID string built by select.
         */
        public void SendIDsValue(String strValue);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement CallBackValue makes this cast throw ClassCastException.
        callBackValue = (CallBackValue) getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, optionMarks is reset to one "0" per non-empty option.
        // Marks not committed while the page was off-screen are dropped. The null check is needed
        // because this can be called before the view is built.
        if (isVisibleToUser) {
           if(optionMarks==null){
               optionMarks=new ArrayList<>();
           }
            optionMarks.clear();
            // If initData has not run yet, pageIndex is still 0, so the options of the first
            // question are counted.
            if (dataQuestions != null && dataQuestions.size() >= 1) {
                if (!dataQuestions.get(pageIndex).getANSWER_A().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_B().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_C().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_D().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_E().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_F().equals("")) {
                    optionMarks.add("0");
                }
                if (!dataQuestions.get(pageIndex).getANSWER_G().equals("")) {
                    optionMarks.add("0");
                }
            }
        }
    }

}
