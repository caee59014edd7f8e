package com.nd.android.pandareader.setting.power;
public class SavePower { }
