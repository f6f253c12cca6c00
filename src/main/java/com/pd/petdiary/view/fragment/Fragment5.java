/*
 * Shows the behavior guide tab: a scrollable strip of behavior tags for the chosen pet type and,
 * under it, the grouped behavior list for the selected tag. loadTag draws a cached strip at once
 * and then asks PET_BEHAVIOR_TAG, while setTagData builds one tab per tag and loads the first
 * tag's list through getBehaviorByTypeId, which draws a cached list before asking
 * PET_BEHAVIOR_LIST. Both callbacks drop answers for a pet type or tag no longer chosen. They
 * redraw only when the fresh JSON differs from the cached copy. changeTab scrolls the strip so the
 * selected tab is in view.
 */
package com.pd.petdiary.view.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dotools.umlibrary.UMPostUtils;
import com.google.gson.Gson;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.BasePetBean;
import com.pd.petdiary.model.bean.PetBehaviorTagBean;
import com.pd.petdiary.net.BaseBeanCallBack;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.util.PETCacheHelper;
import com.pd.petdiary.util.StringUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.util.UMUtils;
import com.pd.petdiary.view.adapter.AdapterBehavior;
import com.pd.petdiary.view.adapter.IAdapterBehavior;
import com.pd.petdiary.view.base.BaseTabFragment;
import com.pd.petdiary.weight.CustomerFragmentTab;
import com.pd.petdiary.weight.MyScrollview;
import com.pd.petdiary.weight.RecyclerViewNoScroll;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Fragment5 extends BaseTabFragment{
    private HorizontalScrollView svType;
    /**
     * setTagData points this at the first tab of each strip it builds, before any tab can be
     * clicked, so changeTab never finds it null.
     */
    private View currentTab;
    private LinearLayout llType;
    private RecyclerViewNoScroll rvBehavior;
    private MyScrollview svBehavior;
    private ImageView ivEmpty;
    private TextView tvLoading;
    private AdapterBehavior adapterBehavior;
    /**
     * Compared in the list callback, so a slower answer for an earlier tag cannot overwrite the
     * list of the tag now chosen.
     */
    private String currentTagId;
    /**
     * This is the scroll position of svType, read again at each changeTab, so scrolls by hand and
     * a rebuilt strip count too.
     */
    private int offset = 0;
    /**
     * onResume calls refreshAd on the adapter only after init has set this to false.
     */
    private boolean isFirstLoading = true;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment5;
    }

    @Override
    protected String setTitleText() {
        return "什么能做";
    }

    @Override
    protected void init() {
        svType = getRootView().findViewById(R.id.svType);
        llType = getRootView().findViewById(R.id.llType);
        rvBehavior = getRootView().findViewById(R.id.rvBehavior);
        ivEmpty = getRootView().findViewById(R.id.ivEmpty);
        svBehavior = getRootView().findViewById(R.id.svBehavior);
        tvLoading = getRootView().findViewById(R.id.tvLoading);
        rvBehavior.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterBehavior = new AdapterBehavior(getContext());
        rvBehavior.setAdapter(adapterBehavior);
        // Hides the loading text on every finished bind. Failed or empty answers hide it in the
        // callbacks instead.
        adapterBehavior.setiAdapterBehavior(new IAdapterBehavior() {
            @Override
            public void onBindComplete() {
                tvLoading.setVisibility(View.GONE);
            }
        });

        loadTag();
        isFirstLoading = false;
    }

    @Override
    protected void chooseDog() {
        super.chooseDog();
        loadTag();
    }

    @Override
    protected void chooseCat() {
        super.chooseCat();
        loadTag();
    }

    private void loadTag() {
        // Slot 1 of the tag cache holds this tab's strip per pet type. With no cached copy, the
        // strip keeps its old tabs until the server answers.
        String json = PETCacheHelper.Companion.getInstance().getTag(getChooseType() + "", 1);
        if (json != null) {
            setTagData(new Gson().fromJson(json, PetBehaviorTagBean.class));
        }

        final Map<String, String> map = NetHelper.getBaseParameterMap();
        map.put("type", getChooseType() + "");
        final int chooseType = getChooseType();
        OkHttpUtils.post().url(NetAddress.PET_BEHAVIOR_TAG).params(map).build().execute(new BaseBeanCallBack<PetBehaviorTagBean>(PetBehaviorTagBean.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onBeanResponse(final PetBehaviorTagBean bean, int id) {
                // Tags for the other pet type, chosen before they came, are dropped.
                if (chooseType != getChooseType()) return;
                if ((bean.getStatus() == 1) && (bean.getData() != null && bean.getData().getTag() != null && bean.getData().getTag().size() > 0)) {
                    // Serializing the fresh bean the same way the cache was written makes an
                    // unchanged answer compare equal, so the strip already drawn from cache is not
                    // rebuilt, and the first tag's list is not fetched again.
                    String gsonJson = new Gson().toJson(bean);
                    if (json != null) {
                        if (!json.equals(gsonJson)) {
                            PETCacheHelper.Companion.getInstance().saveTag(getChooseType() + "", gsonJson, 1);
                            setTagData(bean);
                        }
                    } else {
                        PETCacheHelper.Companion.getInstance().saveTag(getChooseType() + "", gsonJson, 1);
                        setTagData(bean);
                    }
                } else {
                    // Only a message is shown, and a strip drawn from cache stays in place.
                    ToastUtil.showToast(getActivity(), bean.getMsg());
                }
            }

            @Override
            protected boolean ifDismissDialog() {
                return false;
            }
        });
    }

    /**
     * Each call empties llType and selects the first tag, so redrawing after a changed server
     * answer drops any selection made on the cached strip.
     */
    private void setTagData(final PetBehaviorTagBean bean) {
        llType.removeAllViews();
        for (int i = 0; i < bean.getData().getTag().size(); i++) {
            final CustomerFragmentTab finalTab = new CustomerFragmentTab(requireActivity());
            if (i == 0) {
                currentTab = finalTab;
                // Set before the request so the first tag's answer passes the currentTagId check.
                currentTagId = bean.getData().getTag().get(0).getId();
                currentTab.setSelected(true);
                getBehaviorByTypeId(bean.getData().getTag().get(0).getId(), bean.getData().getTag().get(0).getName());
            }
            finalTab.setTxtColor(R.color.main_style_color);
            finalTab.setMarginLeft(getResources().getDimension(R.dimen.x40));
            finalTab.setTxtSize(getResources().getDimension(R.dimen.y32));
            finalTab.setViewHeight((int) getResources().getDimension(R.dimen.y5));
            finalTab.setViewBg(R.drawable.selector_food_type);
            finalTab.setTextInfo(bean.getData().getTag().get(i).getName());
            // Copied to a final local because the anonymous click listener may only capture
            // effectively final variables.
            final int finalI = i;
            finalTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTab(finalTab);
                    // Changed before the new request, so answers still pending for the previous
                    // tag are dropped in onBeanResponse.
                    currentTagId = bean.getData().getTag().get(finalI).getId();
                    getBehaviorByTypeId(bean.getData().getTag().get(finalI).getId(), bean.getData().getTag().get(finalI).getName());
                }
            });

            llType.addView(finalTab);
        }
    }

    /**
     * The data cache is keyed by pet type, tag id and tag name. A cached list is drawn at once and
     * makes rvBehavior visible, while tvLoading stays until onBindComplete or the server answers
     * with a failure or an empty list.
     */
    private void getBehaviorByTypeId(final String tagId, final String tagName) {
        rvBehavior.setVisibility(View.GONE);
        tvLoading.setVisibility(View.VISIBLE);
        String json = PETCacheHelper.Companion.getInstance().getData(getChooseType() + "", tagId, tagName);
        if (json != null) {
            setBehaviorData(new Gson().fromJson(json, BasePetBean.class));
        }

        final Map<String, String> map = NetHelper.getBaseParameterMap();
        map.put("type", getChooseType() + "");
        map.put("tag", tagId);
        final int chooseType = getChooseType();
        OkHttpUtils.post().url(NetAddress.PET_BEHAVIOR_LIST).params(map).build().execute(new BaseBeanCallBack<BasePetBean>(BasePetBean.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // With nothing cached, no bind follows a failed request, so only this clears the
                // loading text.
                tvLoading.setVisibility(View.GONE);
            }

            @Override
            public void onBeanResponse(final BasePetBean bean, int id) {
                // A list for a tag or pet type no longer chosen is dropped.
                if (!tagId.equals(currentTagId) || chooseType != getChooseType()) return;
                if (bean.getStatus() == 1 && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                    String gsonJson = new Gson().toJson(bean);
                    // An equal answer leaves the cached list as drawn, and a different one is
                    // saved and drawn instead.
                    if (json != null) {
                        if (!json.equals(gsonJson)) {
                            PETCacheHelper.Companion.getInstance().saveData(getChooseType() + "", tagId, tagName, gsonJson);
                            setBehaviorData(bean);
                        }
                    } else {
                        PETCacheHelper.Companion.getInstance().saveData(getChooseType() + "", tagId, tagName, gsonJson);
                        setBehaviorData(bean);
                    }
                } else {
                    // This runs even when a cached list is showing, so a failed or empty answer
                    // replaces it with ivEmpty.
                    ToastUtil.showToast(getActivity(), bean.getMsg());
                    ivEmpty.setVisibility(View.VISIBLE);
                    rvBehavior.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                }
            }

            @Override
            protected boolean ifDismissDialog() {
                return false;
            }
        });
    }

    /**
     * getPetBehaviorGroup splits the flat list into named groups, which the LinkedHashMap keeps in
     * insertion order for the adapter. The outer scroll view then returns to its top.
     */
    private void setBehaviorData(BasePetBean bean) {
        LinkedHashMap<String, List<BasePetBean.DataBean.ListBean>> typeMap = StringUtil.getPetBehaviorGroup(bean.getData().getList());
        adapterBehavior.setDataMap(typeMap);
        rvBehavior.setVisibility(View.VISIBLE);
        ivEmpty.setVisibility(View.GONE);
        svBehavior.smoothScrollTo(0, 0);
    }

    /**
     * Scrolls svType only as far as needed to show the whole tab. For example, scrollX 100, width
     * 600 and tab right 800 scroll by 100, leaving offset 200.
     */
    private void changeTab(final View tab) {
        if (currentTab == tab) {
            return;
        }

        currentTab.setSelected(false);
        tab.setSelected(true);
        currentTab = tab;

        // Scroll the tab strip so that the selected tab is fully visible
        offset = svType.getScrollX();
        int svLength = svType.getWidth();
        if (offset + svLength < tab.getRight()) {
            svType.smoothScrollBy(tab.getRight() - (offset + svLength), 0);
            offset += tab.getRight() - (offset + svLength);
        }
        // Left-aligns a tab that starts before the visible edge, so scrollX 300 and tab left 150
        // scroll by -150. A tab wider than the strip meets both checks and ends left-aligned.
        if (offset > tab.getLeft()) {
            svType.smoothScrollBy(tab.getLeft() - offset, 0);
            offset += tab.getLeft() - offset;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page period opened by onPageStart in onResume under the same name.
        UMPostUtils.INSTANCE.onPageEnd("什么能做");
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onPageStart("什么能做");
        UMUtils.getInstance(getActivity()).pageAction("SMNZ_Page","进入");
        if (!isFirstLoading) {
            adapterBehavior.refreshAd();
        }
    }
}
