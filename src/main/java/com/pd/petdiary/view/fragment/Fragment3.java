/*
 * Home screen that shows a strip of pet tabs, the selected pet's profile card and a paged diary
 * list, all loaded from the server. init builds the tab strip through loadTab. Picking the first
 * tab, or tapping any tab, sets currentPetId and requests both that pet's info and its diary
 * pages. The shared page counter and diaryList decide whether each diary response replaces or
 * extends the list. Pull-to-refresh, load-more and the EventBus handlers reset or advance page and
 * then re-run the same requests. A new head image goes through the presenter (pick dialog,
 * activity result, photo result, server update) and ends in onModifyHeadResult.
 */
package com.pd.petdiary.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dotools.umlibrary.UMPostUtils;
import com.idoabout.body.AboutActivity;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.Constant;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.DiaryBean;
import com.pd.petdiary.model.bean.MainIndexBean;
import com.pd.petdiary.model.event.EventBackUpPet;
import com.pd.petdiary.model.event.EventDiaryAdd;
import com.pd.petdiary.model.event.EventPetAdd;
import com.pd.petdiary.net.BaseBeanCallBack;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.presenter.PresentPetPhoto;
import com.pd.petdiary.util.BitmapUtil;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.ImageLoader;
import com.pd.petdiary.util.StringUtil;
import com.pd.petdiary.util.SystemUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.util.UMUtils;
import com.pd.petdiary.view.ViewPetPhoto;
import com.pd.petdiary.view.activity.ActivityAddDiary;
import com.pd.petdiary.view.activity.ActivityAddPet;
import com.pd.petdiary.view.adapter.AdapterDiary;
import com.pd.petdiary.view.base.BaseMvpFragment;
import com.pd.petdiary.view.dialog.DialogCommonNotice;
import com.pd.petdiary.view.dialog.DialogCommonNoticeSingle;
import com.pd.petdiary.view.dialog.DialogEditPet;
import com.pd.petdiary.view.dialog.ICommonDialog;
import com.pd.petdiary.view.dialog.ICommonDialogSingle;
import com.pd.petdiary.weight.CustomerFragmentTab;
import com.pd.petdiary.weight.MyScrollview;
import com.pd.petdiary.weight.RecyclerViewNoScroll;
import com.pd.petdiary.weight.roundimage.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class Fragment3 extends BaseMvpFragment<PresentPetPhoto, ViewPetPhoto> implements ViewPetPhoto {

    private ImageView ivAbout;
    private ImageView ivAdd;
    private TextView tvAdd;
    private TextView tvName;
    private TextView tvSex;
    private RelativeLayout rlSex;
    private TextView tvBirthday;
    private TextView tvWeight;
    private RoundedImageView ivHead;
    private LinearLayout llPetInfo;
    private LinearLayout llPetTab;
    private LinearLayout llMenu1;
    private LinearLayout llMenu2;
    private LinearLayout llMenu3;
    private LinearLayout llMenu4;
    private RecyclerViewNoScroll rvDiary;
    private HorizontalScrollView svMenu;
    private ImageView ivDiaryAdd;

    private SwipeToLoadLayout swipeToLoadLayout;
    private MyScrollview svDiary;


    //一堆标记位
    private View currentTab;
    /**
     * 1-based diary page sent as "page" to the diary request. Refresh, tab clicks and the event
     * handlers set it back to 1, and load-more increments it. The response callback lowers it
     * again when a later page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Id of the pet whose tab is selected; null until loadTab receives at least one tab. While it
     * is null or empty, the diary entry points open the add-pet prompt instead of
     * ActivityAddDiary.
     */
    private String currentPetId;
    /**
     * Horizontal scroll position of svMenu as changeTab computes it. Only changeTab updates it, so
     * it reflects the scrolls that changeTab itself requested.
     */
    private int offset = 0;

    /**
     * Diaries from every page loaded so far. It is handed whole to the adapter after each
     * response, and cleared when page 1 is fetched again.
     */
    private List<DiaryBean.DataBean.ListBean> diaryList = new ArrayList<>();

    private PresentPetPhoto presentPetPhoto;
    /**
     * Uploaded head image URL kept by onPhotoResult so that onModifyHeadResult can display it once
     * the server update reports back.
     */
    private String headOssUrl;

    private AdapterDiary adapterDiary;



    /**
     * Set true when a diary request starts and back to false 500 ms after its response arrives.
     */
    private boolean isLoading;

    /**
     * Binds the views, attaches the diary adapter, applies the light font to the birthday and
     * weight texts, starts the first tab load and wires the click and swipe handlers.
     */
    @Override
    protected void init() {
        ivAbout = getView().findViewById(R.id.img_about);
        ivAdd = getView().findViewById(R.id.ivAdd);
        tvAdd = getView().findViewById(R.id.tvAdd);
        tvName = getView().findViewById(R.id.tvName);
        tvSex = getView().findViewById(R.id.tvSex);
        rlSex = getView().findViewById(R.id.rlSex);
        tvBirthday = getView().findViewById(R.id.tvBirthday);
        tvWeight = getView().findViewById(R.id.tvWeight);
        ivHead = getView().findViewById(R.id.ivHead);
        llPetInfo = getView().findViewById(R.id.llPetInfo);
        llPetTab = getView().findViewById(R.id.llPetTab);
        llMenu1 = getView().findViewById(R.id.llMenu1);
        llMenu2 = getView().findViewById(R.id.llMenu2);
        llMenu3 = getView().findViewById(R.id.llMenu3);
        llMenu4 = getView().findViewById(R.id.llMenu4);
        rvDiary = getView().findViewById(R.id.rvDiary);
        svMenu = getView().findViewById(R.id.svMenu);
        ivDiaryAdd = getView().findViewById(R.id.ivDiaryAdd);

        swipeToLoadLayout = getView().findViewById(R.id.swipeToLoadLayout);
        svDiary = getView().findViewById(R.id.swipe_target);

        rvDiary.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDiary.setAdapter(adapterDiary = new AdapterDiary(getActivity()));
        // The adapter's add button leads to the same "add a pet first" prompt that the diary menu
        // uses when no pet is selected.
        adapterDiary.setiAdapterDiary(new AdapterDiary.IAdapterDiary() {
            @Override
            public void onClickAdd() {
                UMUtils.getInstance(getActivity()).functionAction("SY_LieBiao_ChuangJianChongWu","点击");
                addPet();
            }
        });

        StringUtil.changeFont(tvBirthday, "font/SourceHanSansCN-ExtraLight-2.otf");
        StringUtil.changeFont(tvWeight, "font/SourceHanSansCN-ExtraLight-2.otf");

        // false means the one-time "archive created" dialog in loadTab is not shown on this first
        // load.
        loadTab(false);
        setListener();
    }

    private void setListener() {
        // After a 500 ms delay, restarts at page 1 and refetches diaries (without a pid if no pet
        // is selected) and the pet card, then stops the refresh spinner.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToLoadLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable is posted with a delay, so the fragment may have lost its
                        // activity by the time it runs.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        //在这里进行是数据请求
                        page = 1;
                        getDiaryByPetId(currentPetId);
                        if (currentPetId != null) {
                            getPetInfoById(currentPetId);
                        }

                        swipeToLoadLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Load-more advances page before the request, so the callback appends instead of clearing.
        // The pet card is also refetched with each page.
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                swipeToLoadLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        page++;
                        if (currentPetId != null) {
                            getDiaryByPetId(currentPetId);
                            getPetInfoById(currentPetId);
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                }, 500);
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Tells ActivityAddPet whether at least one pet already exists.
                bundle.putBoolean(Constant.IntentKeys.HAS_PET, currentPetId != null);
                redirectTo(ActivityAddPet.class, false, bundle);
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectTo(ActivityAddPet.class);
                UMUtils.getInstance(getActivity()).functionAction("SY_TouXiang_XinZengRiJi","点击");
            }
        });

        // With a selected pet, the head opens the edit dialog (change head or copy code). Without
        // one, it goes straight to adding a pet.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPetId != null) {
                    DialogEditPet editPetDialog = new DialogEditPet(getActivity());
                    editPetDialog.setiDialogEditPet(new DialogEditPet.IDialogEditPet() {
                        @Override
                        public void onChangeHead() {
                            // Starts the photo chain that returns through onActivityResult and
                            // onPhotoResult.
                            presentPetPhoto.showPickPictureDialog();
                            UMUtils.getInstance(getActivity()).functionAction("SY_SheZhiTouXiang", "点击");
                        }

                        @Override
                        public void onCopyCode() {
                            // Copies the user id as the backup code. The toast appears only when
                            // the copy reports success, but the rate dialog is shown either way.
                            if (SystemUtil.copyToBorad(getActivity(), AppConfig.getUserId())) {
                                ToastUtil.showToast(getActivity(), "已复制到剪切板");
                            }
                            if (getActivity() != null) {
                                DialogUtil.showRate(getActivity());
                            }
                            UMUtils.getInstance(getActivity()).functionAction("SY_FuZhiMiYao", "点击");
                        }

                        @Override
                        public boolean onCancel() {
                            return true;
                        }
                    });
                    // The dialog is built first and shown only if the host activity is still
                    // alive.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    editPetDialog.show();
                } else {
                    redirectTo(ActivityAddPet.class);
                    UMUtils.getInstance(getActivity()).functionAction("SY_TouXiang_ChuangJianChongWu", "点击");
                }
            }
        });

        // Each of the four menu entries opens the diary editor with its own diary type. All of
        // them fall back to addPet when no pet is selected.
        llMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirect2AddDiary(Constant.DiaryType.DIARY_NORMAL);
                UMUtils.getInstance(getActivity()).functionAction("SY_Tab_XinZengRiJi","点击");
            }
        });

        llMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirect2AddDiary(Constant.DiaryType.DIARY_WEIGHT);
                UMUtils.getInstance(getActivity()).functionAction("SY_Tab_TiZhong","点击");
            }
        });

        llMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirect2AddDiary(Constant.DiaryType.DIARY_NOTICE);
                UMUtils.getInstance(getActivity()).functionAction("SY_Tab_TiXing","点击");
            }
        });

        llMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirect2AddDiary(Constant.DiaryType.DIARY_CASE);
                UMUtils.getInstance(getActivity()).functionAction("SY_Tab_BingLi","点击");
            }
        });

        ivAbout.setOnClickListener(v -> startActivity(new Intent(requireContext(), AboutActivity.class)));


        ivDiaryAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirect2AddDiary(Constant.DiaryType.DIARY_NORMAL);
                UMUtils.getInstance(getActivity()).functionAction("SY_XinZengRiJi","点击");
            }
        });
    }

    /**
     * Treats both a null and an empty pet id as "no pet" and shows the add-pet prompt instead of
     * opening the editor.
     */
    private void redirect2AddDiary(int diaryType) {
        if (currentPetId != null && !"".equals(currentPetId)) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.IntentKeys.DIARY_TYPE, diaryType);
            bundle.putString(Constant.IntentKeys.PET_ID, currentPetId);
            redirectTo(ActivityAddDiary.class, false, bundle);
        } else {
            addPet();
        }
    }

    /**
     * Confirmation dialog whose confirm button opens ActivityAddPet. Cancel does nothing, and the
     * dialog is not shown if the activity is gone or finishing.
     */
    private void addPet() {
        DialogCommonNotice notice = new DialogCommonNotice(getActivity());
        notice.setTitleHiden();
        notice.setMsgTxt("请先添加您的爱宠");
        notice.setSureTxt("去添加");
        notice.setCancelTxt("取消");
        notice.setICommonDialog(new ICommonDialog() {
            @Override
            public void onSurePressed() {
                redirectTo(ActivityAddPet.class);
            }

            @Override
            public void onCancelPressed() {

            }
        });
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        notice.show();
    }

    /**
     * Fetches the pet tab list from MAIN_INDEX and rebuilds llPetTab. isAdd is true only when
     * called from the pet-added event, which enables the first-pet dialog.
     */
    private void loadTab(boolean isAdd) {
        DialogUtil.showLoadingSmall(getActivity());
        Map<String, String> map = NetHelper.getBaseParameterMap();
        OkHttpUtils.post()
                .url(NetAddress.MAIN_INDEX)
                .params(map)
                .build()
                .execute(new BaseBeanCallBack<MainIndexBean>(MainIndexBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onBeanResponse(MainIndexBean bean, int id) {
                        super.onBeanResponse(bean, id);
                        // Status 1 with data: the tabs are built. Status 1 with an empty tab list,
                        // or status 2: there is no pet, so the add text is shown and diaries are
                        // fetched without a pid. Any other status shows the server message.
                        if (bean.getStatus() == 1 && bean.getData() != null) {
                            if (bean.getData().getTab() != null && bean.getData().getTab().size() > 0) {
                                // Old tabs are removed first, so a reload after adding or
                                // restoring a pet does not duplicate the strip.
                                llPetTab.removeAllViews();
                                for (int i = 0; i < bean.getData().getTab().size(); i++) {
                                    final CustomerFragmentTab finalTab = new CustomerFragmentTab(getActivity());
                                    //第一个tab默认选中
                                    if (i == 0) {
                                        currentTab = finalTab;
                                        currentPetId = bean.getData().getTab().get(0).getId();
                                        finalTab.setSelected(true);
                                        //获取关联的宠物信息 和 日记信息
                                        getPetInfoById(bean.getData().getTab().get(0).getId());
                                        getDiaryByPetId(bean.getData().getTab().get(0).getId());
                                    }

                                    finalTab.setTxtColor(R.color.white);
                                    finalTab.setMarginLeft(getResources().getDimension(R.dimen.x30));
                                    finalTab.setTxtSize(getResources().getDimension(R.dimen.y36));
                                    finalTab.setViewBg(R.drawable.selector_pet_tab);
                                    finalTab.setTextInfo(bean.getData().getTab().get(i).getNickname());

                                    // The loop index is captured so each click handler reads its
                                    // own pet id from the response.
                                    final int finalI = i;
                                    finalTab.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // page is reset before the request so that the diary
                                            // callback clears the previous pet's entries instead
                                            // of appending to them.
                                            page = 1;
                                            changeTab(finalTab);
                                            currentPetId = bean.getData().getTab().get(finalI).getId();
                                            getPetInfoById(bean.getData().getTab().get(finalI).getId());
                                            getDiaryByPetId(bean.getData().getTab().get(finalI).getId());
                                        }
                                    });
                                    llPetTab.addView(finalTab);
                                }
                                // Shown only when exactly one tab exists after a pet-added event,
                                // i.e. right after the first pet was created. It displays the user
                                // id as the backup key with a copy button.
                                if (bean.getData().getTab().size() == 1 && isAdd) {
                                    DialogCommonNoticeSingle single = new DialogCommonNoticeSingle(getContext());
                                    single.setTitleTxt("真棒");
                                    single.setMsgTxt("成功建立爱宠档案\n请妥善保管您的备份密钥");
                                    single.setMsg2Txt(AppConfig.getUserId());
                                    single.setSureTxt("复制");
                                    single.setDialogSingle(new ICommonDialogSingle() {
                                        @Override
                                        public void onSingleSurePressed() {
                                            if (SystemUtil.copyToBorad(getActivity(), AppConfig.getUserId())) {
                                                ToastUtil.showToast(getContext(), "复制成功！");
                                            }

                                        }
                                    });
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        single.show();
                                    }
                                }
                                // Once tabs exist, the add text is hidden and the pet card is
                                // revealed.
                                tvAdd.setVisibility(View.GONE);
                                llPetInfo.setVisibility(View.VISIBLE);
                            } else {
                                getDiaryByPetId(null);
                                tvAdd.setVisibility(View.VISIBLE);

                            }
                        } else if (bean.getStatus() == 2) {
                            getDiaryByPetId(null);
                            tvAdd.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showToast(getActivity(), bean.getMsg());
                        }
                    }
                });
    }

    /**
     * Selects the tapped tab and scrolls svMenu just enough to show it fully. A tap on the already
     * selected tab does nothing.
     */
    private void changeTab(View tab) {
        if (currentTab == tab) {
            return;
        }
        currentTab.setSelected(false);
        tab.setSelected(true);
        currentTab = tab;
        int scrollViewWidth = svMenu.getWidth();
        // The tab sticks out on the right. Example: width 600, offset 0, tab right edge 750, so
        // the strip scrolls by 150 and offset becomes 150.
        if (offset + scrollViewWidth < tab.getRight()) {
            svMenu.smoothScrollBy(tab.getRight() - (offset + scrollViewWidth), 0);
            offset += tab.getRight() - (scrollViewWidth + offset);
        }
        // The tab sticks out on the left. Example: offset 150, tab left edge 100, so the strip
        // scrolls by -50 and offset becomes 100.
        if (offset > tab.getLeft()) {
            svMenu.smoothScrollBy(tab.getLeft() - offset, 0);
            offset += tab.getLeft() - offset;
        }
    }

    /**
     * Requests one pet's details (pid plus the user id as code, or an empty code) and fills the
     * profile card. The head image comes from a locally saved copy when one is recorded and still
     * exists.
     */
    private void getPetInfoById(String petId) {
        DialogUtil.showLoadingSmall(getContext());
        Map<String, String> map = NetHelper.getBaseParameterMap();
        map.put("pid", petId);
        map.put("code", AppConfig.getUserId() == null ? "" : AppConfig.getUserId());
        OkHttpUtils.post()
                .url(NetAddress.MAIN_GET_PET)
                .params(map)
                .build()
                .execute(new BaseBeanCallBack<MainIndexBean>(MainIndexBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onBeanResponse(MainIndexBean bean, int id) {
                        super.onBeanResponse(bean, id);
                        if (bean.getStatus() == 1 && bean.getData() != null) {
                            try {
                                //判断本地存有头像
                                if (AppConfig.getPetHeadLocalUrl(petId) != null) {
                                    String localPath = AppConfig.getPetHeadLocalUrl(petId);
                                    final File file = new File(localPath);
                                    //本地图片是否存在
                                    if (file.exists()) {
                                        Glide.with(getActivity()).asBitmap().load(file).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                ImageLoader.load(file, ivHead);
                                            }

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);

                                                saveLocalHead(bean, petId);
                                            }
                                        });
                                        //不存在则重新下载 保存 缓存 记录
                                    } else {
                                        saveLocalHead(bean, petId);
                                    }
                                } else {
                                    saveLocalHead(bean, petId);
                                }


                            } catch (Exception ex) {
                                ImageLoader.load(bean.getData().getHead_img(), ivHead);
                            }

                            tvName.setText(bean.getData().getNickname());
                            tvBirthday.setText(bean.getData().getBirthday());
                            tvSex.setText(bean.getData().getSex_title());
                            tvWeight.setText(bean.getData().getWeight());
                            // Type 1 gets the dog tag background, and every other type gets the
                            // cat one.
                            if (bean.getData().getType() == 1) {
                                rlSex.setBackgroundResource(R.drawable.bg_tag_dog);
                            } else {
                                rlSex.setBackgroundResource(R.drawable.bg_tag_cat);
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), bean.getMsg());
                        }
                    }

                    // Shows the remote head at once, then saves it to disk. On success, the path
                    // is recorded per pet so the next getPetInfoById can use the local file. A
                    // failed save is ignored.
                    private void saveLocalHead(MainIndexBean bean, String petId) {
                        ImageLoader.load(bean.getData().getHead_img(), ivHead);
                        BitmapUtil.savePic(getActivity(), bean.getData().getHead_img(), false, new BitmapUtil.ISavePic() {
                            @Override
                            public void onSuccess(File file) {
                                AppConfig.setHeadMap(petId, file.getAbsolutePath());
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                });
    }

    /**
     * Loads one diary page for the given pet, or with no pid when the id is null or empty, and
     * merges the result into diaryList according to page.
     */
    private void getDiaryByPetId(String petId) {
        isLoading = true;
        DialogUtil.showLoadingSmall(getActivity());
        Map<String, String> map = NetHelper.getBaseParameterMap();
        if (petId != null && !"".equals(petId)) {
            map.put("pid", petId);
        }
        map.put("code", AppConfig.getUserId() == null ? "" : AppConfig.getUserId());
        map.put("page", "" + page);
        OkHttpUtils.post()
                .url(NetAddress.MAIN_DIARY_LIST)
                .params(map)
                .build()
                .execute(new BaseBeanCallBack<DiaryBean>(DiaryBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onBeanResponse(DiaryBean bean, int id) {
                        // On page 1 the list is cleared before adding, so refresh, a tab switch or
                        // an event replaces the list instead of extending it.
                        if (bean.getStatus() == 1 && bean.getData() != null) {
                            if (page == 1) {
                                diaryList.clear();
                            }
                            if (bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                                diaryList.addAll(bean.getData().getList());
                                // The rate dialog appears once, when the accumulated count first
                                // reaches AppConfig.showRateDiaryCount. The flag is stored even if
                                // no activity was available to show it.
                                if (diaryList.size() >= AppConfig.showRateDiaryCount && !AppConfig.isShowRateByDiary()) {
                                    if ( getActivity() != null) {
                                        DialogUtil.showRate(getActivity());
                                    }
                                    AppConfig.setShowRateByDiary();
                                }
                            } else {
                                // An empty page 1 only shows a notice. An empty later page rolls
                                // page back, so the next load-more asks for the same number again
                                // (page 3 empty, so page becomes 2, and the next swipe requests
                                // 3).
                                if (page == 1) {
                                    ToastUtil.showToast(requireContext(), "未查询到数据");
                                }else {
                                    page--;
                                    ToastUtil.showToast(requireContext(),"没有更多了");
                                }
                            }
                            adapterDiary.setDataList(diaryList);
                        } else {
                            // On a failure status, a later page is rolled back by one. A failed
                            // page 1 empties the list shown by the adapter.
                            if (page > 1) {
                                page--;
                            }else {
                                page = 1;
                                diaryList.clear();
                                adapterDiary.setDataList(diaryList);
                            }
                        }
                        // isLoading is cleared half a second after the response rather than right
                        // away.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                            }
                        },500);
                    }
                });
    }

    /**
     * A new pet was added: reload tabs from page 1 with isAdd true, which can trigger the
     * first-pet backup key dialog.
     */
    @Subscribe
    public void onEvent(EventPetAdd event) {
        page = 1;
        loadTab(true);
    }

    /**
     * A diary was added: refresh the current pet's card and reload its diaries from page 1.
     */
    @Subscribe
    public void onEvent(EventDiaryAdd event) {
        page = 1;
        getPetInfoById(currentPetId);
        getDiaryByPetId(currentPetId);
    }

    /**
     * A backup was restored: reload the tabs from page 1 without the first-pet dialog.
     */
    @Subscribe
    public void onEvent(EventBackUpPet event) {
        page = 1;
        loadTab(false);
    }

    /**
     * Keeps the uploaded URL for onModifyHeadResult, asks the presenter to update the pet's head
     * on the server, and records the local file so the next pet load can show it from disk.
     */
    @Override
    public void onPhotoResult(String headOssUrl, String localUrl) {
        this.headOssUrl = headOssUrl;
        presentPetPhoto.modifyHeadImg(currentPetId,headOssUrl,this);
        AppConfig.setHeadMap(currentPetId, localUrl);
    }

    /**
     * Switches to the UI thread before showing the new head from headOssUrl and offering the rate
     * dialog. Nothing happens if the fragment has no activity.
     */
    @Override
    public void onModifyHeadResult(int result) {
        if (getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadHead(headOssUrl,ivHead);
                    DialogUtil.showRate(getActivity());
                }
            });
        }
    }

    /**
     * Only successful results are passed to the presenter, together with this fragment as the view
     * to call back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            presentPetPhoto.onChooseResult(requestCode, data,this);
        }
    }

    /**
     * Also keeps the presenter in a field so the click handlers and photo callbacks can call it
     * directly.
     */
    @Override
    protected PresentPetPhoto createPresenter() {
        presentPetPhoto = new PresentPetPhoto(requireActivity());
        return presentPetPhoto;
    }

    /**
     * Ends the page-duration tracking that onResume starts.
     */
    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onPageEnd("首页");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking and logs a page-entry event each time the fragment resumes.
        UMPostUtils.INSTANCE.onPageStart("首页");
        UMUtils.getInstance(getActivity()).pageAction("SY_Page","进入");
    }

    /**
     * The fragment acts as its own view for the presenter.
     */
    @Override
    protected ViewPetPhoto createView() {
        return this;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment3;
    }
}
