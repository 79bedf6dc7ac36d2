/*
 * The home screen publishes itself, its bottom navigation bar and the cart item id in static
 * fields for other code to reach, then sets up the toolbar, search button, cart badge and rating
 * prompt.
 */
package com.qualaro.robin.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.qualaro.robin.R;

import app.rating.RatingPrompt;
import app.ui.helpers.ViewUtils;

/**
 * The store's home screen.
 */
public class HomeActivity extends AppCompatActivity {
    public static HomeActivity currentInstance;
    public static ViewGroup bottomNavigation;
    public static int cartNavItemId = -1;
    public static String currentPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        currentInstance = this;
        bottomNavigation = findViewById(R.id.bottomNavigation);
        cartNavItemId = R.id.nav_cart;

        ViewUtils.setupToolbar(this, getString(R.string.app_name));
        ViewUtils.setupSearchButton(this, this);
        ViewUtils.updateCartBadge(this, this);
        new RatingPrompt().checkAndShow(true, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer HomeActivity may already have replaced these statics, so only the instance that
        // set them clears them; currentPage is left as it is.
        if (currentInstance == this) {
            currentInstance = null;
            bottomNavigation = null;
            cartNavItemId = -1;
        }
    }
}
