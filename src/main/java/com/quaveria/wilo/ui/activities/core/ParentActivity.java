package com.quaveria.wilo.ui.activities.core;

import android.support.v7.app.AppCompatActivity;

/**
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
public class ParentActivity extends AppCompatActivity {

}
