/*
 * Performs one-time application startup and lets screens wait for it to finish. initialize moves
 * through UNINITIALIZED, INITIALIZING and INITIALIZED. The first call loads fonts, preferences,
 * purchase data, notes and the serialized Bible text and structure on the calling thread. It then
 * resolves the table-of-contents, purchase and buy-helper classes named in string resources, and
 * finishes loading history and note counts on a background thread. whenInitialized runs a callback
 * at once if startup is complete; otherwise it queues the callback until that thread posts every
 * queued callback to the main thread.
 */
package com.altevia.tanachbible;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bible.model.BibleStructure;
import app.bible.text.BibleData;
import app.common.util.FontLoader;

import com.altevia.icjl.tanachbible.notes.NoteDatabase;
import com.altevia.icjl.tanachtext.ChapterText;
import com.altevia.icjl.tanachtext.TextDimens;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Set;

public class SystemData {

    /**
     * Created by reflection from a class name resource; it stays null when no name is given or the
     * class cannot be built.
     */
    private static BuyHelper helper;
    private static Class<Activity> purchaseActivityClass;
    private static Class<Activity> tocActivityClass;

    /**
     * Callbacks waiting for initialization; the set is created on first use and cleared once its
     * callbacks are posted.
     */
    private static Set<Runnable> pendingCallbacks;
    
    private static InitState state = InitState.UNINITIALIZED;

    @Nullable
    public static BuyHelper getHelper() {
        return helper;
    }

    @Nullable
    public static Class<? extends Activity> getPurchaseActivityClass() {
        return purchaseActivityClass;
    }

    @Nullable
    static Class<? extends Activity> getTocActivityClass() {
        return tocActivityClass;
    }

    public static void initialize(@NonNull final Context context) {
        synchronized (SystemData.class) {
            // The state check and all the synchronous loading run under the class monitor, so a
            // second caller waits and then returns without loading again.
            switch (state) {
                case UNINITIALIZED:
                    state = InitState.INITIALIZING;
                    break;
                case INITIALIZING:
                    // The system is already being initialized, so we don't need to do anything
                    return;
                case INITIALIZED:
                    // Later calls only reattach the existing helper to the new context.
                    if (helper != null) {
                        helper.attach(context);
                    }
                    return;
            }

            Resources r = context.getResources();

            FontLoader.load(context);
            AppPrefs.loadPreferences();
            TextDimens.loadResources(context);
            PurchaseData.init(context);
            StartupTasks.init(context);
            NoteDatabase.init(context);
            // On failure it logs and returns without resolving the classes or starting the
            // finishing thread.
            try {
                loadSerializedData();
            } catch (Exception e) {
                Log.e("SystemData", "Could not initialize SystemData", e);
                return;
            }

            String tocClass = r.getString(R.string.toc_activity_class);
            if (TextUtils.isEmpty(tocClass)) {
                Log.e("SystemData", "onCreate: empty TOC activity class name");
            } else {
                try {
                    tocActivityClass = (Class<Activity>) Class.forName(tocClass);
                } catch (ClassNotFoundException e) {
                    Log.e("SystemData", "onCreate: no TOC activity class: " + tocClass, e);
                }
            }

            String purchaseClass = r.getString(R.string.purchase_activity_class);
            if (!TextUtils.isEmpty(purchaseClass)) {
                try {
                    // A class that exists but is not an Activity is sent to the same not-found log
                    // by throwing.
                    if (Activity.class.isAssignableFrom(Class.forName(purchaseClass))) {
                        //noinspection unchecked
                        purchaseActivityClass = (Class<Activity>) Class.forName(purchaseClass);
                    } else {
                        throw new ClassNotFoundException("Class exists but is not an Activity subtype");
                    }
                } catch (ClassNotFoundException e) {
                    Log.e("SystemData", "Could not find purchase activity class " + purchaseClass);
                }
            }

            String buyHelperClass = r.getString(R.string.buy_helper_class);
            if (!TextUtils.isEmpty(buyHelperClass)) {
                try {
                    // newInstance needs an accessible no-argument constructor, and each failure
                    // caught below is only logged.
                    helper = (BuyHelper) Class.forName(buyHelperClass).newInstance();
                    helper.attach(context);
                } catch (InstantiationException e) {
                    Log.e("SystemData", "Could not instantiate helper class " + buyHelperClass, e);
                } catch (IllegalAccessException e) {
                    Log.e("SystemData", "Default constructor not visible for class " + buyHelperClass, e);
                } catch (ClassNotFoundException e) {
                    Log.e("SystemData", "Could not find helper class " + buyHelperClass, e);
                }
            } else {
                Log.e("SystemData", "No buy helper class specified!");
            }

            // Finish initialization on a background thread, then run the pending callbacks on the main thread
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread("SystemData.finishInit") {
                @Override
                public void run() {
                    // History and note counts load here, off the calling thread, before the state
                    // becomes INITIALIZED.
                    StartupTasks.finish();
                    HistoryManager.init(context);
                    NoteDatabase.loadNoteCounts();

                    synchronized (SystemData.class) {
                        // The state change and the draining of the queue happen under the same
                        // monitor as whenInitialized. A callback is therefore either queued before
                        // this point and posted, or sees INITIALIZED and runs directly.
                        state = InitState.INITIALIZED;
                        if (pendingCallbacks != null) {
                            for (Runnable cb : pendingCallbacks) {
                                // Callbacks run on the main looper in HashSet iteration order, not
                                // in the order they were registered.
                                handler.post(cb);
                            }
                            pendingCallbacks = null;
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Loads the important data into memory
     */
    private static void loadSerializedData() throws IOException, ClassNotFoundException {
       // Reads three raw resources in turn: the chapter decoder array, then the text, then the
       // structure. Any read or class-lookup error propagates to initialize.
       Resources r = App.getInstance().getResources();
       ObjectInputStream in;

        // Chapter text decoder
        InputStream decoderIn = r.openRawResource(R.raw.chapter_decoder);
        try {
            in = new ObjectInputStream(new BufferedInputStream(decoderIn, 8192));
            try {
                // The decoder resource holds a single serialized char array.
                ChapterText.setDecoder((char[]) in.readObject());
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // Doesn't matter
                }
            }
        } finally {
            try {
                // Each raw stream is closed in its own finally block, even when wrapping it in an
                // ObjectInputStream fails.
                decoderIn.close();
            } catch (IOException e) {
                // Doesn't matter
            }
        }

        // Tanakh text
        InputStream textIn = r.openRawResource(R.raw.bible_text);
        try {
            in = null;
            try {
                in = new ObjectInputStream(new BufferedInputStream(textIn, 8192));
                BibleData.load(in);
            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException e) { /* Doesn't matter */ }
                }
            }
        } finally {
            try {
                textIn.close();
            } catch (IOException e) {
                // Doesn't matter
            }
        }

        // Tanakh structure
        InputStream structureIn = r.openRawResource(R.raw.bible_structure);
        try {
            in = null;
            try {
                in = new ObjectInputStream(new BufferedInputStream(structureIn, 8192));
                BibleStructure.load(in);
            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException e) { /* Doesn't matter */ }
                }
            }
        } finally {
            try {
                structureIn.close();
            } catch (IOException e) {
                // Doesn't matter
            }
        }
    }

    public static void whenInitialized(@NonNull Runnable cb) {
        synchronized (SystemData.class) {
            if (state == InitState.INITIALIZED) {
                // Runs synchronously on the caller's thread when startup is already complete.
                cb.run();
                return;
            }
            if (pendingCallbacks == null) {
                pendingCallbacks = new HashSet<>();
            }
            // Because this is a set, adding the same Runnable object twice queues it only once.
            pendingCallbacks.add(cb);
        }
    }
    
    private enum InitState {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED,
    }
    
}
