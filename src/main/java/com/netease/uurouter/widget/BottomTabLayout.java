/*
 * A three-tab bottom bar (boost, tools, my) inflated from a view binding. User clicks and the
 * public setters both go through the same per-tab handlers. Each handler moves the single selected
 * state, notifies the listener only when that tab was not already selected, and reports an
 * analytics event on every call. The selected tab lives in currentSelected and is carried across
 * instance-state save and restore by its child index. Each red-dot badge is kept hidden while its
 * tab is selected.
 */
package com.netease.uurouter.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ps.framework.view.ThrottledClickListener;

import base.app.common.databinding.TabBarBinding;
import analytics.AnalyticsReporter;

public class BottomTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onToolsSelected();

        void onMySelected();

        void onBoostSelected();
    }

    private OnTabSelectedListener listener;
    /**
     * Stays null until a tab is first selected or restored; while null, no tab is selected and
     * getIndex returns 0.
     */
    private View currentSelected = null;
    private final TabBarBinding binding;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        binding = TabBarBinding.inflate(LayoutInflater.from(context), this);

        // Touches are not split between children, so two tabs pressed at once cannot both be
        // handled as separate touches.
        setMotionEventSplittingEnabled(false);

        binding.boostTab.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                onBoostClicked(v);
            }
        });
        binding.myTab.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                onMyClicked(v);
            }
        });
        binding.toolsTab.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                onToolsClicked(v);
            }
        });
    }

    /**
     * Returns 2 when the "my" tab is selected, 1 for the tools tab, 0 otherwise.
     */
    public int getIndex() {
        // Boost selected and no selection at all both yield 0, so callers cannot tell those two
        // cases apart.
        if (isMySelected()) {
            return 2;
        } else if (isToolsSelected()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Goes through the click handler, so a programmatic selection also notifies the listener and
     * sends the analytics event.
     */
    public void setBoostSelected() {
        onBoostClicked(binding.boostTab);
    }

    public boolean isMySelected() {
        return currentSelected == binding.myTab;
    }

    public void setMySelected() {
        onMyClicked(binding.myTab);
    }

    public boolean isToolsSelected() {
        return currentSelected == binding.toolsTab;
    }

    public void setToolsSelected() {
        onToolsClicked(binding.toolsTab);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Reselecting the current tab changes nothing; otherwise the previous tab is deselected first,
     * keeping at most one tab selected.
     */
    private void updateTabSelection(View newSelected) {
        if (newSelected != currentSelected) {
            if (currentSelected != null) {
                currentSelected.setSelected(false);
            }
            newSelected.setSelected(true);
            currentSelected = newSelected;
        }
    }

    void onBoostClicked(View v) {
        // Must be read before updateTabSelection, which always leaves v selected; reading it
        // afterwards would suppress every callback. Tapping boost twice fires onBoostSelected
        // once, and the second tap only reports analytics.
        boolean doubleSelected = v.isSelected();
        updateTabSelection(v);
        if (listener != null && !doubleSelected) {
            listener.onBoostSelected();
        }

        // Sent even when the tab was already selected.
        AnalyticsReporter.getInstance().trackBoostTabClick();
    }

    void onMyClicked(View v) {
        boolean doubleSelected = v.isSelected();
        updateTabSelection(v);
        if (listener != null && !doubleSelected) {
            listener.onMySelected();
        }

        AnalyticsReporter.getInstance().trackMyTabClick();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            // An out-of-range saved index leaves every tab and currentSelected untouched.
            // Restoring does not notify the listener.
            int childCount = getChildCount();
            if (ss.selectedIndex < childCount) {
                for (int i = 0; i < childCount; i++) {
                    View tab = getChildAt(i);
                    tab.setSelected(i == ss.selectedIndex);
                    if (i == ss.selectedIndex) {
                        currentSelected = tab;
                    }
                }
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.selectedIndex =
                currentSelected != null ? indexOfChild(currentSelected) : 1;
        return state;
    }

    void onToolsClicked(View v) {
        boolean doubleSelected = v.isSelected();
        updateTabSelection(v);
        if (listener != null && !doubleSelected) {
            listener.onToolsSelected();
        }

        AnalyticsReporter.getInstance().trackToolsTabClick();
    }

    public void setMyRedPoint(boolean b) {
        // Visibility is decided only when this is called, so a badge already shown does not hide
        // by itself when its tab is later selected.
        if (binding.myTab.isSelected()) {
            binding.myRedPoint.setVisibility(View.INVISIBLE);
        } else {
            binding.myRedPoint.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setToolsRedPoint(boolean b) {
        if (binding.toolsTab.isSelected()) {
            binding.toolsRedPoint.setVisibility(View.INVISIBLE);
        } else {
            binding.toolsRedPoint.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    static class SavedState extends BaseSavedState {
        /**
         * Holds a child index of the layout, not the getIndex value.
         */
        int selectedIndex = 0;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Fields must be read in the same order writeToParcel wrote them, after the superclass
            // state.
            selectedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
        }

        /**
         * The framework uses this creator to rebuild the state from a Parcel, which calls the
         * Parcel constructor.
         */
        @SuppressWarnings("UnusedDeclaration")
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
