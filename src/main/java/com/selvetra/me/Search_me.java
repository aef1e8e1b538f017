package com.selvetra.me;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

public class Search_me extends AppCompatActivity {
    public static Activity instance;
}
