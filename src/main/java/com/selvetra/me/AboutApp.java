package com.selvetra.me;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

public class AboutApp extends AppCompatActivity {
    public static Activity instance;
}
