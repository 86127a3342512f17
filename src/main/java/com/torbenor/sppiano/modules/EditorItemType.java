/*
 * Holds the views of one editor list row, along with group, count and position numbers, all in
 * public fields.
 */
package com.torbenor.sppiano.modules;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditorItemType
{
    public LinearLayout ll_parent;
    public TextView     tv_name;
    public View         view_indicator;
    public String       groupName;
    public int          count;
    public int          cumulative;
    public int          displayIndex;

    /**
     * The views stay null and the numbers stay 0 until they are assigned directly.
     */
    public EditorItemType()
    {
    }


    public EditorItemType(LinearLayout ll_parent, TextView tv_name, View view_indicator)
    {
        this.ll_parent = ll_parent;
        this.tv_name = tv_name;
        this.view_indicator = view_indicator;
    }

}
