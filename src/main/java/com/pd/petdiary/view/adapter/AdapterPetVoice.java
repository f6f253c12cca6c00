/*
 * Shows pet voice categories as a vertical list whose first row holds an ad and whose other rows
 * each hold a three-column grid of sounds. Each bound category row gets its own
 * AdapterPetVoiceChild. A child handles taps by asking the hosting MainActivity to play a sound
 * URL or to stop, and it marks the playing item's view as selected and sets its data flag. The
 * shared playingChild field lets a tap in one grid first stop whatever another grid was playing.
 */
package com.pd.petdiary.view.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.PetVoiceBean;
import com.pd.petdiary.service.MusicStatusListener;
import com.pd.petdiary.util.ImageLoader;
import com.pd.petdiary.util.UMUtils;
import com.pd.petdiary.util.ad.AdUtil;
import com.pd.petdiary.view.activity.MainActivity;
import com.pd.petdiary.weight.RecyclerViewNoScroll;

import java.util.ArrayList;
import java.util.List;

public class AdapterPetVoice extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int ITEM_NORMAL = 1;
    private int ITEM_FOOT = 2;
    private int ITEM_HEAD = 0;
    /**
     * Row data. Index 0 is an empty placeholder inserted by setDataList, so the header ad takes
     * position 0 and categories start at 1.
     */
    private List<PetVoiceBean.DataBean.ListBeanX> dataList = new ArrayList<>();
    private ViewGroup lastAdFootContainer;
    /**
     * Container returned by the ad loader for the header, kept so refreshAd can reload into it. It
     * stays null until the header row is first bound.
     */
    private ViewGroup lastAdHeadContainer;
    /**
     * Refers to the grid adapter created by the most recent bind, so it changes every time a
     * category row is bound.
     */
    private AdapterPetVoice.AdapterPetVoiceChild adapterPetVoiceChild;
    /**
     * The grid whose item was played last, so a tap in another grid stops it first.
     */
    private AdapterPetVoiceChild playingChild;

    /**
     * The context must be a MainActivity, because playing and stopping sounds cast it to one.
     */
    public AdapterPetVoice(Context context) {
        this.context = context;
    }

    /**
     * Inserts an empty category at index 0 of the passed list itself and then keeps that list, so
     * the caller's list also gains the placeholder. For example, three categories become four
     * rows: the header plus three grids.
     */
    public void setDataList(List<PetVoiceBean.DataBean.ListBeanX> dataList) {
        dataList.add(0, new PetVoiceBean.DataBean.ListBeanX());
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Reloads the header ad only after a header row has been bound; before that it does nothing.
     */
    public void refreshAd() {
        if(this.lastAdHeadContainer!=null){
            AdUtil.AdShow.loadToutiaoNativeFeedAd(context,lastAdHeadContainer);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the ad header layout; every other type gets a category row.
        if (viewType == ITEM_HEAD) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.view_head, parent, false));
        } else {
            return new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pet_voice, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.tvTitle.setText(dataList.get(position).getName());
            // A new layout manager and a new child adapter are set on every bind, so a recycled
            // row never keeps the previous category's grid or that grid's playing state.
            normalViewHolder.rvVoice.setLayoutManager(new GridLayoutManager(context, 3));
            normalViewHolder.rvVoice.setAdapter(adapterPetVoiceChild = new AdapterPetVoiceChild());
            adapterPetVoiceChild.setDataList(dataList.get(position).getList());
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Type 1 marks the header slot in initAd.
            initAd(headerViewHolder.mAdContainer, 1);
        }
    }


    private void initAd(FrameLayout container, int type) {
        // Clears any previous ad before loading, so rebinding does not stack ads. The layout
        // params are read first and set back after the load.
        container.removeAllViews();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
        if (type == 1) {
            lastAdHeadContainer = AdUtil.AdShow.loadToutiaoNativeFeedAd(context, container);
        }
        container.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; this relies on the placeholder that setDataList puts
        // there.
        if (position == 0) {
            return ITEM_HEAD;
        } else  {
            return ITEM_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the placeholder, so n categories give n + 1 rows. The count is zero before
        // setDataList is called.
        return dataList.size();
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private RecyclerViewNoScroll rvVoice;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rvVoice = itemView.findViewById(R.id.rvVoice);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mAdContainer;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mAdContainer = itemView.findViewById(R.id.mAdContainer);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mAdContainer;

        public FootViewHolder(View itemView) {
            super(itemView);
            mAdContainer = itemView.findViewById(R.id.mAdContainer);
        }
    }

    /**
     * Stops playback through the hosting MainActivity. The grids call this when a tap ends a sound
     * or switches to another one.
     */
    public void releaseMedia(){
        ((MainActivity) context).stopVoice();
    }

    /**
     * Grid adapter for one category. Only one item plays at a time, tracked by currentPlayView and
     * lastPlayPosition, and by playingChild across the grids.
     */
    public class AdapterPetVoiceChild extends RecyclerView.Adapter<AdapterPetVoiceChild.MyViewHolder> {
        /**
         * Sounds of one category; the list is empty until setDataList is called.
         */
        private List<PetVoiceBean.DataBean.ListBeanX.ListBean> dataList = new ArrayList<>();

        /**
         * Calls notifyDataSetChanged only when the list has items.
         */
        public void setDataList(List<PetVoiceBean.DataBean.ListBeanX.ListBean> dataList) {
            this.dataList = dataList;
            if (dataList != null && dataList.size() > 0) {
                notifyDataSetChanged();
            }
        }

        /**
         * Play view selected by the last tap in this grid. It is compared by identity to tell a
         * repeat tap from a tap on a new item.
         */
        private LinearLayout currentPlayView;
        /**
         * Position of the last item started in this grid, or -1 when none has been started yet.
         */
        private int lastPlayPosition = -1;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MyViewHolder(LayoutInflater.from(AdapterPetVoice.this.context).inflate(R.layout.item_pet_voice_child, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Row height is half of the screen width minus a dimension. For example, a 1080 px
            // screen and a 180 px dimension give (1080 - 180) / 2 = 450 px.
            int imgHeight = (int) ((MyApplication.getScreenWidth() - AdapterPetVoice.this.context.getResources().getDimension(R.dimen.x120)) / 2);
            holder.llAll.getLayoutParams().height = imgHeight;
            ImageLoader.load(dataList.get(position).getImg(), holder.ivImg);
            holder.tvTitle.setText(dataList.get(position).getTitle());
            holder.llPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops the other grid first, then records this grid as the playing one.
                    if (playingChild != null && playingChild != AdapterPetVoiceChild.this) {
                        playingChild.stopPlaying();
                    }
                    playingChild = AdapterPetVoiceChild.this;
                    if (currentPlayView != null) {
                        // A repeat tap on the same view toggles. If the item is flagged as
                        // playing, it is deselected, its flag is cleared and playback stops;
                        // otherwise the same sound starts again. Either way the method returns
                        // without touching lastPlayPosition.
                        if (currentPlayView == holder.llPlay) {
                            if (dataList.get(position).isPlaying()) {
                                holder.llPlay.setSelected(false);
                                dataList.get(lastPlayPosition).setPlaying(false);
                                currentPlayView.setSelected(false);
                                releaseMedia();
                            } else {
                                currentPlayView.setSelected(true);
                                ((MainActivity) context).startUrlVoice(dataList.get(position).getSound(), new MusicStatusListener() {
                                    @Override
                                    public void onComplete(MediaPlayer mediaPlayer) {
                                        currentPlayView.setSelected(false);
                                        dataList.get(position).setPlaying(false);
                                    }
                                });
                                dataList.get(position).setPlaying(true);
                                currentPlayView = holder.llPlay;
                            }
                            return;
                        }
                    } else {
                        // First tap in this grid. Because lastPlayPosition is still -1, the block
                        // below that clears an old item is skipped.
                        dataList.get(position).setPlaying(true);
                    }
                    // Switching to a different item clears the old item's flag, stops playback,
                    // refreshes the old cell and deselects the old view before the new sound
                    // starts. For example, with item 2 playing, a tap on item 5 clears item 2 and
                    // sets lastPlayPosition to 5.
                    if (lastPlayPosition > -1) {
                        dataList.get(lastPlayPosition).setPlaying(false);
                        releaseMedia();
                        notifyItemChanged(lastPlayPosition);
                        currentPlayView.setSelected(false);
                    }
                    ((MainActivity) context).startUrlVoice(dataList.get(position).getSound(), new MusicStatusListener() {
                        @Override
                        public void onComplete(MediaPlayer mediaPlayer) {
                            // Completion clears the highlight and the item's playing flag, so the
                            // next tap plays it again.
                            currentPlayView.setSelected(false);
                            dataList.get(position).setPlaying(false);
                        }
                    });
                    // The new view, selection, flag and position are recorded after the start
                    // call, so the next tap can tell a repeat from a switch.
                    currentPlayView = holder.llPlay;
                    holder.llPlay.setSelected(true);
                    dataList.get(position).setPlaying(true);
                    lastPlayPosition = position;
                    // Records the tap through UMUtils under the fixed event name shown.
                    UMUtils.getInstance(context).functionAction("MGYY_XuanXiang","点击");
                }
            });
        }

        /**
         * Stops this grid's item, when one was played, as a tap in another grid starts.
         */
        private void stopPlaying() {
            // Does nothing when this grid never started a sound. Otherwise it clears the flag,
            // deselects the last view and stops playback, but it does not reset lastPlayPosition
            // or currentPlayView.
            if (lastPlayPosition > -1) {
                dataList.get(lastPlayPosition).setPlaying(false);
                currentPlayView.setSelected(false);
                releaseMedia();
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout llAll;
            private ImageView ivImg;
            private LinearLayout llPlay;
            private TextView tvTitle;

            public MyViewHolder(View view) {
                super(view);
                ivImg = view.findViewById(R.id.ivImg);
                llPlay = view.findViewById(R.id.llPlay);
                tvTitle = view.findViewById(R.id.tvTitle);
                llAll = view.findViewById(R.id.llAll);
            }

        }
    }
}
