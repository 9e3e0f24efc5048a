package com.galtedex.ding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galtedex.ding.R;

/**
 * 标题栏: 返回, 更多, 右侧文字
 */
public class TitleBar extends RelativeLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.title_bar, this);
    }
}
