package com.nd.android.pandareader.common.db;
public class SqlEscape { }
