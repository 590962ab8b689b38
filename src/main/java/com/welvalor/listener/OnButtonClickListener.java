/*
 * Reports which button was clicked, as an int id such as UPDATE or CANCEL.
 */
package com.welvalor.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnButtonClickListener {

    @Retention(RetentionPolicy.SOURCE)
    @interface ID {
    }

    void onButtonClick(@ID int id);

    int UPDATE = 0;
    int CANCEL = 1;
}
