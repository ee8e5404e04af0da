// Stand-in for the TimeIt library's Stopwatch (not served by any registry). The app only creates one and hands
// it the TextView (a Chronometer, which keeps its own time) it would show the elapsed time in.
package com.yashovardhan99.timeit;

import android.widget.TextView;

public class Stopwatch {
    private TextView textView;

    public void setTextView(TextView textView) { this.textView = textView; }
}
