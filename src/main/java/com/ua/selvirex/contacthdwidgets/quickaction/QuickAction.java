package com.ua.selvirex.contacthdwidgets.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup holding a custom content view, shown next to an anchor view: below it when the anchor is
 * in the upper half of the screen, above it otherwise, centred on the anchor horizontally and
 * kept on screen. A touch outside or Back dismisses it.
 */
public class QuickAction {

    private Context context;
    private PopupWindow window;
    private View contentView;
    private int contentWidth;
    private OnDismissListener onDismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    public QuickAction(Context context) {
        this.context = context;
        window = new PopupWindow(context);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * @param widthPx width of the popup in px
     */
    public void setCustomContentView(View view, int widthPx) {
        contentView = view;
        contentWidth = widthPx;
        window.setContentView(view);
        window.setWidth(widthPx);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * @param animate true plays the window's default show/hide animation, false none
     */
    public void show(View anchor, boolean animate) {
        window.setAnimationStyle(animate ? -1 : 0);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        contentView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        int contentHeight = contentView.getMeasuredHeight();

        int x = anchorRect.centerX() - contentWidth / 2;
        if (x + contentWidth > screenWidth) {
            x = screenWidth - contentWidth;
        }
        if (x < 0) {
            x = 0;
        }

        int y;
        if (anchorRect.centerY() < screenHeight / 2) {
            y = anchorRect.bottom;
            window.setHeight(Math.min(contentHeight, screenHeight - y));
        } else {
            window.setHeight(Math.min(contentHeight, anchorRect.top));
            y = Math.max(anchorRect.top - contentHeight, 0);
        }

        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
