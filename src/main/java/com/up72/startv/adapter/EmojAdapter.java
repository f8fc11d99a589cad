/*
 * Shows a list of emoji icons built from a list of emoji keys. The constructor resolves each key
 * to a drawable id through EmojiUtil's mEmojis map and stores these in resIds, kept index-aligned
 * with keyList. Tapping an icon posts a ClickEvent of type EMOJ carrying the tapped key on the
 * default EventBus.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.utils.EmojiUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojAdapter extends RecyclerView.Adapter<EmojAdapter.BaseViewHolder> {

    private ArrayList<Integer> resIds = new ArrayList<>();
    private List<String> keyList = new ArrayList<>();

    public EmojAdapter(List<String> emojisKey) {
        keyList.addAll(emojisKey);
        int size = emojisKey.size();
        final HashMap<String, Integer> mEmojis = EmojiUtil.getInstace().mEmojis;
        for(int i = 0; i < size;i ++){
            String key = emojisKey.get(i);
            // The special delete key gets the delete icon instead of a map lookup, and since its
            // id is non-zero it still posts its key on tap.
            if(key.equals("EMOJI_DELETE_NAME")){
                resIds.add(R.drawable.ic_emoj_delete);
            }else {
                // Unknown keys get id 0, which keeps both lists aligned; the click handler skips
                // id 0, so such cells post nothing.
                int id = (mEmojis.get(key) == null) ? 0 : mEmojis.get(key);
                resIds.add(id);
            }
        }
    }

    @Override
    public int getItemCount() {
        return resIds.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_emoj, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(resIds.get(position));
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivEmoj;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ivEmoj = (ImageView) itemView.findViewById(R.id.ivEmoj);
            ivEmoj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position indexes both lists, which works because both were filled
                    // in the same order from emojisKey.
                    int id = resIds.get(getLayoutPosition());
                    if(id != 0) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.EMOJ, null,
                                keyList.get(getLayoutPosition())));
                    }
                }
            });
        }

        void setData(int resId){
            ivEmoj.setImageResource(resId);
        }
    }

}
