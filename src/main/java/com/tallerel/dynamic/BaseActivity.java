package com.tallerel.dynamic;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that put their own toolbar in place of the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
