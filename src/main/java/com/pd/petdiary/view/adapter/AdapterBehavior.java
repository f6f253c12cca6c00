/*
 * Shows a list of titled sections, each holding its own nested vertical list of entries, with an
 * ad slot as the first row. setDataMap flattens a title-to-entries map into a title list and a
 * position-keyed entry map, both with a blank header at index 0, so any row position reads both
 * directly. onBindViewHolder sends position 0 to the ad loader and every other row to a fresh
 * AdapterBehaviorChild, where tapping an entry opens a notice dialog. refreshAd reloads the ad
 * into the last header container, so it has an effect only after the header row has been bound.
 */
package com.pd.petdiary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.BasePetBean;
import com.pd.petdiary.util.ImageLoader;
import com.pd.petdiary.util.StringUtil;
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
 * 常见行为
 */

public class AdapterBehavior extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, ad loading, dialogs and the BaseActivity cast in the child click
     * handler, so it must be a BaseActivity.
     */
    private Context context;
    private int ITEM_NORMAL = 1;
    private int ITEM_FOOT = 2;
    private int ITEM_HEAD = 0;
    private Map<String, List<BasePetBean.DataBean.ListBean>> dataMap = new HashMap<>();
    private List<String> dataTitleList = new ArrayList<>();
    /**
     * Section entries keyed by row position: 0 holds the header's empty list, and 1..n follow the
     * order of the map passed to setDataMap.
     */
    private HashMap<Integer, List<BasePetBean.DataBean.ListBean>> dataMapInteger = new HashMap<>();
    private AdapterBehaviorChild adapterBehaviorChild;
    private IAdapterBehavior iAdapterBehavior;
    /**
     * Holds the container returned by the ad loader for the header row. It stays null until the
     * header is first bound, which makes refreshAd a no-op before then.
     */
    private ViewGroup lastAdHeadContainer;
    private ViewGroup lastAdFootContainer;

    public AdapterBehavior(Context context) {
        this.context = context;
    }

    public void setiAdapterBehavior(IAdapterBehavior iAdapterBehavior) {
        this.iAdapterBehavior = iAdapterBehavior;
    }

    /**
     * Row order follows the given map's iteration order. Example: for {A: a, B: b} in that order,
     * the loop builds titles [A, B] with keys 1→a and 2→b. Inserting the blank title at 0 shifts
     * the titles to ["", A, B], so getItemCount is 3 and row 2 reads title B and list b.
     */
    public void setDataMap(Map<String, List<BasePetBean.DataBean.ListBean>> dataMap) {
        this.dataMap = dataMap;
        Set<Map.Entry<String, List<BasePetBean.DataBean.ListBean>>> entrySet = dataMap.entrySet();
        // Both structures are cleared first, so each call replaces the previous sections instead
        // of appending to them.
        dataTitleList.clear();
        dataMapInteger.clear();
        // Starts at 1 because index 0 is reserved for the header row added after the loop.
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

    public void refreshAd(){

        if (lastAdHeadContainer != null){
            AdUtil.AdShow.loadToutiaoNativeFeedAd(context, lastAdHeadContainer);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEAD) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.view_head, parent, false));
        }
        return new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_behavior, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof NormalViewHolder) {
            ((NormalViewHolder) holder).tvTitle.setText(dataTitleList.get(position));
            ((NormalViewHolder) holder).rvBehavior.setLayoutManager(new LinearLayoutManager(context));
            // A new child adapter is built on every bind, so a recycled row does not keep another
            // section's entries.
            adapterBehaviorChild = new AdapterBehaviorChild();
            ((NormalViewHolder) holder).rvBehavior.setAdapter(adapterBehaviorChild);
            adapterBehaviorChild.setDataList(dataMapInteger.get(position));
            // Fires once for each section row bound, including rebinds while scrolling.
            if (iAdapterBehavior != null) {
                iAdapterBehavior.onBindComplete();
            }
        } else if (holder instanceof HeaderViewHolder) {
            initAd(((HeaderViewHolder) holder).mAdContainer, 1);
        }

    }

    private void initAd(FrameLayout mAdContainer, int adType) {
        // Clears whatever a recycled header row showed before a new ad is loaded into it.
        mAdContainer.removeAllViews();
        // The cast assumes the container is the root of the header layout, sitting directly inside
        // the RecyclerView. The same params object is set back after the ad load.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mAdContainer.getLayoutParams();

        // Only type 1 loads an ad and updates lastAdHeadContainer; any other value leaves the
        // container empty.
        if (adType == 1) {
            lastAdHeadContainer = AdUtil.AdShow.loadToutiaoNativeFeedAd(context, mAdContainer);
        }
        mAdContainer.setLayoutParams(params);
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header; every other row is a section.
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
        private RecyclerViewNoScroll rvBehavior;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rvBehavior = itemView.findViewById(R.id.rvBehavior);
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

    class AdapterBehaviorChild extends RecyclerView.Adapter<AdapterBehaviorChild.MyViewHolder> {


        private List<BasePetBean.DataBean.ListBean> dataList = new ArrayList<>();

        public AdapterBehaviorChild() {

        }

        /**
         * A null list is stored without notifying, and getItemCount then reports 0 instead of
         * failing.
         */
        public void setDataList(List<BasePetBean.DataBean.ListBean> dataList) {

            this.dataList = dataList;
            if (dataList != null) {
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_behavior_child, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            // Applies the font asset to the description text on every bind.
            StringUtil.changeFont(holder.tvInfo, "font/SourceHanSansCN-ExtraLight-2.otf");
            ImageLoader.load(dataList.get(position).getImg(), holder.ivImg);
            holder.tvTitleName.setText(dataList.get(position).getName());
            holder.tvInfo.setText(dataList.get(position).getContent());
            // The tap handler reads the entry at the position captured at bind time and shows its
            // name and content in a single-button dialog.
            holder.rlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    DialogCommonNoticeSingle dialog = new DialogCommonNoticeSingle(context);
                    dialog.setTitleTxt(dataList.get(position).getName());
                    dialog.setMsgTxt(dataList.get(position).getContent());
                    dialog.setSureTxt("好的");
                    // The context is cast to BaseActivity. The dialog is skipped while that
                    // activity is finishing, but the click is still reported through UMUtils
                    // below.
                    if (!((BaseActivity) context).isFinishing()) {
                        dialog.show();
                    }
                    UMUtils.getInstance(context).functionAction("SMNZ_XuanXiang", "点击");
                }
            });
        }

        @Override
        public int getItemCount() {
            if (dataList != null) {
                return dataList.size();
            }
            return 0;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private RoundedImageView ivImg;
            private TextView tvTitleName, tvInfo;
            private RelativeLayout rlAll;

            public MyViewHolder(View itemView) {
                super(itemView);
                ivImg = itemView.findViewById(R.id.ivImg);
                tvTitleName = itemView.findViewById(R.id.tvTitleName);
                tvInfo = itemView.findViewById(R.id.tvInfo);
                rlAll = itemView.findViewById(R.id.rlAll);

            }
        }
    }
}
