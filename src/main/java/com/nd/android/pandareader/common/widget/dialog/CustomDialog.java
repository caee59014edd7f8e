package com.nd.android.pandareader.common.widget.dialog;
public class CustomDialog extends android.app.Dialog { public CustomDialog(android.content.Context c){super(c);} }
