/*
 * Settings-style screen with back, share, rating, feedback, about, privacy, user agreement and
 * cache-clearing tiles. Each tile first runs the interaction-ad check and then opens a screen, the
 * share chooser or the app market. initView uses fields that ButterKnife.bind fills in initData,
 * so the base class must call initData before initView. The activity is added to AppManager during
 * setup and removed in onDestroy. Fragments can register MyTouchListener objects, and each touch
 * the activity dispatches is passed to all of them first.
 */
package com.lanbelia.potord;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelia.potord.advertise.AboutContentActivity;
import com.lanbelia.potord.advertise.AdInfoUtils;
import com.lanbelia.potord.advertise.BannerAd;
import com.lanbelia.potord.advertise.ToastUtil;
import com.lanbelia.potord.advertise.dialog.LoadingDialogFm;
import com.lanbelia.potord.advertise.dialog.PrivacyActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MeActivity extends BaseActivity implements View.OnClickListener{

    private static final String  CURR_INDEX = "currIndex";
    /**
     * Static, so one value is shared by every instance; it is written to the saved state under
     * CURR_INDEX.
     */
    private static int currIndex=0;//默认为0
    @BindView(R.id.bannerView200)
    FrameLayout bannerView1;
    @BindView(R.id.bannerView201)
    FrameLayout bannerView2;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURR_INDEX,currIndex);//currIndex变量保存当前的页卡位置，防止因onCreate而恢复到默认页卡
    }

    @Override
    public int initLayout() {
        return R.layout.activity_me;
    }

    @Override
    public void initView() {
        leftBackIv.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        gotoScore.setOnClickListener(this);
        privacy.setOnClickListener(this);
        userProtocal.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        // The two banner slots are filled separately, one ad load per container.
        BannerAd.loadBannerAd(this,bannerView1);
        BannerAd.loadBannerAd(this,bannerView2);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fills every @BindView field of this activity, which initView then uses.
        ButterKnife.bind(this);
    }
    @BindView(R.id.share_app)
    ImageView shareApp;
    @BindView(R.id.clear_cache)
    ImageView clearCache;
    @BindView(R.id.left_back_iv)
    ImageView leftBackIv;
    @BindView(R.id.feed_back)
    ImageView feedBack;
    @BindView(R.id.goto_score)
    ImageView gotoScore;
    @BindView(R.id.user_protocal)
    ImageView userProtocal;
    @BindView(R.id.privacy)
    ImageView privacy;
    @BindView(R.id.about_us)
    ImageView aboutUs;
    private LoadingDialogFm loadingDialog;
    /**
     * Makes sure the clear-cache completion shows its toast and closes the dialog only once per
     * click; each click sets it back to true.
     */
    private boolean init = true;
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.left_back_iv:
                AdInfoUtils.isLoadInteractionAd(this);onBackPressed();
                break;
            case R.id.share_app:
                AdInfoUtils.isLoadInteractionAd(this);friendShare();
                break;
            case R.id.about_us:
                AdInfoUtils.isLoadInteractionAd(this);AboutContentActivity.startAboutActivity(getApplicationContext(), 4);
                break;
            case R.id.goto_score:
                AdInfoUtils.isLoadInteractionAd(this);GoMarketToScore();
                break;
            case R.id.privacy:
                AdInfoUtils.isLoadInteractionAd(this);PrivacyActivity.showRule(this,0);
                break;
            case R.id.user_protocal:
                AdInfoUtils.isLoadInteractionAd(this);PrivacyActivity.showRule(this,1);
                break;
            case R.id.feed_back:
                AdInfoUtils.isLoadInteractionAd(this);AboutContentActivity.startAboutActivity(getApplicationContext(), 5);
                break;
            case R.id.clear_cache:
                AdInfoUtils.isLoadInteractionAd(this);
                init = true;
                // The dialog is kept in a field so the timer callback can close it about 3000 ms
                // later.
                loadingDialog = new LoadingDialogFm("正在清除...");
                loadingDialog.show(getSupportFragmentManager(), "");
                Timer timer = new Timer();//创建定时器对象
                // The first run, after 3000 ms, cancels the timer.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // TimerTask runs on the Timer's own thread, so the UI work is posted back;
                        // dismissAllowingStateLoss avoids an exception if the activity state was
                        // already saved.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(init){
                                    init = false;
                                    ToastUtil.show(getApplicationContext(),"缓存清理完成！");
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                            }
                        });

                    }
                },3000,3000);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listeners are called in the order they were registered. Registering the same one twice means
     * it is called twice, and each unregister removes one copy.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    /**
     * 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
     *
     * @param myTouchListener
     */
    public void registerMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.add(myTouchListener);
    }

    /**
     * 提供给Fragment通过getActivity()方法来取消注册自己的触摸事件的方法
     *
     * @param myTouchListener
     */
    public void unRegisterMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.remove(myTouchListener);
    }

    // 提供给Fragment的接口
    public interface MyTouchListener {
        public boolean onTouchEvent(MotionEvent event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listeners' return values are ignored and normal dispatch always runs, so a listener
        // cannot consume a touch. A listener must not register or unregister during this loop,
        // because the ArrayList iterator would throw ConcurrentModificationException.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 分享应用
     */
    private void friendShare() {
        Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
        intent.setType("text/plain"); // 分享发送的数据类型
        String msg = getString(R.string.share_text);
        intent.putExtra(Intent.EXTRA_TEXT, msg); // 分享的内容
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.friend_share)));// 目标应用选择对话框的标题
    }

    private void GoMarketToScore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(getApplicationContext(),"您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's tracking once it is destroyed.
        AppManager.getAppManager().finishActivity(this);
    }
}
