package com.nd.android.pandareader.common.widget.dialog;
public class CustomDialogBuilder { public CustomDialogBuilder(android.content.Context c){} }
