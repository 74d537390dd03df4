/*
 * Abstract ClickableSpan that keeps the default link styling from super.updateDrawState and then
 * overrides only the text color; subclasses supply onClick.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 以指定颜色绘制的可点击文本
 */
public abstract class ColorClickableSpan extends ClickableSpan {
    private final int color;

    public ColorClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
