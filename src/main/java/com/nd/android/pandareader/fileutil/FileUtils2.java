package com.nd.android.pandareader.fileutil;
public class FileUtils2 { }
