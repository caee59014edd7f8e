package com.nd.android.pandareader.skin;
public class SkinManager { public static SkinManager getInstance(){return null;} }
