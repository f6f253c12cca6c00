/*
 * Shows food entries grouped by title, each group as a three-column grid under its heading, with
 * an ad slot as the first row. setDataMap turns the title-to-entries map into a title list and a
 * position-keyed map that share one index space, with a blank header at 0. Position 0 binds the
 * ad, and every other position binds a new AdapterFoodChild with that group's entries. Tapping a
 * cell opens a notice dialog with the entry's text and reports the tap. refreshAd reloads the ad
 * into the header container kept from the last ad bind.
 */
package com.pd.petdiary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.BasePetBean;
import com.pd.petdiary.util.ImageLoader;
import com.pd.petdiary.util.UMUtils;
import com.pd.petdiary.util.ad.AdUtil;
import com.pd.petdiary.view.base.BaseActivity;
import com.pd.petdiary.view.dialog.DialogCommonNoticeSingle;
import com.pd.petdiary.weight.RecyclerViewNoScroll;
import com.pd.petdiary.weight.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 常见食物
 */

public class AdapterFood extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, the screen-based cell height, ad loading and dialogs, and the child
     * click handler casts it to BaseActivity.
     */
    private Context context;
    private int ITEM_NORMAL = 1;
    private int ITEM_FOOT = 2;
    private int ITEM_HEAD = 0;
    private Map<String, List<BasePetBean.DataBean.ListBean>> dataMap = new HashMap<>();
    private List<String> dataTitleList = new ArrayList<>();
    /**
     * Group entries keyed by row position: 0 holds an empty list for the header, and groups start
     * at 1 in the map's iteration order.
     */
    private HashMap<Integer, List<BasePetBean.DataBean.ListBean>> dataMapInteger = new HashMap<>();
    private IAdapterFood iAdapterFood;
    /**
     * Set by initAd from the ad loader's return value; it stays null until the header row is
     * bound.
     */
    private ViewGroup lastAdHeadContainer;
    private ViewGroup lastAdFootContainer;

    public AdapterFood(Context context) {
        this.context = context;
    }

    public void setiAdapterFood(IAdapterFood iAdapterFood) {
        this.iAdapterFood = iAdapterFood;
    }

    /**
     * Example: a map iterating {Fruit: f, Meat: m} gives titles ["", Fruit, Meat] and keys 0→[],
     * 1→f, 2→m, so row 1 shows Fruit with list f and getItemCount is 3.
     */
    public void setDataMap(Map<String, List<BasePetBean.DataBean.ListBean>> dataMap) {
        this.dataMap = dataMap;
        Set<Map.Entry<String, List<BasePetBean.DataBean.ListBean>>> entrySet = dataMap.entrySet();
        // Clearing first makes each call replace the previous groups rather than add to them.
        dataTitleList.clear();
        dataMapInteger.clear();
        int position = 1;
        for (Map.Entry<String, List<BasePetBean.DataBean.ListBean>> entry : entrySet) {
            String key = entry.getKey();
            List<BasePetBean.DataBean.ListBean> value = entry.getValue();
            dataTitleList.add(key);
            dataMapInteger.put(position, value);
            position++;
        }
        //处理一下头部的数据
        dataTitleList.add(0, "");
        dataMapInteger.put(0, new ArrayList<BasePetBean.DataBean.ListBean>());
        notifyDataSetChanged();
    }

    /**
     * Has no effect until the header row has been bound at least once.
     */
    public void refreshAd(){

        if (lastAdHeadContainer != null){
            AdUtil.AdShow.loadToutiaoNativeFeedAd(context, lastAdHeadContainer);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEAD) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.view_head, parent, false));
        }
        return new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_food, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {

            ((NormalViewHolder) holder).tvTitle.setText(dataTitleList.get(position));
            ((NormalViewHolder) holder).rvFood.setLayoutManager(new GridLayoutManager(context, 3));
            // A fresh child adapter on each bind keeps a recycled group row from showing the
            // previous group's cells.
            AdapterFoodChild adapterFoodChild = new AdapterFoodChild();
            ((NormalViewHolder) holder).rvFood.setAdapter(adapterFoodChild);
            adapterFoodChild.setDataList(dataMapInteger.get(position));
            // Called for each group row bound, so it can fire many times for one data set.
            if (iAdapterFood != null) {
                iAdapterFood.onBindComplete();
            }
        } else if (holder instanceof HeaderViewHolder) {
            initAd(((HeaderViewHolder) holder).mAdContainer,1);
        }
    }

    private void initAd(FrameLayout mAdContainer,int adType) {
        // Removes any ad a recycled header row still holds before loading again.
        mAdContainer.removeAllViews();
        // The cast relies on the container being the root of the header layout, directly inside
        // the RecyclerView. The same params are set back after loading.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                mAdContainer.getLayoutParams();

        // Only type 1 loads an ad and records its container; other values leave the container
        // cleared.
        if (adType == 1) {
            lastAdHeadContainer = AdUtil.AdShow.loadToutiaoNativeFeedAd(context, mAdContainer);
        }
        mAdContainer.setLayoutParams(params);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the ad header, and all other rows are groups.
        if (position == 0) {
            return ITEM_HEAD;
        }
        return ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        return dataTitleList.size();
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private RecyclerViewNoScroll rvFood;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rvFood = itemView.findViewById(R.id.rvFood);
        }
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mAdContainer;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mAdContainer = itemView.findViewById(R.id.mAdContainer);

        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mAdContainer;
        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            mAdContainer = itemView.findViewById(R.id.mAdContainer);
        }
    }


    class AdapterFoodChild extends RecyclerView.Adapter<AdapterFoodChild.NormalViewHolder> {


        private List<BasePetBean.DataBean.ListBean> dataList = new ArrayList<>();

        public AdapterFoodChild() {

        }

        /**
         * Expects a non-null list, since getItemCount calls size on it.
         */
        public void setDataList(List<BasePetBean.DataBean.ListBean> dataList) {

            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_food_child, parent, false));
        }

        @Override
        public void onBindViewHolder(NormalViewHolder holder, int position) {
            // Cell height is half of the screen width minus the x180 dimension. With a 1080 px
            // screen and a 180 px dimension, that is (1080 - 180) / 2 = 450 px, and the int cast
            // truncates any fraction.
            int itemHeight = (int) ((MyApplication.getScreenWidth() - context.getResources().getDimension(R.dimen.x180)) / 2);
            // Changes the existing params in place, so the new height applies when the cell is
            // laid out.
            holder.llAll.getLayoutParams().height = itemHeight;
            ImageLoader.load(dataList.get(position).getImg(), holder.ivImg);
            holder.tvFoodName.setText(dataList.get(position).getName());
            // The tap handler uses the position captured at bind time to pick the entry whose name
            // and content fill the dialog.
            holder.llAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    DialogCommonNoticeSingle dialog = new DialogCommonNoticeSingle(context);
                    dialog.setTitleTxt(dataList.get(position).getName());
                    dialog.setMsgTxt(dataList.get(position).getContent());
                    dialog.setSureTxt("好的");
                    // Requires the context to be a BaseActivity. A finishing activity gets no
                    // dialog, but the tap is still reported below.
                    if (!((BaseActivity) context).isFinishing()) {
                        dialog.show();
                    }

                    UMUtils.getInstance(context).functionAction("SMNC_XuanXiang", "点击");
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class NormalViewHolder extends RecyclerView.ViewHolder {

            private RoundedImageView ivImg;
            private TextView tvFoodName;
            private LinearLayout llAll;

            public NormalViewHolder(View itemView) {
                super(itemView);
                tvFoodName = itemView.findViewById(R.id.tvFoodName);
                ivImg = itemView.findViewById(R.id.ivImg);
                llAll = itemView.findViewById(R.id.llAll);
            }
        }
    }
}
