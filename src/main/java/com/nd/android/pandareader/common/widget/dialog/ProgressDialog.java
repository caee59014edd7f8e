package com.nd.android.pandareader.common.widget.dialog;
public class ProgressDialog extends android.app.Dialog { public ProgressDialog(android.content.Context c){super(c);} }
