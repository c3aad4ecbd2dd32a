/*
 * Shows one clickable tile with a cover image and a name for a TagListBean. bindTag must run
 * before any click or setViewSelected call, since both read the bound bean. The selection is
 * stored on the bean and copied into the selected state of the image, mask and text and into the
 * text color. A click clears every sibling tile under the same parent, so at most one tile per row
 * stays selected, and then notifies the listener.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.net.data.ConfigIndexModels.TagListBean;
import com.galvivo.utils.ImageLoadUtils;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.llktkzhic.android.R;

public class FilterItemViewHolder extends BaseLayout implements View.OnClickListener {

    private TextView nameText;
    private ImageView coverImage;
    private View maskView;
    private RoundFrameLayout coverFrame;

    private TagListBean tagBean;

    private ItemSelectListener selectListener;

    public FilterItemViewHolder(Context context) {
        super(context);
    }

    public FilterItemViewHolder(Context context, AttributeSet set) {
        super(context, set);
    }

    public FilterItemViewHolder(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_item_view;
    }

    @Override
    protected void initView(View v) {
        nameText = v.findViewById(R.id.tv_name);
        coverImage = v.findViewById(R.id.iv_cover);
        coverFrame = v.findViewById(R.id.cover_frame);
        maskView = v.findViewById(R.id.view_mask);
        // The whole tile is the click target, not just the image or the text.
        this.setOnClickListener(this);
    }

    public void bindTag(TagListBean tag) {
        tagBean = tag;

        nameText.setText(tag.getName());
        // type 0 is an actor item with a round cover, others are tags with slightly rounded corners
        if (tag.getType() == 0) {
            coverFrame.roundCornerParams.setCornerRadii(dp * 30, dp * 30, dp * 30, dp * 30);
            maskView.setEnabled(true);
            ImageLoadUtils.loadImageScaled(coverImage, tag.getCover(), R.mipmap.user_icon_default);
        } else {
            coverFrame.roundCornerParams.setCornerRadii(dp * 4, dp * 4, dp * 4, dp * 4);
            maskView.setEnabled(false);
            ImageLoadUtils.loadRadiusImage(coverImage, tag.getCover());
        }

        // Restores the highlight from the flag already on the bean, which the caller may set
        // before binding.
        setViewSelected(tagBean.isSelected());
    }

    @Override
    public void onClick(View v) {

        // Beans with a negative type ignore clicks and leave the selection unchanged.
        if (tagBean.getType() < 0) return;

        // The loop also reaches this tile, since it is a child of the same parent, so its own bean
        // is cleared too. The toggle below therefore always ends with this tile selected. The
        // parent must be a ViewGroup.
        for (int i = 0; i < ((ViewGroup) getParent()).getChildCount(); ++i) {
            View child = ((ViewGroup) getParent()).getChildAt(i);
            if (child instanceof FilterItemViewHolder) {
                ((FilterItemViewHolder) child).setViewSelected(false);
            }
        }

        setViewSelected(!tagBean.isSelected());

        if (selectListener != null) {
            selectListener.onTagSelected(tagBean);
        }
    }

    public void setOnSelectedListener(ItemSelectListener listener) {
        selectListener = listener;
    }

    public void setViewSelected(boolean selected) {
        // Writes through to the bean so the selection survives rebinding and is seen by anyone
        // holding the same bean.
        tagBean.setSelected(selected);
        coverImage.setSelected(selected);
        maskView.setSelected(selected);
        nameText.setSelected(selected);
        nameText.setTextColor(getColor(selected ? R.color.colorRed : R.color.color_ff666666));
    }

    public interface ItemSelectListener {
        void onTagSelected(TagListBean bean);
    }

}
