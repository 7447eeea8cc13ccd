/*
 * Finds the launcher activity by asking the package manager for the app's launch intent, so no
 * activity class is named here. It then prints the shown part of that activity's view tree as an
 * indented outline.
 */
package com.beldanex.generator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, the host here, creates MyApp and the manifest's launcher activity and
 * takes it through its lifecycle; this prints what the screen shows. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + app.getClass().getSimpleName() + " and " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // A hidden view is skipped along with everything under it.
        if (!view.isShown()) return;
        // A view whose id is not above zero gets no name. A view with no name, text or count
        // prints no line, but its children are still walked.
        String line = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
        if (view instanceof RecyclerView) line += " items: " + ((RecyclerView) view).getAdapter().getItemCount();
        if (!line.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + " " + line.trim());
        // A RecyclerView's rows are summed up by its item count instead of being printed one by
        // one; indent grows by two spaces per level.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
