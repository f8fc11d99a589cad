/*
 * Binds a home-page section header. setData shows the title from a HomeTitleModel and keeps the
 * model. The "more" button's click handler uses the model's type to choose what opens. Types 1 and
 * 3 navigate directly through RouteManager, while 2, 4, 5 and 6 post a ClickEvent on the default
 * EventBus and leave the response to its subscribers.
 */
package com.up72.startv.adapter.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.HomeTitleModel;

import de.greenrobot.event.EventBus;

/**
 * 首页标题
 */
public class HomeTitleViewHolder extends RecyclerView.ViewHolder {

    private TextView tvContent;
    private HomeTitleModel mModel;

    public HomeTitleViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_title, viewGroup, false));
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModel != null) {
                    // Types 2 and 6 post the same SHOW_COURSE event with a null payload, type 4
                    // posts it with true, and type 5 posts SHOW_COFFEE carrying the channel label
                    // id; any other type does nothing.
                    switch (mModel.getType()) {
                        case 1:
                            RouteManager.getInstance().toSuperStar(v.getContext());
                            break;
                        case 2:
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_COURSE, v, null));
                            break;
                        case 3:
                            RouteManager.getInstance().toNewsList(v.getContext());
                            break;
                        case 4:
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_COURSE, v, true));
                            break;
                        case 5:
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_COFFEE, v, mModel.getChannelLabelId()));
                            break;
                        case 6:
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SHOW_COURSE, v, null));
                            break;

                    }
                }
            }
        };
        // Only the more button gets the listener, so taps elsewhere on the header do nothing here.
        itemView.findViewById(R.id.tvMore).setOnClickListener(onClickListener);
    }

    public void setData(@Nullable HomeTitleModel model) {
        // The model is stored even when null, which makes a later tap on more do nothing.
        mModel = model;
        if (model == null) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            tvContent.setText(model.getTitle());
        }
    }
}
