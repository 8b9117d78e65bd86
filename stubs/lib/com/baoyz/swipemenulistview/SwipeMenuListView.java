// Stand-in for baoyz SwipeMenuListView: a ListView whose rows swipe aside to show the menu a SwipeMenuCreator made for them.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        /** Returns false to close the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    /** 1: rows swipe left and the menu is on the right; -1: rows swipe right and the menu is on the left. */
    private int direction = 1;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private Row touched;
    private Row opened;
    private float downX;
    private float downY;
    private float startOffset;
    /** 0 undecided, 1 swiping a row, 2 not a swipe. */
    private int mode;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            mode = 0;
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touched = child instanceof Row ? (Row) child : null;
            if (opened != null && opened != touched) {
                opened.setOffset(0);
                opened = null;
            }
            startOffset = touched == null ? 0 : touched.content.getTranslationX();
        } else if (swipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mode != 1) {
            if (action != MotionEvent.ACTION_MOVE || !swipe(ev)) {
                return super.onTouchEvent(ev);
            }
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else if (action == MotionEvent.ACTION_MOVE) {
            swipe(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mode = 0;
            boolean open = Math.abs(touched.content.getTranslationX()) > touched.menuWidth / 2f;
            // The row jumps straight open or shut, and the fling speed plays no part, unlike the
            // library, which tracks flings and animates the row with a scroller. Tapping another
            // row likewise shuts the open one at once.
            touched.setOffset(open ? -direction * touched.menuWidth : 0);
            opened = open ? touched : null;
        }
        return true;
    }

    /** Moves the touched row with the finger once the gesture is a sideways swipe. */
    private boolean swipe(MotionEvent ev) {
        if (touched == null || touched.menuWidth == 0 || mode == 2) {
            return false;
        }
        float dx = ev.getX() - downX;
        if (mode == 0) {
            float dy = Math.abs(ev.getY() - downY);
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > dy) {
                mode = 1;
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (dy > touchSlop) {
                mode = 2;
            }
            if (mode != 1) {
                return false;
            }
        }
        touched.setOffset(startOffset + dx);
        return true;
    }

    /** A list row: the adapter's view on top of the menu, which shows where the view is moved aside. */
    private class Row extends ViewGroup {
        final SwipeMenu menu;
        final LinearLayout menuView;
        final int menuWidth;
        View content;
        int position;

        Row(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            int width = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                LinearLayout button = new LinearLayout(context);
                button.setOrientation(LinearLayout.VERTICAL);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(context);
                    icon.setImageDrawable(item.getIcon());
                    button.addView(icon);
                }
                if (item.getTitle() != null) {
                    TextView title = new TextView(context);
                    title.setText(item.getTitle());
                    // Titles are always white here, while the library takes each item's own title
                    // colour and size.
                    title.setTextColor(Color.WHITE);
                    button.addView(title);
                }
                int index = i;
                button.setOnClickListener(v -> {
                    if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        setOffset(0);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            addView(menuView);
        }

        void bind(View view, int position) {
            if (view != content) {
                removeView(content);
                content = view;
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                addView(view);
            }
            this.position = position;
            setOffset(0);
        }

        void setOffset(float offset) {
            float x = direction > 0 ? Math.max(-menuWidth, Math.min(0, offset)) : Math.max(0, Math.min(menuWidth, offset));
            content.setTranslationX(x);
            menuView.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            measureChild(content, widthSpec, heightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, content.getMeasuredWidth(), b - t);
            int left = direction > 0 ? r - l - menuWidth : 0;
            menuView.layout(left, 0, left + menuWidth, b - t);
        }
    }

    /** Wraps the app's adapter so each of its views sits in a Row with a menu from the creator. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View view = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                // The menu gets no view type before the creator runs, unlike the library, which
                // sets it from the adapter's item view type.
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new Row(parent.getContext(), menu);
            }
            row.bind(view, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
