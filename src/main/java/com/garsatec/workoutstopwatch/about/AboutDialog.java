/*
 * Builds and shows the custom about dialog. It inflates the layout, sizes the window to 85% of the
 * screen width, and fills in the app name and version, the localized about text and three tappable
 * link rows. Both bottom buttons notify the caller's DialogButtonListener first and then close the
 * dialog, so the listener runs while the dialog is still showing. One Shimmer instance is shared:
 * the upgrade button starts it, and both close handlers stop it if it is still animating.
 */
package com.garsatec.workoutstopwatch.about;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsatec.common.stopwatch.tools.DialogButtonListener;
import com.garsatec.workoutstopwatch.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerButton;

import java.util.Locale;

/**
 * Represents about dialog.
 */
public class AboutDialog {

    /**
     * Shows about dialog for user.
     * @param context activity context.
     * @param buttonListener callback to react to user's clicks.
     */
    public static void show(final Context context, final DialogButtonListener buttonListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = inflater.inflate(R.layout.dialog_about, null);
        final Dialog alertDialog = new Dialog(context, R.style.DialogAnimation);
        // Title suppression has to be requested before setContentView on the next line; requesting
        // a window feature after content is set throws.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(textEntryView);
        // Width is measured on the display that the dialog's own window belongs to. It is then
        // applied through a copy of the current attributes, so the other window settings stay as
        // they are.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = alertDialog.getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(alertDialog.getWindow().getAttributes());
        // On a 1080-pixel-wide display this gives 918 pixels; the cast truncates any fraction.
        p.width = (int) (width * 0.85F);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(p);
        // Tapping outside cancels the dialog without calling either listener method.
        alertDialog.setCanceledOnTouchOutside(true);
        PackageInfo pInfo = null;
        try {
            // Flag 0 requests no extra package details; only versionName is read afterwards.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        TextView title = ((TextView) textEntryView.findViewById(R.id.titleTextView));
        // The result is the app name, two spaces, "v." and then the installed versionName.
        title.setText(context.getString(R.string.app_name) + "  v." + version);
        final Shimmer shimmer = new Shimmer();
        // The two literals differ, so this block always runs. The upgrade button shimmers until it
        // is pressed; pressing it stops the shimmer and opens the store listing through whatever
        // app handles ACTION_VIEW.
        if (!"free".equals("paid")) {
            ShimmerButton addFreeButton = (ShimmerButton) textEntryView.findViewById(R.id.addFreeButton);
            shimmer.start(addFreeButton);
            addFreeButton.setOnClickListener(view -> {
                shimmer.cancel();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.workoutstopwatchplus"));
                context.startActivity(i);
            });
        }
        // Order is listener, then shimmer stop, then close. cancel() also fires any cancel
        // listener attached to the dialog.
        textEntryView.findViewById(R.id.evaluateButton).setOnClickListener(view -> {
            buttonListener.onNegativeButtonPressed();
            if (shimmer.isAnimating()) {
                shimmer.cancel();
            }
            alertDialog.cancel();
        });
        // Same close sequence as the evaluate button, but it reports the positive choice.
        textEntryView.findViewById(R.id.okButton).setOnClickListener(view -> {
            buttonListener.onPositiveButtonPressed();
            if (shimmer.isAnimating()) {
                shimmer.cancel();
            }
            alertDialog.cancel();
        });
        String aboutText;
        String otherApps;
        String windowsAppText;
        // Only an exact ru_RU default picks the Russian strings; Russian with another country, for
        // example ru_UA, gets the English ones.
        Locale ruLocale = new Locale("ru", "RU");
        if (Locale.getDefault().equals(ruLocale)) {
            aboutText = context.getString(R.string.about_ru);
            otherApps = context.getString(R.string.other_apps_ru);
            windowsAppText = context.getString(R.string.windows_app_link_ru);
        } else {
            aboutText = context.getString(R.string.about_en);
            otherApps = context.getString(R.string.other_apps_en);
            windowsAppText = context.getString(R.string.windows_app_link_en);
        }
        Spanned result = null;
        // From Android N the mode flag is passed; earlier releases only offer the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(aboutText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(aboutText);
        }
        TextView textView = ((TextView) textEntryView.findViewById(R.id.contentTextView));
        textView.setText(result);
        // Without LinkMovementMethod, links inside the about HTML would render but would not
        // respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView linkText = ((TextView) textEntryView.findViewById(R.id.otherAppsTextView));
        linkText.setText(Html.fromHtml(otherApps));
        // The whole row is the tap target; it opens the URL kept in resources rather than any link
        // inside the HTML text.
        linkText.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(context.getString(R.string.other_apps_url)));
            context.startActivity(i);
        });

        String privacyPolicy = context.getString(R.string.privacy_policy);
        TextView privacyPolicyLinkText = ((TextView) textEntryView.findViewById(R.id.privacyPolicyTextView));
        privacyPolicyLinkText.setText(Html.fromHtml(privacyPolicy));
        privacyPolicyLinkText.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(context.getString(R.string.privacy_policy_url)));
            context.startActivity(i);
        });

        TextView windowsAppLinkText = ((TextView) textEntryView.findViewById(R.id.windowsAppTextView));
        // Unlike the other two link rows, this text is set as plain text, not parsed as HTML.
        windowsAppLinkText.setText(windowsAppText);
        windowsAppLinkText.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(context.getString(R.string.windows_app_url)));
            context.startActivity(i);
        });
        alertDialog.show();
    }
}
