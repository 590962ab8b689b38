// Stand-in for the camera vendor's SDK: its text field widget (a plain EditText).
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class XMEditText extends EditText {

    public XMEditText(Context context) {
        super(context);
    }

    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
