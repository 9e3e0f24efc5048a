package com.calrovio.app;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in the privacy text that runs its action.
 */
final class LinkSpan extends ClickableSpan
{
    private final Runnable action;

    LinkSpan(Runnable action)
    {
        this.action = action;
    }

    @Override
    public void onClick(View widget)
    {
        action.run();
    }

    @Override
    public void updateDrawState(TextPaint paint)
    {
        paint.setColor(CalrovioPrivacyActivity.BLUE);
        paint.setUnderlineText(false);
    }
}
