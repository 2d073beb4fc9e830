/*
 * Builds CommentTag instances from two kinds of label results, each starting unchecked with the
 * label's text and with the label object itself stored as the tag. The filter variants load the
 * shared filter background drawable and tint it with a colour from
 * CommonUtils.parseColorWithAlpha. The other variants take text colours and a background from the
 * caller, or from the default resources. Every resource comes through the application-wide context
 * in AppContext.
 */
package com.dormenex.client.widget.tagCommentView;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.dormenex.api.result.CommentLabel;
import com.dormenex.api.result.O2OCommendTabResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

/**
 * 创建评论标签
 */
public class CommentTagFactory {
    /**
     * 筛选标签样式，需要透明度属性
     */
    public static CommentTag createFilterTag(CommentLabel filter, int transparency) {
        CommentTag commentTag = new CommentTag();
        commentTag.setChecked(false);
        commentTag.setText(filter.mContent);
        commentTag.setTag(filter);

        Drawable home = AppContext.getContext().getResources().getDrawable(R.drawable.bg_comment_label_filter);
        // Combines the label's colour string and its own transparency field with the caller's
        // transparency argument into one colour int.
        int res = CommonUtils.parseColorWithAlpha(AppContext.getContext(), filter.mColor, filter.mTransparency, transparency);
        // With PorterDuff SRC, every pixel the drawable paints takes this colour, including its
        // alpha, so the shape keeps its outline but becomes one flat colour.
        home.setColorFilter(res, PorterDuff.Mode.SRC);

        commentTag.setBackground(home);

        return commentTag;
    }

    /**
     * 默认评论标签
     */
    public static CommentTag createDefaultTag(CommentLabel filter) {
        Resources resources = AppContext.getContext().getResources();
        // Delegates to createO2OTag with the colour state list and drawable from resources, so
        // both can follow the view's state.
        return createO2OTag(filter, resources.getColorStateList(R.color.comment_label_color), resources.getDrawable(R.drawable.selector_comment_label));
    }

    /**
     * 自定义评论标签style
     */
    public static CommentTag createO2OTag(CommentLabel commentLabel, ColorStateList textColorStateList, Drawable background) {
        CommentTag commentTag = new CommentTag();
        commentTag.setChecked(false);
        commentTag.setText(commentLabel.mContent);
        commentTag.setTag(commentLabel);

        commentTag.setTextColors(textColorStateList);
        commentTag.setBackground(background);
        return commentTag;
    }

    /**
     * O2O评论标签，自定义文字颜色和背景
     */
    public static CommentTag createO2OCommendTag(O2OCommendTabResult.CommentLabel commentLabel, ColorStateList textColorStateList, Drawable background) {
        CommentTag commentTag = new CommentTag();
        commentTag.setChecked(false);
        // This label type exposes its text as mName instead of mContent.
        commentTag.setText(commentLabel.mName);
        commentTag.setTag(commentLabel);

        commentTag.setTextColors(textColorStateList);
        commentTag.setBackground(background);
        return commentTag;
    }

    /**
     * O2O tab切换筛选标签
     *
     * @param transparency 透明度参数
     */
    public static CommentTag createO2OFilterTag(O2OCommendTabResult.CommentLabel commentLabel, int transparency) {
        CommentTag commentTag = new CommentTag();
        commentTag.setChecked(false);
        commentTag.setText(commentLabel.mName);
        commentTag.setTag(commentLabel);

        Drawable home = AppContext.getContext().getResources().getDrawable(R.drawable.bg_comment_label_filter);
        // Unlike createFilterTag, the base colour is fixed and the label transparency is passed as
        // 0, so only the transparency argument changes the tint.
        int res = CommonUtils.parseColorWithAlpha(AppContext.getContext(), "#f3f3f3", 0, transparency);
        home.setColorFilter(res, PorterDuff.Mode.SRC);

        commentTag.setBackground(home);

        return commentTag;
    }
}
