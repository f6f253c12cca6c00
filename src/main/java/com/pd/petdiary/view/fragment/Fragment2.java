/*
 * Lists pet sounds for the chosen animal. The adapter is filled first from PETCacheHelper and then
 * from a POST to NetAddress.PET_SOUND. Switching animal reloads the list and releases any media
 * the adapter is playing. A server answer replaces the list and the cache only when its JSON
 * differs from the cached copy.
 */
package com.pd.petdiary.view.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dotools.umlibrary.UMPostUtils;
import com.google.gson.Gson;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.PetVoiceBean;
import com.pd.petdiary.net.BaseBeanCallBack;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.PETCacheHelper;
import com.pd.petdiary.util.UMUtils;
import com.pd.petdiary.view.adapter.AdapterPetVoice;
import com.pd.petdiary.view.base.BaseTabFragment;
import com.pd.petdiary.weight.RecyclerViewNoScroll;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Map;

import okhttp3.Call;

public class Fragment2 extends BaseTabFragment {

    private RecyclerViewNoScroll rvVoice;

    private AdapterPetVoice adapterPetVoice;

    /**
     * Never changed here, so every request asks for page 1.
     */
    private int page = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment2;
    }


    @Override
    protected String setTitleText() {
        return "猫狗语言";
    }


    /**
     * Starts on dogs (type 3) and marks the first load done, so later onResume calls refresh the
     * adapter's ad.
     */
    @Override
    protected void init() {
        rvVoice = getRootView().findViewById(R.id.rvVoice);
        rvVoice.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterPetVoice = new AdapterPetVoice(getActivity());
        rvVoice.setAdapter(adapterPetVoice);
        load(3);
        isFirstLoading =false;
    }

    /**
     * Type 2 loads cats (typeId 666) and type 3 loads dogs (typeId 999). The cache entry is also
     * keyed by getChooseType(). Any other type skips the cache read.
     */
    private void load(int type) {
        DialogUtil.showLoadingSmall(getActivity());
        // The type number itself is sent as the "type" request parameter.
        String key = "" + type;
        String name = "狗";
        // These defaults remain only for types other than 2 or 3, which also read no cache.
        String typeId = "666";
        String dataCache = null;
        if(type ==2 ){
            typeId ="666";
            name ="猫";
            dataCache = PETCacheHelper.Companion.getInstance().getData(getChooseType()+"","666","猫");
        } else if(type == 3) {
            typeId ="999";
            name ="狗";
            dataCache = PETCacheHelper.Companion.getInstance().getData(getChooseType()+"","999","狗");
        }
        // A cached copy is shown at once, before the request returns.
        if(dataCache != null){
            Gson gson =new Gson();
            PetVoiceBean bean =gson.fromJson(dataCache, PetVoiceBean.class);
            adapterPetVoice.setDataList(bean.getData().getList());
        }
        Map<String, String> params = NetHelper.getBaseParameterMap();
        params.put("type", key);
        params.put("page", "" + page);
        // The final copies let the callback use these values; chooseType records the choice as it
        // was when the request was sent.
        String finalDataCache = dataCache;
        String finalTypeId = typeId;
        String finalName = name;
        int chooseType = getChooseType();
        OkHttpUtils
                .post()
                .url(NetAddress.PET_SOUND)
                .params(params)
                .build()
                .execute(new BaseBeanCallBack<PetVoiceBean>(PetVoiceBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onBeanResponse(PetVoiceBean serverBean, int id) {
                        // An answer for the other animal, chosen before it came, is dropped.
                        if (chooseType != getChooseType()) return;
                        // Only status 1 with a non-empty list changes anything; any other answer
                        // leaves the cached or previous list on screen.
                        if(serverBean.getStatus() ==1 ){
                            if(serverBean.getData() == null) return;
                            if(serverBean.getData().getList() == null || serverBean.getData().getList().size() <=0 ) return;
                            Gson gson =new Gson();
                            // The whole serialized bean is compared, so a change in any field, not
                            // only the list, triggers a save and a redraw.
                            String json = gson.toJson(serverBean);
                            // 仅在服务端数据与缓存不同时更新缓存和列表
                            if(finalDataCache != null){
                                if(!finalDataCache.equals(json)){
                                    // getChooseType() here equals chooseType because of the check
                                    // above, so the answer is cached under the choice that asked
                                    // for it.
                                    PETCacheHelper.Companion.getInstance().saveData(getChooseType()+"", finalTypeId, finalName,json);
                                    adapterPetVoice.setDataList(serverBean.getData().getList());
                                }
                            }else {
                                PETCacheHelper.Companion.getInstance().saveData(getChooseType()+"", finalTypeId, finalName,json);
                                adapterPetVoice.setDataList(serverBean.getData().getList());
                            }
                        }
                    }
                });
    }

    @Override
    protected void chooseCat() {
        // Loading the cat list also stops any sound the adapter is playing for the dog list;
        // chooseDog does the reverse.
        super.chooseCat();
        load(2);
        adapterPetVoice.releaseMedia();
    }

    @Override
    protected void chooseDog() {
        super.chooseDog();
        load(3);
        adapterPetVoice.releaseMedia();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Media is released on both view destruction and detach.
        adapterPetVoice.releaseMedia();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapterPetVoice.releaseMedia();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onPageEnd("猫狗语言");
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onPageStart("猫狗语言");
        UMUtils.getInstance(getActivity()).pageAction("MGYY_Page", "进入");
        // The adapter's ad is refreshed only on resumes after init has cleared isFirstLoading.
        if(!isFirstLoading){
            adapterPetVoice.refreshAd();
        }
    }

    /**
     * Starts true and is set false at the end of init.
     */
    private boolean isFirstLoading = true;

}
