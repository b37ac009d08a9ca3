package com.example.blue.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the app's screens. Subclasses that use the three hooks call them themselves
 * (after setContentView), so this class never calls them.
 */
public class BaseActivity extends AppCompatActivity {

    protected void initWidget() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }
}
