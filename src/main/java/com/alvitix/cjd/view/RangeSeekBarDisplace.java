/*
 * Sets the inherited range bar to values 0 to 50, a part size of 10, labels 0 to 4 and the unit
 * "L".
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 排量选择条：0~50，每5格为0.5L，50(5L)为不限
 */
public class RangeSeekBarDisplace extends RangeSeekBarDistance {

    public RangeSeekBarDisplace(Context context, AttributeSet attrs) {
        super(context, attrs);
        partItem = 10;
        mMaxValue = 50;
        degs = new int[]{0,1,2,3,4};
        unitStr = "L";
    }
}
