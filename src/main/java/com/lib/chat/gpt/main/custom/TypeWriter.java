/*
 * Keeps the whole text and, on the main-thread handler, shows one more character every
 * characterDelay ms until all of it is shown.
 */
package com.lib.chat.gpt.main.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view that types its text out, one more character every characterDelay ms. */
public class TypeWriter extends AppCompatTextView {
    public CharSequence fullText = "";
    /**
     * The length of the next prefix to show; each run shows index characters and then advances it.
     */
    public int index;
    /**
     * Read at each repost, so setCharacterDelay also changes the pace of an animation that is
     * already running.
     */
    public long characterDelay = 50;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // The prefix is set before index advances. For "ab" the runs show "", "a" and "ab",
            // and then index is 3, which is past the length of 2, so no further run is posted.
            setText(fullText.subSequence(0, index++));
            if (index <= fullText.length()) {
                handler.postDelayed(characterAdder, characterDelay);
            }
        }
    };

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        fullText = text;
        index = 0;
        setText("");
        // Removes any pending run, so a new text restarts the animation instead of a second chain
        // interleaving with the first.
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, characterDelay);
    }

    public void setCharacterDelay(long millis) {
        characterDelay = millis;
    }
}
