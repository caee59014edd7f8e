package com.nd.android.pandareader.common.widget.dialog;
public class DialogBuilder { public DialogBuilder(android.content.Context c){} }
