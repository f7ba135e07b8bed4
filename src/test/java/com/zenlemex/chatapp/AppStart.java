/*
 * Opens one app screen in Robolectric with a signed-in user, for looking at it off a device. start
 * turns system properties into the activity class and intent extras, runs the activity through
 * setup and may show the invite dialog. It then lets the main looper run, prints the view tree
 * through print and draws the window, with any dialog on top, into a PNG.
 */
package com.zenlemex.chatapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import com.zenlemex.chatapp.common.share.InviteShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.stub.BackendServer;
import com.zenlemex.stub.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: backend stand-in on loopback, sign-in, then the app in its host (Robolectric) opens
 * the activity named by -Dstart.activity with the extras of -Dstart.extras
 * ("key=text,key:int=1,key:bool=true,key:gallery=USER_ID" - that user's album), prints the screen's view tree and writes a PNG of it.
 * -Dstart.invite=URL (a path such as /media/invite.png is on the backend stand-in) shows
 * InviteShareDialog.newInstance(URL) over that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        SignIn.signIn(System.getProperty("start.user", "10001"));
        String name = System.getProperty("start.activity",
                "com.zenlemex.chatapp.match.activity.VideoDateActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // The default empty property splits into one empty item, which is skipped.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            // Limit 2 keeps any later "=" inside the value; every item needs one "=", or kv[1]
            // does not exist.
            String[] kv = extra.split("=", 2);
            // Suffixes are cut by their length (4, 5, 8), so "age:int=3" puts the int 3 under
            // "age"; parseBoolean gives false for anything but "true", and a gallery value is a
            // user id whose stored gallery JSON becomes an AlbumBean list.
            if (kv[0].endsWith(":int")) intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
            else if (kv[0].endsWith(":bool")) intent.putExtra(kv[0].substring(0, kv[0].length() - 5), Boolean.parseBoolean(kv[1]));
            else if (kv[0].endsWith(":gallery")) intent.putParcelableArrayListExtra(kv[0].substring(0, kv[0].length() - 8),
                    new Gson().fromJson(backend.users.get(kv[1]).get("gallery"), new TypeToken<ArrayList<AlbumBean>>() {
                    }.getType()));
            else intent.putExtra(kv[0], kv[1]);
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        String invite = System.getProperty("start.invite");
        InviteShareDialog dialog = invite == null ? null
                : InviteShareDialog.newInstance(invite.startsWith("/") ? backend.base() + invite : invite);
        // Works only for screens that are FragmentActivity subclasses.
        if (dialog != null) dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "invite");
        // About two seconds of idling and sleeping lets work finished on other threads post back
        // to the main looper and run before drawing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("[start] " + name);
        print(root, "");
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The dialog has its own window, so it is drawn by hand: the screen is dimmed with
        // translucent black and the dialog centered, so a 900×600 dialog on a 1080×1920 screen
        // starts at (90, 660).
        if (dialog != null) {
            View top = dialog.requireDialog().getWindow().getDecorView();
            System.out.println("[start] InviteShareDialog");
            print(top, "");
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File png = new File(System.getProperty("buildDir", "target"), "start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] wrote " + png.getAbsolutePath());
        backend.stop();
    }

    /**
     * Prints one line per view with class name, id name, text and visibility, indenting two spaces
     * per level.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry, such as generated ones, throw and are left out.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        // Children of hidden or gone groups are not printed.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
