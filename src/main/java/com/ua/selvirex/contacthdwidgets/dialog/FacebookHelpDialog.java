package com.ua.selvirex.contacthdwidgets.dialog;

import android.app.Activity;

import com.ua.selvirex.contacthdwidgetspromo.R;

/**
 * Help on finding a Facebook nickname or id, in the one-button help dialog. It shows itself from
 * the constructor, as HelpInfoDialog does.
 */
public class FacebookHelpDialog extends HelpInfoDialog {

    public FacebookHelpDialog(Activity context) {
        super(context, context.getText(R.string.facebook_help_text));
    }
}
