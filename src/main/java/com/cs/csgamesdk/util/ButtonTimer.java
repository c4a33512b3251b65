/*
 * Counts down on a button's label and, when time runs out, restores the label and clicks the
 * button if it is still shown.
 */
package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button ("确定(5s)") and clicks it when the time is up.
 */
public class ButtonTimer extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public ButtonTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The label is captured once, so each tick appends to the original text and not to the
        // previous tick's.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up to whole seconds: 4200 ms left gives (4200+999)/1000 = 5.
        button.setText(text + "(" + ((millisUntilFinished + 999) / 1000) + "s)");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        if (button.isShown()) {
            button.performClick();
        }
    }
}
