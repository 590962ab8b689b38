package com.welvalor.net;

import android.content.Context;
import android.widget.Toast;

public class HttpError {


    /**
     * Shows msg as a short toast; msg must be non-null.
     */
    public static void ErrorMessage(String msg, Context context) {
        // Only this exact connection-failure text becomes the check-network toast; other text
        // shows verbatim.
        if (msg.equals("Failed to connect to /192.168.0.158:7780")) {
            Toast toast = Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        }

    }
}
