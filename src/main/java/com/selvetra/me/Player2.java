package com.selvetra.me;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

public class Player2 extends AppCompatActivity {
    public static Activity instance;
}
