/*
 * Shows the food guide tab: a scrollable strip of food tags for the chosen pet type and, under it,
 * the grouped food list for the selected tag. loadTag draws a cached strip at once and then asks
 * PET_FOOD_TAG, while setTagData builds one tab per tag and loads the first tag's list through
 * getFoodByTypeId, which likewise draws a cached list before asking PET_FOOD_LIST. Both callbacks
 * drop answers whose pet type or tag is no longer chosen. They redraw only when the fresh JSON
 * differs from the cached one. changeTab keeps the selected tab scrolled into view.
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
import com.pd.petdiary.model.bean.PetFoodTagBean;
import com.pd.petdiary.net.BaseBeanCallBack;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.PETCacheHelper;
import com.pd.petdiary.util.StringUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.util.UMUtils;
import com.pd.petdiary.view.adapter.AdapterFood;
import com.pd.petdiary.view.adapter.IAdapterFood;
import com.pd.petdiary.view.base.BaseTabFragment;
import com.pd.petdiary.weight.CustomerFragmentTab;
import com.pd.petdiary.weight.MyScrollview;
import com.pd.petdiary.weight.RecyclerViewNoScroll;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Fragment4 extends BaseTabFragment {
    private HorizontalScrollView svType;
    /**
     * Tabs exist only after setTagData has pointed this at the first one, so changeTab never finds
     * it null.
     */
    private View currentTab;
    private LinearLayout llFoodType;
    private RecyclerViewNoScroll rvFood;
    private MyScrollview svFood;
    private ImageView ivEmpty;
    private TextView tvLoading;
    private AdapterFood adapterFood;
    /**
     * List answers for any other tag id are dropped, so this must change whenever a new tag's list
     * is requested.
     */
    private String currentTagId;
    /**
     * This is the scroll position of svType, read again at each changeTab, so scrolls by hand and
     * a rebuilt strip count too.
     */
    private int offset = 0;
    private boolean isFirstLoading = true;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment4;
    }

    @Override
    protected String setTitleText() {
        return "什么能吃";
    }

    @Override
    protected void init() {
        svType = getRootView().findViewById(R.id.svType);
        llFoodType = getRootView().findViewById(R.id.llFoodType);
        rvFood = getRootView().findViewById(R.id.rvFood);
        ivEmpty = getRootView().findViewById(R.id.ivEmpty);
        svFood = getRootView().findViewById(R.id.svFood);
        tvLoading = getRootView().findViewById(R.id.tvLoading);
        rvFood.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterFood = new AdapterFood(getContext());
        rvFood.setAdapter(adapterFood);
        // The list stays hidden behind tvLoading until the adapter reports a finished bind, or
        // until a failed or empty answer clears the loading text.
        adapterFood.setiAdapterFood(new IAdapterFood() {
            @Override
            public void onBindComplete() {
                if (tvLoading.getVisibility() != View.GONE) {
                    tvLoading.setVisibility(View.GONE);
                }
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

    /**
     * Slot 0 of the tag cache holds this tab's strip per pet type. With nothing cached, the strip
     * keeps its old tabs until the server answers.
     */
    private void loadTag() {
        String json = PETCacheHelper.Companion.getInstance().getTag(getChooseType() + "", 0);
        if (json != null) {
            setTagData(new Gson().fromJson(json, PetFoodTagBean.class));
        }

        final Map<String, String> map = NetHelper.getBaseParameterMap();
        map.put("type", getChooseType() + "");
        // Captured so the callback can tell whether the pet type changed while the request was in
        // flight.
        final int chooseType = getChooseType();
        OkHttpUtils.post().url(NetAddress.PET_FOOD_TAG).params(map).build().execute(new BaseBeanCallBack<PetFoodTagBean>(PetFoodTagBean.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onBeanResponse(final PetFoodTagBean bean, int id) {
                // Tags for the other pet type, chosen before they came, are dropped.
                if (chooseType != getChooseType()) return;
                if ((bean.getStatus() == 1) && (bean.getData() != null && bean.getData().getTag() != null && bean.getData().getTag().size() > 0)) {
                    // The fresh bean is serialized the same way the cache was filled. An unchanged
                    // answer therefore gives an equal string, and the cached strip is not rebuilt,
                    // since rebuilding would also refetch the first tag's list.
                    String gsonJson = new Gson().toJson(bean);
                    if (json != null) {
                        if (!json.equals(gsonJson)) {
                            PETCacheHelper.Companion.getInstance().saveTag(getChooseType() + "", gsonJson, 0);
                            setTagData(bean);
                        }
                    } else {
                        PETCacheHelper.Companion.getInstance().saveTag(getChooseType() + "", gsonJson, 0);
                        setTagData(bean);
                    }
                } else {
                    // A failed or empty answer only shows the server message, and any cached strip
                    // stays.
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
     * Every rebuild selects the first tag again, so a changed server answer moves the selection
     * back to the first tag even if another was picked from the cached strip.
     */
    private void setTagData(final PetFoodTagBean bean) {
        llFoodType.removeAllViews();
        for (int i = 0; i < bean.getData().getTag().size(); i++) {
            final CustomerFragmentTab finalTab = new CustomerFragmentTab(requireActivity());
            if (i == 0) {
                currentTab = finalTab;
                currentTagId = bean.getData().getTag().get(0).getId();
                currentTab.setSelected(true);
                getFoodByTypeId(bean.getData().getTag().get(0).getId(), bean.getData().getTag().get(0).getName());
            }
            finalTab.setTxtColor(R.color.main_style_color);
            finalTab.setMarginLeft(getResources().getDimension(R.dimen.x40));
            finalTab.setTxtSize(getResources().getDimension(R.dimen.y32));
            finalTab.setViewBg(R.drawable.selector_food_type);
            finalTab.setViewWidth((int) getResources().getDimension(R.dimen.x85));
            finalTab.setViewHeight((int) getResources().getDimension(R.dimen.y5));
            finalTab.setTextInfo(bean.getData().getTag().get(i).getName());
            final int finalI = i;
            finalTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTab(finalTab);
                    // Changed before the request, so answers still pending for the previous tag
                    // fail the check in onBeanResponse.
                    currentTagId = bean.getData().getTag().get(finalI).getId();
                    getFoodByTypeId(bean.getData().getTag().get(finalI).getId(), bean.getData().getTag().get(finalI).getName());
                    svFood.smoothScrollTo(0, 0);
                }
            });

            llFoodType.addView(finalTab);
        }
    }

    /**
     * A cached list for this pet type, tag id and tag name makes rvFood visible again, but
     * tvLoading stays until the adapter's onBindComplete or a failed or empty answer.
     */
    private void getFoodByTypeId(final String tagId, final String tagName) {
        rvFood.setVisibility(View.GONE);
        tvLoading.setVisibility(View.VISIBLE);
        String json = PETCacheHelper.Companion.getInstance().getData(getChooseType() + "", tagId, tagName);
        if (json != null) {
            setFoodData(new Gson().fromJson(json, BasePetBean.class));
        }
        final Map<String, String> map = NetHelper.getBaseParameterMap();
        map.put("type", getChooseType() + "");
        map.put("tag", tagId);
        final int chooseType = getChooseType();
        OkHttpUtils.post().url(NetAddress.PET_FOOD_LIST).params(map).build().execute(new BaseBeanCallBack<BasePetBean>(BasePetBean.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // With nothing cached, no bind follows a failed request, so only this hides the
                // loading text.
                tvLoading.setVisibility(View.GONE);
            }

            @Override
            public void onBeanResponse(final BasePetBean bean, int id) {
                // A list for a tag or pet type no longer chosen is dropped.
                if (!tagId.equals(currentTagId) || chooseType != getChooseType()) return;
                if (bean.getStatus() == 1 && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                    String gsonJson = new Gson().toJson(bean);
                    // With a cached list already drawn, an equal answer changes nothing, while a
                    // different one overwrites the cache and redraws.
                    if (json != null) {
                        if (!json.equals(gsonJson)) {
                            PETCacheHelper.Companion.getInstance().saveData(getChooseType() + "", tagId, tagName, gsonJson);
                            setFoodData(bean);
                        }
                    } else {
                        PETCacheHelper.Companion.getInstance().saveData(getChooseType() + "", tagId, tagName, gsonJson);
                        setFoodData(bean);
                    }
                } else {
                    // This also runs when a cached list is showing, so a failed or empty answer
                    // replaces it with ivEmpty.
                    ToastUtil.showToast(getActivity(), bean.getMsg());
                    ivEmpty.setVisibility(View.VISIBLE);
                    rvFood.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                }
                // Runs for every parsed response to the chosen tag, whether the list was updated,
                // unchanged or empty.
                DialogUtil.dismissLoadingSmall();
            }

            @Override
            protected boolean ifDismissDialog() {
                return false;
            }
        });
    }

    /**
     * Scrolls svType by the least amount that shows the whole tab. For example, with scrollX 100,
     * width 600 and a tab spanning 650 to 800, the right check scrolls by 800 - 700 = 100 and
     * offset becomes 200.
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
        // A tab that starts left of the visible edge is left-aligned: scrollX 300 and tab left 150
        // scroll by -150. A tab wider than the strip passes both checks and ends left-aligned.
        if (offset > tab.getLeft()) {
            svType.smoothScrollBy(tab.getLeft() - offset, 0);
            offset += tab.getLeft() - offset;
        }
    }

    private void setFoodData(BasePetBean bean) {
        // The grouping keeps its insertion order in the LinkedHashMap, and the adapter gets the
        // groups in that order.
        LinkedHashMap<String, List<BasePetBean.DataBean.ListBean>> typeMap = StringUtil.getPetFoodGroup(bean.getData().getList());
        adapterFood.setDataMap(typeMap);
        rvFood.setVisibility(View.VISIBLE);
        ivEmpty.setVisibility(View.GONE);
        svFood.smoothScrollTo(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name.
        UMPostUtils.INSTANCE.onPageEnd("什么能吃");
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onPageStart("什么能吃");
        UMUtils.getInstance(getActivity()).pageAction("SMNC_Page","进入");
        if (!isFirstLoading) {
            adapterFood.refreshAd();
        }
    }
}
