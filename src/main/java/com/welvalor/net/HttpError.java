package com.welvalor.net;

import android.content.Context;
import android.widget.Toast;

public class HttpError {


    /**
     * Shows msg as a short toast.
     */
    public static void ErrorMessage(String msg, Context context) {
        // A failure to connect, or one with no text, becomes the check-network toast; other text
        // shows verbatim.
        if (msg == null || msg.startsWith("Failed to connect to")) {
            Toast toast = Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        }

    }
}
