package com.quanezo.BillionGraves.UI;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's full-screen activities.
 */
public class BaseActivity extends AppCompatActivity {
}
