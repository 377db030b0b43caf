package com.belnotec.bblibrary.commontview.wheelview.view;

import android.view.View;
import android.widget.LinearLayout;

import com.belnotec.bblibrary.commontview.wheelview.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Up to three linked option wheels (e.g. province / city / district) under a cancel / title /
 * confirm bar. Confirm reports the selected index of each level.
 */
public class OptionsPickerView extends BasePickerView {

    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<?> options1 = Collections.emptyList();
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private View submitView;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        View bar = createTitleBar(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitView = v;
                returnData();
                dismiss();
            }
        });
        contentContainer.addView(bar);
        LinearLayout row = createWheelRow();
        wheel1 = addWheel(row);
        wheel2 = addWheel(row);
        wheel3 = addWheel(row);
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                wheel2.setCurrentItem(0);
                refreshLevel2();
            }
        });
        wheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                wheel3.setCurrentItem(0);
                refreshLevel3();
            }
        });
    }

    private WheelView addWheel(LinearLayout row) {
        WheelView wheel = createWheel();
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Sets the three linked levels: options2Items.get(i) belongs to options1Items.get(i), and
     * options3Items.get(i).get(j) to options2Items.get(i).get(j). Levels 2 and 3 may be null
     * (the wheel is hidden). Level-1 items show {@link IPickerViewData#getPickerViewText()}, others
     * toString().
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        options1 = options1Items != null ? options1Items : Collections.emptyList();
        options2 = options2Items;
        options3 = options3Items;
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        wheel1.setItems(texts(options1));
        wheel1.setCurrentItem(0);
        wheel2.setCurrentItem(0);
        wheel3.setCurrentItem(0);
        refreshLevel2();
    }

    private void refreshLevel2() {
        wheel2.setItems(texts(childAt(options2, wheel1.getCurrentItem())));
        refreshLevel3();
    }

    private void refreshLevel3() {
        List<?> level3 = null;
        if (options3 != null) {
            level3 = childAt(childAt(options3, wheel1.getCurrentItem()), wheel2.getCurrentItem());
        }
        wheel3.setItems(texts(level3));
    }

    private static List<?> childAt(List<?> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        Object o = list.get(index);
        return o instanceof List ? (List<?>) o : null;
    }

    private static List<String> texts(List<?> items) {
        List<String> out = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                out.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
        }
        return out;
    }

    /** Reports the selected indexes (0 for an empty level) to the listener. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(),
                    wheel3.getCurrentItem(), submitView != null ? submitView : contentContainer);
        }
    }
}
