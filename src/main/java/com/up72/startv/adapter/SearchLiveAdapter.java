/*
 * Shows course search results as a grid of cards, with all rows built from one ItemModel whose
 * type picks the holder for every row. replaceAll swaps in the model's course list and its type.
 * getItemViewType then returns that same type for every position, so onCreateViewHolder creates
 * either play holders or live holders, both inflated from the same layout. Each holder looks up
 * its views once and sizes the image frame from the screen width. It stores the bound CourseModel
 * in setData, and the tap handler reads that stored model to route to the auction, live or
 * on-demand screens.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.utils.Constants;

import java.util.ArrayList;

public class SearchLiveAdapter extends RecyclerView.Adapter<SearchLiveAdapter.BaseViewHolder> {
    /**
     * Owned by the adapter: replaceAll clears and refills it in place and never reassigns it.
     */
    private ArrayList<CourseModel> dataList = new ArrayList<CourseModel>();
    /**
     * The single view type shared by every row, taken from the last non-null ItemModel given to
     * replaceAll. A null model empties the list but keeps the previous type.
     */
    private int type;

    public void replaceAll(ItemModel itemModel) {
        dataList.clear();
        if (itemModel != null) {
            type = itemModel.type;
            // The model's data is cast to a course list without a check, so its elements must be
            // CourseModel objects or the cast in each holder's setData fails on bind.
            dataList.addAll((ArrayList<CourseModel>) itemModel.data);
        }

        // A full refresh, since the item count and the view type can both change at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so one list never mixes play and live cards.
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both card kinds use the same layout. They differ only in how setData labels the card and
        // where a tap goes.
        if (viewType == ItemModel.SEARCHER_PLAY) {
            return new PlayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_play, parent, false));
        } else if (viewType == ItemModel.SEARCHER_LIVE) {
            return new LiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_play, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList !=null ? dataList.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * An empty default, so onBindViewHolder can pass the row's item without knowing the
         * subclass.
         */
        void setData(Object data) {}
    }
    private class LiveViewHolder extends BaseViewHolder{
        private ImageView ivImage2;
        private TextView tvCourse2;
        private TextView tvCount;
        private TextView tvName2;
        private TextView tvContent2;
        private LinearLayout layCount;
        /**
         * Set by setData and read later by the click listener, so a tap acts on the course most
         * recently bound to this recycled holder.
         */
        private CourseModel model;
        private FrameLayout frameLayout;

        public LiveViewHolder(View itemView) {
            super(itemView);
            ivImage2 = (ImageView) itemView.findViewById(R.id.ivImage2);
            tvCourse2 = (TextView) itemView.findViewById(R.id.tvCourse2);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvName2 = (TextView) itemView.findViewById(R.id.tvName2);
            tvContent2 = (TextView) itemView.findViewById(R.id.tvContent2);
            layCount = (LinearLayout) itemView.findViewById(R.id.layCount);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
            // The frame is half the screen wide at a 16:9 ratio using integer division. For
            // example, a width of 1080 gives 540 by 303 (540*9/16 = 303.75, truncated).
            int width = Constants.SCREENWIDTH / 2;
            int height = width * 9 / 16;
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Private courses ("0") route by auction type. Types 1 and 2 open the auction
                    // page, while type 3 goes by curriculum status: 1 to auction, 2 to live, 4 to
                    // on-demand. Any other value does nothing.
                    if (model.getCurriculumType().equals("0")) {  //私教
                        switch (model.getAuctionType()) {
                            case "1":
                            case "2":
                                RouteManager.getInstance().toAuction(v.getContext(), model.getCourseId());
                                break;
                            case "3":     //直播
                                if ("1".equals(model.getCurriculumStatus())) {
                                    RouteManager.getInstance().toAuction(v.getContext(), model.getCourseId());
                                } else if ("2".equals(model.getCurriculumStatus())) {
                                    RouteManager.getInstance().toLive(v.getContext(), model);
                                } else if ("4".equals(model.getCurriculumStatus())) {
                                    RouteManager.getInstance().toVOD(v.getContext(), model);
                                }
                                break;
                        }
                    } else if (model.getCurriculumType().equals("1")) {    //公教
                        // Public courses ("1") go by status only: 1 shows a not-started toast, 2
                        // opens the live screen and 4 opens on-demand. Other statuses, and any
                        // other curriculum type, ignore the tap.
                        switch (model.getCurriculumStatus()) {
                            case "1":
                                Toast.makeText(v.getContext(), v.getContext().getString(R.string.live_not_start), Toast.LENGTH_SHORT).show();
                                break;
                            case "2":
                                RouteManager.getInstance().toLive(v.getContext(), model);
                                break;
                            case "4":
                                RouteManager.getInstance().toVOD(v.getContext(), model);
                                break;
                        }
                    }

                }
            });
        }

        @Override
        void setData(Object data) {
            super.setData(data);
            if (data != null) {
                model = (CourseModel) data;
                tvName2.setText(model.getStarName());
                Log.d("model--",model.toString());
                // Holders are recycled, so each bind starts from the course type's label with no
                // count; the branches below refine it.
                tvCourse2.setText(itemView.getResources().getString(
                        "0".equals(model.getCurriculumType()) ? R.string.private_course : R.string.public_course));
                layCount.setVisibility(View.GONE);
                // The label is refined by curriculum type, then auction type, then status. The
                // viewer-count row is made visible only for a course that is live: auction type 3
                // private with status 2, or public with status 2.
                if ("0".equals(model.getCurriculumType())) {            //私教
                    if ("2".equals(model.getAuctionType())) {
                        tvCourse2.setText(itemView.getResources().getString(R.string.private_course_type_1));
                        layCount.setVisibility(View.GONE);
                    } else if ("1".equals(model.getAuctionType())) {
                        tvCourse2.setText(itemView.getResources().getString(R.string.private_course_type_0));
                        layCount.setVisibility(View.GONE);
                    } else if ("3".equals(model.getAuctionType())) {
                        if ("1".equals(model.getCurriculumStatus())) {
                            layCount.setVisibility(View.GONE);
                            tvCourse2.setText(itemView.getResources().getString(R.string.private_course_type_3));
                        } else if ("2".equals(model.getCurriculumStatus())) {

                            layCount.setVisibility(View.VISIBLE);
                            tvCourse2.setText(itemView.getResources().getString(R.string.private_course_type_2));
                            String text = "  "+model.getScanCount();
                            tvCount.setText(text);
                        }
                    }
                } else if ("1".equals(model.getCurriculumType())) {   //公教

                    if ("2".equals(model.getCurriculumStatus())) {//直播中

                        tvCourse2.setText(itemView.getResources().getString(R.string.private_course_type_2));
                        layCount.setVisibility(View.VISIBLE);
                        tvCount.setText(model.getScanCount());
                    } else if ("1".equals(model.getCurriculumStatus())) {  //未开始

                        tvCourse2.setText(itemView.getResources().getString(R.string.private_course_type_3));
                        layCount.setVisibility(View.GONE);
                    }
                } else {
                    // Any curriculum type other than 0 or 1 gets a fixed literal label instead of
                    // a course-type string.
                    tvCourse2.setText("赛事");
                }
                // The default image shows while loading and again if loading fails; dontAnimate
                // sets the result without a transition.
                Glide.with(itemView.getContext())
                        .load(model.getLiveImg())
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .dontAnimate()
                        .into(ivImage2);
                // Runs for every card, whether or not the count row is visible, so tvCount ends
                // each bind holding the raw scan count.
                tvCount.setText(model.getScanCount());
                tvContent2.setText(model.getCurriculumName());
            }
        }
    }
    private class PlayViewHolder extends BaseViewHolder{
        private CourseModel model;

        private ImageView ivImage2;
        private TextView tvCourse2;
        private TextView tvCount;
        private TextView tvName2;
        private TextView tvContent2;
        private FrameLayout frameLayout;

        public PlayViewHolder(View itemView) {
            super(itemView);
            ivImage2 = (ImageView) itemView.findViewById(R.id.ivImage2);
            tvCourse2 = (TextView) itemView.findViewById(R.id.tvCourse2);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvName2 = (TextView) itemView.findViewById(R.id.tvName2);
            tvContent2 = (TextView) itemView.findViewById(R.id.tvContent2);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
            int width = Constants.SCREENWIDTH / 2;
            int height = width * 9 / 16;
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play cards always open on-demand playback of the bound course, whatever its
                    // type or status.
                    RouteManager.getInstance().toVOD(v.getContext(), model);
                }
            });
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                model = (CourseModel) data;
                // Types 0 and 1 use the private and public course strings, and type 2 uses a fixed
                // literal label.
                if (model.getCurriculumType().equals("0")) {
                    tvCourse2.setText(itemView.getResources().getString(R.string.private_course));
                } else if (model.getCurriculumType().equals("1")) {
                    tvCourse2.setText(itemView.getResources().getString(R.string.public_course));
                } else if (model.getCurriculumType().equals("2")) {
                    tvCourse2.setText("赛事");
                }
                Glide.with(itemView.getContext())
                        .load(model.getLiveImg())
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .dontAnimate()
                        .into(ivImage2);
                tvCount.setText(model.getScanCount());
                tvName2.setText(model.getStarName());
                tvContent2.setText(model.getCurriculumName());
            }
        }
    }
}
