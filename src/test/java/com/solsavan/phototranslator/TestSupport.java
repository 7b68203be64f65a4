/*
 * Helpers the screen tests share. They advance the main looper, turn the intents one activity
 * started into the next built activity, and find views and dialogs. They also feed synthetic taps
 * and long presses to RecyclerView rows, so RecyclerTouchListener handles them as it would a
 * finger. writeWords draws a page image for the scanning and recognition tests.
 */
package com.solsavan.phototranslator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Helpers for driving screens the way a user does.
 */
public final class TestSupport {
    /**
     * The class has no instances; every member is static.
     */
    private TestSupport() {
    }

    public static void idle() {
        // Runs every main-looper task due within the next 2 seconds of fake time, so posted work
        // and delayed messages complete before the test reads state.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Builds the activity that the given one started last, with the intent it was started with. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followController(from, type).get();
    }

    /** As follow, keeping the controller that moves the screen through its lifecycle. */
    public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        // getNextStartedActivity removes each intent it returns. Starts of other screens queued
        // ahead of the match are therefore consumed, and a later follow for the same type only
        // sees starts that come after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent without a component, such as a chooser, never matches and is skipped.
        while (intent != null && !type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError("not started: " + type.getSimpleName());
        // Building with the found intent means the extras the previous screen put in are visible
        // to the new screen's onCreate.
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static Dialog latestDialog() {
        // Idles first, so a dialog shown from posted work exists before the latest one is read.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The first view of the given type in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first with the parent before its children, so when matches are nested the
        // outermost one wins.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The item view at the adapter position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout. The list is therefore given a
        // fixed 480 by 2000 pixel frame and laid out after scrolling; otherwise a list that was
        // never drawn has no holder at the position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // For a position outside the adapter, the holder lookup returns null and this line throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(RecyclerView list, int position, int action, long downTime) {
        View item = row(list, position);
        // Aims at the row's centre in list coordinates; for example, a row with top 100 and height
        // 200 is touched at y 200, so findChildViewUnder picks that row.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0);
        // Dispatched to the list itself, which offers the event to its item touch listeners before
        // its own handling.
        list.dispatchTouchEvent(event);
    }

    public static void tap(RecyclerView list, int position) {
        long down = SystemClock.uptimeMillis();
        // Both events carry one shared down time, as the events of a single gesture do.
        touch(list, position, MotionEvent.ACTION_DOWN, down);
        touch(list, position, MotionEvent.ACTION_UP, down);
        idle();
    }

    public static void longPress(RecyclerView list, int position) {
        long down = SystemClock.uptimeMillis();
        touch(list, position, MotionEvent.ACTION_DOWN, down);
        // Advancing by twice the long-press timeout lets the detector's delayed long-press message
        // fire while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        // An up that follows a long press is not treated as a single tap, so only onLongClick is
        // reported.
        touch(list, position, MotionEvent.ACTION_UP, down);
        idle();
    }

    /** A PNG of black words on white, as a photo of a page would show them (needs native graphics). */
    public static void writeWords(OutputStream out, String words) throws IOException {
        // The image is 900 by 220 pixels, with 64-pixel text on a baseline at y 130 starting at x
        // 40, so one short line fits. Longer text is clipped at the right edge.
        Bitmap bitmap = Bitmap.createBitmap(900, 220, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        canvas.drawText(words, 40, 130, paint);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closes the stream it was given, so callers must not write to it afterwards.
        out.close();
    }
}
