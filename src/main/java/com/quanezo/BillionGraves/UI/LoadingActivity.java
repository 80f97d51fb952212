package com.quanezo.BillionGraves.UI;

/**
 * A screen that can cover itself with a loading indicator, optionally with a message.
 */
public interface LoadingActivity {
    void showLoading();

    void showLoading(String message);

    void hideLoading();
}
