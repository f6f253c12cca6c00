/*
 * Turns a long press on the record button into a listening session. AudioRecordUtil callbacks
 * supply the sound level and the waveform, and on release the direction of the horizontal drag
 * picks which translated sound MainActivity plays. The touch listener drives the flow: DOWN checks
 * the microphone permission and the ad gate, then calls startListen; MOVE slides the button and
 * updates the hint; UP or CANCEL stops listening and calls playNotice, which rejects short or
 * quiet recordings. seenADV, isFirst and smIsOpen form the gate: checkADVTime sets isFirst once
 * per calendar day, showADV sets seenADV through the reward-video callbacks, and a successful
 * playNotice clears both.
 */
package com.pd.petdiary.view.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.ttreward.Reward_API_TT;

import com.dotools.toutiaolibrary.TT_RewardVideo;
import com.dotools.umlibrary.UMPostUtils;
import com.dtbus.ggs.KGSManager;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.util.AudioRecordUtil;
import com.pd.petdiary.util.BytesTransUtil;
import com.pd.petdiary.util.PermissionUtil;
import com.pd.petdiary.util.SoundPoolUtils;
import com.pd.petdiary.util.StringUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.util.UMUtils;
import com.pd.petdiary.view.activity.MainActivity;
import com.pd.petdiary.view.base.BaseTabFragment;
import com.pd.petdiary.view.dialog.DialogCommonNoticeSingle;
import com.pd.petdiary.view.dialog.ICommonDialogSingle;
import com.pd.petdiary.weight.WaveView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Fragment1 extends BaseTabFragment {

    private TextView tvStatus,tvNotice,tvNotice2;
    private TextView tvNoticeLeft, tvNoticeRight;
    private RelativeLayout rlRecord, rlScape;   //长按按钮收缩区域父布局
    private ImageView ivDogCat, ivRecord;       //长按按钮
    private WaveView waveView;                  //跳跃声波
    /**
     * mPosX and mPosY hold the raw screen point of the DOWN that started recording, and mCurPosX
     * and mCurPosY hold the latest point, so UP compares the two to read the drag direction.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;

    /**
     * Alpha of the left and right hints while idle; startListen raises them to 1 and every release
     * or view destruction puts them back to this value.
     */
    private float defaultNoticeAlpha = 0.3f;
    /**
     * Lowest peak level that playNotice accepts, in the units AudioRecordUtil passes to getDB.
     */
    private double defaultHumanVoice = 50;

    private SoundPoolUtils soundPoolUtils;

    //是否是长按状态
    private boolean isRecording;

    private AudioRecordUtil audioRecordUtil;
    private BytesTransUtil bytesTransUtil;

    /**
     * Last buffer handed over by getByte, kept only so the callback can convert it for the wave
     * view.
     */
    private byte[] bytes;

    /**
     * startListen resets this to 0 and getDB raises it to the loudest value seen, so it holds the
     * peak of the current recording rather than the latest reading.
     */
    private double currentVoice;              //当前分贝数

    /**
     * Recording may start without an ad when any of these holds: seenADV (set after an ad was
     * verified or failed), isFirst (first press of a new calendar day) or !smIsOpen.
     */
    private boolean seenADV =false;

    /**
     * True from a new-day checkADVTime until the next successful playNotice.
     */
    private boolean isFirst =false;

    /**
     * Read from KGSManager at the end of init; while it is false the ad gate is skipped and every
     * press records.
     */
    private boolean smIsOpen =false;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment1;
    }


    @Override
    protected String setTitleText() {
        return "猫狗聊天";
    }


    /**
     * Binds the views, wires the recorder callbacks and the touch listener, then reads the ad
     * switch and runs the daily check; the listener reads those flags only when a touch arrives.
     */
    @Override
    protected void init() {
        soundPoolUtils =SoundPoolUtils.getInstance(getContext());
        ivDogCat = getRootView().findViewById(R.id.ivDogCat);
        ivDogCat.setVisibility(View.VISIBLE);
        tvStatus = getRootView().findViewById(R.id.tvStatus);
        tvNotice = getRootView().findViewById(R.id.tvNotice);
        tvNotice2 = getRootView().findViewById(R.id.tvNotice2);
        waveView = getRootView().findViewById(R.id.waveView);
        ivRecord = getRootView().findViewById(R.id.ivRecord);
        rlScape = getRootView().findViewById(R.id.rlScape);
        rlRecord = getRootView().findViewById(R.id.rlRecord);
        tvNoticeLeft = getRootView().findViewById(R.id.tvNoticeLeft);
        tvNoticeRight = getRootView().findViewById(R.id.tvNoticeRight);
        tvNoticeLeft.setAlpha(defaultNoticeAlpha);
        tvNoticeRight.setAlpha(defaultNoticeAlpha);
        tvNotice2.setText("结束录制后，自动播放翻译后的声音");
        StringUtil.changeFont(tvNotice, "font/SourceHanSansCN-ExtraLight-2.otf");
        StringUtil.changeFont(tvNotice2, "font/SourceHanSansCN-ExtraLight-2.otf");
        bytesTransUtil = BytesTransUtil.getInstance();
        // A new recorder for each view; onDestroyView stops its listening.
        audioRecordUtil = new AudioRecordUtil(getContext());
        audioRecordUtil.setiRecorder(new AudioRecordUtil.IRecorder() {
            // Only a larger value replaces the stored one, so a single loud burst anywhere in the
            // recording is enough to pass the level check in playNotice.
            @Override
            public void getDB(double db) {
                if (currentVoice < db) {
                    currentVoice = db;
                }
            }

            @Override
            public void getByte(byte[] bytes) {
                Fragment1.this.bytes = bytes;
                if (Fragment1.this.bytes != null) {
                    final short[] shorts = bytesTransUtil.Bytes2Shorts(Fragment1.this.bytes);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waveView.setDatas(shorts);
                            }
                        });
                    }
                }
            }

            @Override
            public void getFFt(int[] ffts) {

            }
        });
        // Returning true keeps the gesture so MOVE and UP arrive here; left and right are
        // rlRecord's edges and bound the button's slide.
        ivRecord.setOnTouchListener((view, motionEvent) -> {
            int left = rlRecord.getLeft(), right = rlRecord.getRight();
            int width = ivRecord.getWidth();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A second DOWN while already recording is ignored.
                    if (isRecording) {
                        return false;
                    }
                    // Without the record permission the press only shows a dialog that asks for
                    // it, and recording does not start on this press.
                    if (!PermissionUtil.checkPermission(requireActivity(), PermissionUtil.recordPermission)) {
                        DialogCommonNoticeSingle dialog = new DialogCommonNoticeSingle(requireActivity());
                        dialog.setTitleTxt("授权提醒");
                        dialog.setSureTxt("开始授权");
                        dialog.setCloseShow(true);
                        dialog.setMsgTxt("使用麦克风功能，需要您授权我们使用以下设备权限\n\n1、麦克风\n2、访问系统SD卡");
                        dialog.setDialogSingle(new ICommonDialogSingle() {
                            @Override
                            public void onSingleSurePressed() {
                                PermissionUtil.getPermission(requireActivity(), PermissionUtil.recordPermission, new PermissionUtil.IPermission() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFail(List<String> deniedList) {
                                        ToastUtil.showToast("获取录音权限失败，请重新尝试");
                                    }
                                });
                            }
                        });
                        // The dialog is shown only while the activity is present and not
                        // finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.show();
                        }
                        break;
                    }
                    // When none of the free conditions holds, an ad is requested instead.
                    // Returning false drops this gesture, so the user has to press again once the
                    // ad grants seenADV.
                    if(seenADV || isFirst || !smIsOpen) {
                        startListen();
                    }else{
                        showADV();
                        return false;
                    }
                    // The DOWN point is stored as both start and current point, so a release with
                    // no move counts as no drag and plays nothing.
                    mPosX = mCurPosX = motionEvent.getRawX();
                    mPosY = mCurPosY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurPosX = motionEvent.getRawX();
                    mCurPosY = motionEvent.getRawY();
                    // Only a horizontal move past R.dimen.x100 changes the hint. Right means human
                    // sound, left means pet sound, matching the playNotice branches on UP.
                    if ((mCurPosX - mPosX > 0 && Math.abs(mCurPosX - mPosX) > getResources().getDimension(R.dimen.x100))) {
                        tvNotice2.setText("松手播放翻译后的人声音");
                    } else if ((mCurPosX - mPosX < 0 && Math.abs(mCurPosX - mPosX) > getResources().getDimension(R.dimen.x100))) {
                        tvNotice2.setText("松手播放翻译后的宠物声音");
                    }

                    // 按钮跟随手指水平移动，并限制在父布局范围内
                    int left1 = (int) motionEvent.getRawX() - width / 2;
                    int right1 = (int) (motionEvent.getRawX() + width / 2);
                    // Example: with rlRecord spanning 0 to 1000 and a 200-wide button, a raw X of
                    // 50 gives -50..150, which is clamped to 0..200; a raw X of 980 gives
                    // 880..1080, which is clamped to 800..1000.
                    if (left1 <= left) {
                        left1 = left;
                        right1 = left + width;
                    }
                    if (right1 >= right) {
                        left1 = right - width;
                        right1 = right;
                    }
                    // The button keeps the top of its parent and fills rlScape's height while it
                    // slides.
                    int bottom1 = rlScape.getHeight();
                    ivRecord.layout(left1, 0, right1, bottom1);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture taken away ends like a release without a drag: it stops and plays
                    // nothing.
                    mCurPosX = mPosX;
                    mCurPosY = mPosY;
                case MotionEvent.ACTION_UP:
                    // Listening stops on every release, whether or not anything is played.
                    if (isRecording) {
                        tvStatus.setText("滑动开始录音");
                        waveView.setVisibility(View.INVISIBLE);
                        audioRecordUtil.stopDbListen();
                        isRecording = false;
                    }
                    // Vertical drags past R.dimen.x100 are tested first and play nothing, so a
                    // drag beyond the threshold on both axes counts as vertical and is not
                    // translated.
                    if ((mCurPosY - mPosY > 0) && Math.abs(mCurPosY - mPosY) > getResources().getDimension(R.dimen.x100)) {
                    } else if ((mCurPosY - mPosY < 0
                            && Math.abs(mCurPosY - mPosY) > getResources().getDimension(R.dimen.x100))) {
                    } else if ((mCurPosX - mPosX > 0 && Math.abs(mCurPosX - mPosX) > getResources().getDimension(R.dimen.x100))) {
                        playNotice(1);
                        UMUtils.getInstance(getActivity()).functionAction("MGLT_FanYi_ChongWu_BoFang_Ren", "点击");
                    } else if ((mCurPosX - mPosX < 0 && Math.abs(mCurPosX - mPosX) > getResources().getDimension(R.dimen.x100))) {
                        playNotice(getChooseType() == 1 ? 2 : 3); // human -> cat/dog
                        UMUtils.getInstance(getActivity()).functionAction("MGLT_FanYi_Ren_BoFang_ChongWu", "点击");
                    }
                    tvNotice2.setText("结束录制后，自动播放翻译后的声音");
                    ivRecord.clearAnimation();
                    // The button is laid out centered on the screen width again, undoing the
                    // position it took while being dragged.
                    ivRecord.layout((MyApplication.getScreenWidth() - width) / 2, 0,
                            (MyApplication.getScreenWidth() + width) / 2, rlScape.getHeight());
                    tvNoticeLeft.setAlpha(defaultNoticeAlpha);
                    tvNoticeRight.setAlpha(defaultNoticeAlpha);
                    break;
            }
            return true;
        });
        // The ad switch is read once per init, so a change takes effect only when the view is
        // built again.
        smIsOpen = KGSManager.Companion.getKGStatus(KGSManager.Companion.getGDT(), requireContext());
        checkADVTime();
    }

    /**
     * lastPressTime is stamped and the peak level cleared here, so playNotice measures the length
     * and the peak of this recording from the moment listening starts.
     */
    private void startListen(){
        // Vibrates for 200 ms, starts the pulsing button and stops any translation still playing
        // before the recorder starts.
        soundPoolUtils.startVibrator(200);
        showImgAnimation();
        stopNotice();
        audioRecordUtil.startDbListen();
        waveView.setVisibility(View.VISIBLE);
        tvStatus.setText("正在聆听...");
        isRecording = true;
        currentVoice = 0;
        lastPressTime = System.currentTimeMillis();
        tvNoticeLeft.setAlpha(1);
        tvNoticeRight.setAlpha(1);
    }

    /**
     * Compares the yyyyMMdd strings of now and AppConfig's last run stamp. A stamp from another
     * day, or a stamp of 0 or less, grants one free recording through isFirst, clears seenADV and
     * restamps. A same-day check leaves both flags unchanged, so a new fragment instance on the
     * same day starts with both false.
     */
    private void checkADVTime(){
        // Formatting uses the default locale's time zone, so the day boundary follows the device
        // clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        long runTime =AppConfig.getLastRuntime();
        if(runTime > 0){
            Date date =new Date(System.currentTimeMillis());
            Date lastDate =new Date(runTime);
            if(!dateFormat.format(date).equals(dateFormat.format(lastDate))){
                seenADV =false;
                isFirst =true;
                AppConfig.setLastRuntime(System.currentTimeMillis());
            }
        }else {
            seenADV =false;
            isFirst =true;
            AppConfig.setLastRuntime(System.currentTimeMillis());
        }
    }
    /**
     * True while a reward video is loading; showADV returns at once while it is set, so repeated
     * presses start only one load.
     */
    private boolean isLoad;
    /**
     * Sends an "adly" analytics event with the ad stage stored under "type".
     */
    private void onPostUm(String state){
        HashMap<String,String> map =new HashMap<>();
        map.put("type", state);
        UMPostUtils.INSTANCE.onEventMap(MyApplication.getContext(),"adly", map);
    }

    /**
     * Loads and shows a reward video through TT_RewardVideo. The listener clears isLoad when the
     * ad loads, is verified or fails, and sets seenADV on verification or on error so the next
     * press records.
     */
    private void showADV(){
        if(isLoad)return;
        isLoad =true;
        TT_RewardVideo video = new TT_RewardVideo();
        video.LoadTTReward(
                requireActivity(),
                AppConfig.TT_APP_ID,
                "YOUR_TT_REWARD_CODE_ID",
                System.currentTimeMillis()/1000 + "",
                "",
                1,
                1,
                false,
                0,
                true,
                new Reward_API_TT.TTRewardListener() {
                    @Override
                    public void onLoaded() {
                        isLoad =false;
                        onPostUm("load");
                    }

                    @Override
                    public void onShow() {
                        onPostUm("show");
                    }

                    @Override
                    public void onVideoBarClick() {
                        onPostUm("click");
                    }

                    @Override
                    public void onClose() {

                    }

                    // A verified reward unlocks recording until the next successful playback
                    // clears seenADV.
                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {
                        isLoad =false;
                        seenADV =true;
                        Toast.makeText(MyApplication.getContext(), "恭喜您可以继续使用了", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    // An error also sets seenADV, so a failed ad does not block recording even
                    // though the toast asks the user to retry.
                    @Override
                    public void onError(int code, String msg) {
                        onPostUm("error="+code+"--"+msg);
                        isLoad =false;
                        Log.e("RewardVideo", code +"--" + msg);
                        seenADV =true;
                        Toast.makeText(MyApplication.getContext(), "观看视频失败了 请重试操作", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Switching animal stops any translation still playing from the previous choice; chooseCat
     * below does the same.
     */
    @Override
    protected void chooseDog() {
        super.chooseDog();
        stopNotice();
    }

    @Override
    protected void chooseCat() {
        super.chooseCat();
        stopNotice();
    }

    /**
     * Pulses the button's alpha between 0.8 and 0.4 each second, reversing without end until
     * clearAnimation runs on release or view destruction; fillAfter false lets the button return
     * to its own alpha afterwards.
     */
    private void showImgAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 0.4f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.setFillAfter(false);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1000);

        ivRecord.startAnimation(animationSet);
    }

    /**
     * Set by startListen; playNotice measures the recording's length from it.
     */
    private long lastPressTime;

    /**
     * Example: a release 1500 ms after startListen shows the too-short toast; after 3000 ms with a
     * peak of 42 the too-quiet toast shows; with a peak of 60 both flags are cleared and
     * MainActivity plays the type. Once the flags are cleared, the next recording needs another ad
     * whenever smIsOpen is true.
     */
    private void playNotice(int type) {
        if ((System.currentTimeMillis() - lastPressTime) < 2000){
            ToastUtil.showToast(getActivity(), "录制时间太短，无法转译");
            return;
        }
        if (currentVoice < defaultHumanVoice) {
            ToastUtil.showToast("录制声音太小，无法转译");
            return;
        }
        if (getActivity() != null) {
            isFirst =false;
            seenADV =false;
            ((MainActivity) getActivity()).startVoice(type);
        }
    }

    private void stopNotice() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).stopVoice();
        }
    }


    /**
     * Releases the sound pool and stops listening, then resets the texts, the button position and
     * the hint alpha to the idle state.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        soundPoolUtils.release();
        tvStatus.setText("长按录音");
        waveView.setVisibility(View.INVISIBLE);
        audioRecordUtil.stopDbListen();
        isRecording = false;
        tvNotice2.setText("结束录制后，自动播放翻译后的声音");
        ivRecord.clearAnimation();
        ivRecord.layout((MyApplication.getScreenWidth() - ivRecord.getWidth()) / 2, 0,
                (MyApplication.getScreenWidth() + ivRecord.getWidth()) / 2, rlScape.getHeight());
        tvNoticeLeft.setAlpha(defaultNoticeAlpha);
        tvNoticeRight.setAlpha(defaultNoticeAlpha);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onPageEnd("猫狗聊天");
    }

    /**
     * Page start here and page end in onPause bracket the time spent on this tab for analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onPageStart("猫狗聊天");
        UMUtils.getInstance(getActivity()).pageAction("MGLT_Page", "进入");
    }

}
