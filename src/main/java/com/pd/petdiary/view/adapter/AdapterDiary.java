/*
 * Binds a flat list of diary entries to rows, picking a type icon for each entry and filling four
 * text fields from it. Entries whose status is -1 also show an add button and a heading, and a tap
 * on that button goes to the IAdapterDiary listener; all other entries hide both. setDataList
 * replaces the list and redraws every row.
 */
package com.pd.petdiary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pd.petdiary.Constant;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.DiaryBean;
import com.pd.petdiary.util.ImageLoader;
import com.pd.petdiary.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记
 */

public class AdapterDiary extends RecyclerView.Adapter<AdapterDiary.MyViewHolder> {
    private Context context;
    private List<DiaryBean.DataBean.ListBean> dataList = new ArrayList<>();
    private IAdapterDiary iAdapterDiary;

    public void setiAdapterDiary(IAdapterDiary iAdapterDiary) {
        this.iAdapterDiary = iAdapterDiary;
    }

    public AdapterDiary(Context context) {

        this.context = context;
    }

    /**
     * The list is kept as given, and getItemCount reads its size, so it must be non-null.
     */
    public void setDataList(List<DiaryBean.DataBean.ListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_diary, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Both text views get the font asset on each bind, whatever the entry's type.
        StringUtil.changeFont(holder.tv3, "font/SourceHanSansCN-ExtraLight-2.otf");
        StringUtil.changeFont(holder.tvDiaryEmptyTitle, "font/SourceHanSansCN-ExtraLight-2.otf");
        // Notice, case and weight types each get their own icon; any other type value falls back
        // to the first icon.
        switch (dataList.get(position).getType()) {
            case Constant.DiaryType.DIARY_NOTICE:
                ImageLoader.load(R.drawable.ic_diary_type3, holder.ivType);
                break;
            case Constant.DiaryType.DIARY_CASE:
                ImageLoader.load(R.drawable.ic_diary_type4, holder.ivType);
                break;
            case Constant.DiaryType.DIARY_WEIGHT:
                ImageLoader.load(R.drawable.ic_diary_type2, holder.ivType);
                break;
            default:
                ImageLoader.load(R.drawable.ic_diary_type1, holder.ivType);
                break;
        }
        holder.tv1.setText(dataList.get(position).getP_title());
        holder.tv2.setText(dataList.get(position).getHour());
        holder.tv3.setText(dataList.get(position).getDay());
        holder.tv4.setText(dataList.get(position).getText());
        // Both branches set visibility because rows are recycled. Without the else branch, a row
        // reused from a status -1 entry would keep showing the add button and heading.
        if (dataList.get(position).getStatus() == -1) {
            holder.ivAdd.setVisibility(View.VISIBLE);
            holder.llNoAddTitle.setVisibility(View.VISIBLE);
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when no listener has been set.
                    if (iAdapterDiary != null) {
                        iAdapterDiary.onClickAdd();
                    }

                }
            });
        } else {
            holder.llNoAddTitle.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv1, tv2, tv3, tv4;
        private ImageView ivType, ivAdd;
        private LinearLayout llNoAddTitle;
        private TextView tvDiaryEmptyTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.ivType);
            ivAdd = itemView.findViewById(R.id.ivAdd);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tv4 = itemView.findViewById(R.id.tv4);
            llNoAddTitle = itemView.findViewById(R.id.llNoAddTitle);
            tvDiaryEmptyTitle = itemView.findViewById(R.id.tvDiaryEmptyTitle);
        }
    }

    /**
     * Implemented by the screen hosting the list so it can react to the add button.
     */
    public interface IAdapterDiary {
        void onClickAdd();
    }
}
